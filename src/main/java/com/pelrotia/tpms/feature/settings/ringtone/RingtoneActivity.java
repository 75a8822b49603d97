package com.pelrotia.tpms.feature.settings.ringtone;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrotia.CustomBottomBarActivity;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.draridor.chopsticks.MyOnItemTouchListener;

public class RingtoneActivity extends CustomBottomBarActivity implements IRingtoneActivity {
    private RecyclerView rv_ringtone;
    private MediaPlayer mediaPlayer;
    private PreferenceHelper helper;
    private PresenterAudioPlayer presenter;
    private List<Ringtone> listUserSelection;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ringtone);
        this.getBottomBarBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.getBottomBarDone().setVisibility(View.GONE);

        // listFiles returns null if the directory is missing or unreadable, which leaves only the
        // mute entry. The saved preference is a list index, so the files are sorted by name, the
        // order NotificationService reads them in.
        File predefinedSound = new File(Constants.sound_path);
        File[] sounds = predefinedSound.listFiles();

        listUserSelection = new ArrayList<>();

        if (sounds != null) {
            Arrays.sort(sounds);
            for (File file : sounds) {
                listUserSelection.add(new Ringtone(file.getName(), file.getPath(), false));
            }
        }

        // The last entry stands for "no sound"
        listUserSelection.add(new Ringtone(getResources().getString(R.string.mute), null, false));

        helper = new PreferenceHelper(this);
        // The preference holds a list index as a string, with "-1" for mute. If nothing is saved,
        // or the index is past the files now found, the first entry is selected, and that is the
        // mute entry when no files were found.
        if (helper.getRingtone() == null) {
            listUserSelection.get(0).setUserSelected(true);
        } else {
            int position = Integer.parseInt(helper.getRingtone());
            if (position == -1) {
                listUserSelection.get(listUserSelection.size() - 1).setUserSelected(true);
            } else if (position >= listUserSelection.size() - 1) {
                listUserSelection.get(0).setUserSelected(true);
            } else {
                listUserSelection.get(position).setUserSelected(true);
            }
        }

        final AdapterRingtone adapter = new AdapterRingtone(this, listUserSelection);
        rv_ringtone = findViewById(R.id.rv_ringtone);
        rv_ringtone.setHasFixedSize(true);
        rv_ringtone.setLayoutManager(new LinearLayoutManager(this));
        rv_ringtone.setAdapter(adapter);
        rv_ringtone.addOnItemTouchListener(new MyOnItemTouchListener(rv_ringtone) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                int position = holder.getAdapterPosition();

                // Every flag is cleared first so that exactly one entry stays selected.
                for (Ringtone ringtone : listUserSelection) {
                    ringtone.setUserSelected(false);
                }

                Ringtone ringtone = listUserSelection.get(position);
                ringtone.setUserSelected(true);
                adapter.notifyDataSetChanged();

                // For the mute entry this passes a null path, which stops playback without
                // starting anything.
                playAudio(position);
                // Mute is recognised by its display name and stored as -1. Its index changes with
                // the number of sound files found, so the index cannot be stored.
                if (ringtone.getName().equals(getResources().getString(R.string.mute))) {
                    recordUserPreference(-1);
                } else {
                    recordUserPreference(position);
                }
            }
        });

        mediaPlayer = new MediaPlayer();
        presenter = new PresenterAudioPlayer(this, mediaPlayer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the MediaPlayer created in onCreate, which the presenter shares.
        presenter.onDestroy();
    }

    @Override
    public void playAudio(int position) {
        Ringtone ringtone = listUserSelection.get(position);
        presenter.playAudio(ringtone.getPath());
    }

    @Override
    public void recordUserPreference(int position) {
        helper.setRingtone(String.valueOf(position));
    }

}
