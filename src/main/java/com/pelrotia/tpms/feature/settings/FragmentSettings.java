/*
 * Builds the settings menu. Six localized labels go into a RecyclerView through AdapterSettings,
 * and a touch listener maps the tapped row position to an action. The range, sensor and exchange
 * rows first check that a vehicle profile is stored, and show a toast if none is. The log row
 * shares the app's log file by email through a content URI. Row order in the list and the case
 * numbers in the switch must stay in step.
 */
package com.pelrotia.tpms.feature.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.demo.TestActivity;
import com.pelrotia.tpms.feature.settings.exchange.ActivityExchange;
import com.pelrotia.tpms.feature.settings.exchange.ActivityExchangeExplain;
import com.pelrotia.tpms.feature.settings.range.RangeActivity;
import com.pelrotia.tpms.feature.settings.ringtone.RingtoneActivity;
import com.pelrotia.tpms.feature.settings.sensors.SensorActivity;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.draridor.chopsticks.MyOnItemTouchListener;
import me.draridor.chopsticks.U;

public class FragmentSettings extends Fragment {

    private RecyclerView rv_settings;
    private List<String> list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Each entry's index is the position tested in onItemClick below, so inserting or
        // reordering an entry shifts every later action.
        list = new ArrayList<String>();
        list.add(getActivity().getResources().getString(R.string.settings_alarm));
        list.add(getActivity().getResources().getString(R.string.settings_range));
        list.add(getActivity().getResources().getString(R.string.settings_sensors));
        list.add(getActivity().getResources().getString(R.string.settings_exchange));
        list.add(getActivity().getResources().getString(R.string.settings_log));
        list.add(getActivity().getResources().getString(R.string.settings_about));

        AdapterSettings settingsAdapter = new AdapterSettings(getActivity(), list);
        rv_settings = view.findViewById(R.id.rv_settings);
        rv_settings.setHasFixedSize(true);
        rv_settings.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_settings.setAdapter(settingsAdapter);
        rv_settings.addOnItemTouchListener(new MyOnItemTouchListener(rv_settings) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // getAdapterPosition returns RecyclerView.NO_POSITION, which is -1, while a row is
                // being removed or rebound; no case matches it, so the tap does nothing.
                switch (vh.getAdapterPosition()) {
                    case 0:
                        getActivity().startActivity(new Intent(getActivity(), RingtoneActivity.class));
                        break;
                    case 1:
                        // A new PreferenceHelper reads the stored profiles on every tap, so a
                        // vehicle added elsewhere is seen at once; with zero profiles only the
                        // toast appears and no screen opens.
                        if (new PreferenceHelper(getActivity()).getProfileList().size() == 0) {
                            showBaseToast(R.string.no_vehicle);
                            return;
                        }
                        getActivity().startActivity(new Intent(getActivity(), RangeActivity.class));
                        break;
                    case 2:
                        if (new PreferenceHelper(getActivity()).getProfileList().size() == 0) {
                            showBaseToast(R.string.no_vehicle);
                            return;
                        }
                        getActivity().startActivity(new Intent(getActivity(), SensorActivity.class));
                        break;
                    case 3:
                        if (new PreferenceHelper(getActivity()).getProfileList().size() == 0) {
                            showBaseToast(R.string.no_vehicle);
                            return;
                        }
                        getActivity().startActivity(new Intent(getActivity(), ActivityExchange.class));
                        break;
                    case 4:
                        // sendLog handles its own missing-file, empty-file and failure cases, so
                        // this row never needs a follow-up here.
                        sendLog();
                        break;
                    case 5:
                        // The last row, labelled as the about entry, opens
                        // ActivityExchangeExplain, which shows the info layout with a version
                        // label.
                        getActivity().startActivity(new Intent(getActivity(), ActivityExchangeExplain.class));
                        break;
                }
            }
        });

        return view;
    }

    /**
     * Show a Toast message tool.
     * @param messageId: the Toast message's id
     */
    protected void showBaseToast(final int messageId) {
        // Uses the host activity as the context, so it is meant for calls made while the fragment
        // is attached, as from the click handler above.
        Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Prepare attach to send email.
     */
    private void sendLog() {

        // The log sits in the app's internal files directory, which other apps cannot read
        // directly; the FileProvider URI below gives the mail app access.
        File filelocation = new File(getActivity().getFilesDir(), Constants.FILE_LOG);
        if (!filelocation.exists()) {
            showBaseToast(R.string.no_log_data);
            return;
        }

        // An empty log only writes a debug line; unlike the missing-file case, the user sees no
        // toast.
        if (filelocation.length() == 0) {
            U.log(TestActivity.class.getSimpleName(), "file is empty.");
            return;
        }

        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            // message/rfc822 is the MIME type of an email message, so the chooser offers mail apps
            // rather than every share target.
            i.setType("message/rfc822");
            // The authority must match the declared FileProvider, or getUriForFile throws. That
            // exception is caught below, logged and told with a toast.
            i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.pelrotia.tpms.fileprovider", filelocation));
            // setFlags replaces any flags set earlier; the read grant lets the receiving app open
            // this one content URI.
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // This throws ActivityNotFoundException when no app handles message/rfc822. It is
            // caught below too.
            startActivity(i);
        } catch (Exception e) {
            // A failure in building the URI or in starting the activity ends here, so the user
            // sees the same toast in either case.
            U.log(FragmentSettings.class.getSimpleName(), e.toString());
            showBaseToast(R.string.log_not_sent);
        }
    }
}
