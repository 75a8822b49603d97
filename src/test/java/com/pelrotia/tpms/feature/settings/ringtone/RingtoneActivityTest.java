/*
 * Tests RingtoneActivity against sound files the test writes into Constants.sound_path. It taps
 * rows to choose a sound and then Mute, checking the stored ringtone index, the single checked
 * radio button and the shadow MediaPlayer's state and data source. It then reopens the screen to
 * check which row starts checked. Files and folders the test created are deleted after each test.
 */
package com.pelrotia.tpms.feature.settings.ringtone;

import static com.pelrotia.tpms.feature.settings.SettingsTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingtoneActivityTest {

    /**
     * Missing folders are added outermost first and files after them. Deleting from the end
     * therefore removes files before the folders that hold them, innermost folder first.
     */
    private final List<File> made = new ArrayList<>();
    private MediaPlayer player;

    /** The device's notification sounds live in the folder the screen lists (the test runs as root, like CI). */
    private void deviceSound(String name) throws Exception {
        File dir = new File(Constants.sound_path);
        // Walks up to the first existing ancestor, recording only the folders this test is about
        // to create.
        for (File d = dir; !d.exists(); d = d.getParentFile()) {
            made.add(0, d);
        }
        dir.mkdirs();
        File sound = new File(dir, name);
        // A sound already on the device is neither overwritten nor recorded, so teardown leaves it
        // in place.
        if (!sound.exists()) {
            Files.write(sound.toPath(), new byte[]{'O', 'g', 'g', 'S'});
            made.add(sound);
        }
    }

    @After
    public void removeSounds() {
        for (int i = made.size() - 1; i >= 0; i--) {
            made.get(i).delete();
        }
    }

    @Test
    public void soundsAndMuteArePreviewedAndStored() throws Exception {
        deviceSound("Beep.ogg");
        deviceSound("Chime.ogg");
        // Every data source reports a 500 ms duration and no preparation delay, so playback can
        // start in the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Keeps the most recently created player so its playing state and data source can be
        // checked.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        RingtoneActivity activity = Robolectric.buildActivity(RingtoneActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv_ringtone);
        int count = rows.getAdapter().getItemCount();
        // The list holds at least the two written sounds plus Mute, which is always the last row;
        // row 0 starts checked.
        assertTrue(count >= 3);
        assertEquals("Mute", name(rows, count - 1));
        assertTrue(checked(rows, 0));
        int chime = 0;
        // Searches for Chime's row because other sounds may already sit in the folder.
        while (!name(rows, chime).equals("Chime")) {
            chime++;
        }

        tapRow(rows, chime);
        // The stored ringtone is the tapped row's position as a string.
        assertEquals(String.valueOf(chime), new PreferenceHelper(activity).getRingtone());
        assertTrue(checked(rows, chime));
        assertEquals(1, checkedCount(rows));
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(activity, Uri.parse(Constants.sound_path + "Chime.ogg")),
                shadowOf(player).getDataSource());

        // Tapping Mute stores "-1" and stops the preview.
        tapRow(rows, count - 1);
        assertEquals("-1", new PreferenceHelper(activity).getRingtone());
        assertFalse(player.isPlaying());

        // The stored choice is selected when the screen opens again.
        RecyclerView again = Robolectric.buildActivity(RingtoneActivity.class).setup().get().findViewById(R.id.rv_ringtone);
        assertTrue(checked(again, count - 1));
        assertFalse(checked(again, 0));

        // A stored index past the files now found selects the first entry.
        new PreferenceHelper(activity).setRingtone(String.valueOf(count + 2));
        assertTrue(checked(Robolectric.buildActivity(RingtoneActivity.class).setup().get().findViewById(R.id.rv_ringtone), 0));
    }

    /**
     * Reads a row's label; the row must already be laid out for findViewByPosition to find it.
     */
    private static String name(RecyclerView rows, int position) {
        return ((TextView) rows.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_ringtone)).getText().toString();
    }

    private static int checkedCount(RecyclerView rows) {
        int n = 0;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            n += checked(rows, i) ? 1 : 0;
        }
        return n;
    }

    private static boolean checked(RecyclerView rows, int position) {
        return ((RadioButton) rows.getLayoutManager().findViewByPosition(position).findViewById(R.id.radiobutton_ringtone)).isChecked();
    }
}
