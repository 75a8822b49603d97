/*
 * Checks TestActivity: on setup it starts BeaconService, its send-log button sends nothing while
 * log.csv is missing or empty, and once the log has a line it sends it through a content URI. Its
 * ringtone button opens RingtoneActivity. A second TestActivity starts no service when
 * ActivityManager already lists BeaconService as running. The steps share the app's queues of
 * started activities and services. Each getNext call takes one entry off a queue, so the asserts
 * depend on the order of the steps.
 */
package com.pelrotia.tpms.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.settings.ringtone.RingtoneActivity;
import com.pelrotia.tpms.service.BeaconService;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startsServiceSendsLogOpensSound() throws Exception {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Taking this entry empties the service queue, so the null check at the end only sees
        // services started by the second activity.
        assertEquals(BeaconService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // No log yet, then an empty one: nothing is sent.
        File log = new File(app.getFilesDir(), "log.csv");
        activity.findViewById(R.id.btn_send_log).performClick();
        log.createNewFile();
        activity.findViewById(R.id.btn_send_log).performClick();
        // This one null check covers both clicks: with no file, and then with a zero-length file,
        // no activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());

        try (FileWriter w = new FileWriter(log)) {
            w.write("01/02/2024,1A2B3,32.0,25\n");
        }
        activity.findViewById(R.id.btn_send_log).performClick();
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The masked flag bits must equal the read-grant bit, so the receiving app can open the
        // URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.pelrotia.tpms.fileprovider", uri.getAuthority());
        // Reading back through the content resolver shows that the URI resolves to the file
        // written above: the stream begins with the written line.
        assertTrue(new String(app.getContentResolver().openInputStream(uri).readAllBytes()).startsWith("01/02/2024,1A2B3"));

        activity.findViewById(R.id.btn_change_ringtone).performClick();
        assertEquals(RingtoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With BeaconService already running it is not started again.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BeaconService.class);
        // ActivityManager now reports exactly one running service, BeaconService, which the
        // activity checks before starting it.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        Robolectric.buildActivity(TestActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
