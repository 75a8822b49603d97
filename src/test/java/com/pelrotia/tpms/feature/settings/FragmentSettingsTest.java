/*
 * Checks the settings list inside MainActivity: which screen each row opens, how the log-sharing
 * row behaves, and that the vehicle rows only show a toast when no profile is saved. startMain and
 * tapRow from SettingsTestSupport drive the list. The started activity or the latest toast is then
 * read back from the Robolectric shadows, and close shuts the main screen after each test.
 */
package com.pelrotia.tpms.feature.settings;

import static com.pelrotia.tpms.feature.settings.SettingsTestSupport.saveProfile;
import static com.pelrotia.tpms.feature.settings.SettingsTestSupport.startMain;
import static com.pelrotia.tpms.feature.settings.SettingsTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.settings.exchange.ActivityExchange;
import com.pelrotia.tpms.feature.settings.exchange.ActivityExchangeExplain;
import com.pelrotia.tpms.feature.settings.range.RangeActivity;
import com.pelrotia.tpms.feature.settings.ringtone.RingtoneActivity;
import com.pelrotia.tpms.feature.settings.sensors.SensorActivity;
import com.pelrotia.tpms.sensor.SensorLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        SettingsTestSupport.closeMain();
    }

    @Test
    public void rowsOpenTheirScreensAndShareTheLog() {
        saveProfile(2, 2);
        RecyclerView rows = startMain().findViewById(R.id.rv_settings);
        // There are six rows, with About last at position 5.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("About", ((TextView) rows.getLayoutManager().findViewByPosition(5).findViewById(R.id.tv_settings)).getText().toString());
        Class<?>[] screens = {RingtoneActivity.class, RangeActivity.class, SensorActivity.class, ActivityExchange.class};
        // Rows 0 to 3 each start their own screen, in the order of the screens array.
        for (int i = 0; i < screens.length; i++) {
            tapRow(rows, i);
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        tapRow(rows, 4);
        // With no log written yet, the share row only shows a toast and starts nothing.
        assertEquals(app.getString(R.string.no_log_data), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // One logged reading is enough for the share row to send the file.
        new SensorLogger(app).log("1a2b3", 32, 25, 0);
        tapRow(rows, 4);
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The log goes out as a file-provider content URI with read permission granted, so the
        // receiving app can open it.
        assertEquals(Uri.parse("content://com.pelrotia.tpms.fileprovider/files/log.csv"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags());

        tapRow(rows, 5);
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityExchangeExplain.class.getName(), about.getComponent().getClassName());
        // The About row opens ActivityExchangeExplain, which is then started with that same intent
        // so its version text can be read.
        Activity info = Robolectric.buildActivity(ActivityExchangeExplain.class, about).setup().get();
        assertEquals("v1.1.3", ((TextView) info.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void withoutProfileVehicleRowsOnlyToast() {
        RecyclerView rows = startMain().findViewById(R.id.rv_settings);
        for (int i = 1; i <= 3; i++) {
            tapRow(rows, i);
            // The toast count rises by one per tap, so each of rows 1 to 3 shows exactly one
            // no_vehicle toast.
            assertEquals(i, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.no_vehicle), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
