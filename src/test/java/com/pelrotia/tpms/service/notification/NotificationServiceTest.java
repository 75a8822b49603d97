/*
 * Runs NotificationService as an intent service under Robolectric and checks the error
 * notification it posts and where a tap on it leads. One case posts an error while the
 * notification sound folder exists but is empty and no ringtone is chosen. The other stores a
 * muted ringtone and a two-tire profile, posts two errors, and follows the notification's content
 * intent into MainActivity, both already running and freshly started. Results are read from
 * Robolectric's shadow NotificationManager and its queue of started activities.
 */
package com.pelrotia.tpms.service.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.main.MainActivity;
import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.model.Vehicle;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void handle(Intent intent) {
        // create followed by handleIntent delivers the intent synchronously, so any notification
        // is posted by the time this returns.
        Robolectric.buildIntentService(NotificationService.class, intent).create().handleIntent();
    }

    @Test
    public void emptySoundFolderWithNoChoiceStillNotifies() {
        List<File> made = new ArrayList<>();
        // Walks up from the sound folder and records each directory that does not exist yet, so
        // cleanup removes only what the test created.
        for (File d = new File(Constants.sound_path); !d.exists(); d = d.getParentFile()) made.add(d);
        new File(Constants.sound_path).mkdirs(); // the device has no notification sounds
        try {
            handle(new Intent(app, NotificationService.class)
                    .putExtra(Constants.key.id_sensor, "1A2B3").putExtra(Constants.key.error_tire, "Tire 1: low battery"));
            assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        } finally {
            // made was filled from the deepest path upward, so each directory is already empty
            // when its turn comes and can be deleted.
            made.forEach(File::delete); // innermost first
        }
    }

    @Test
    public void errorNotificationOpensDashboard() throws Exception {
        PreferenceHelper helper = new PreferenceHelper(app);
        // "-1" is the stored ringtone value this test uses for mute; the channel asserted below
        // must then have no sound.
        helper.setRingtone("-1"); // the user chose mute
        ProfileVehicle profile = new ProfileVehicle();
        profile.setName("Car 1");
        Vehicle vehicle = new Vehicle(2);
        for (int i = 0; i < 2; i++) {
            vehicle.getTires()[i] = new Tire();
            vehicle.getTires()[i].setPositionId(String.valueOf(i + 1));
        }
        profile.setVehicle(vehicle);
        profile.setMonitor(new MonitorData());
        helper.setProfileList(Collections.singletonList(profile));
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // An intent without a sensor id or error text posts nothing.
        handle(new Intent(app, NotificationService.class));
        assertEquals(0, shadowOf(manager).size());
        for (String error : new String[]{"Tire 1: pressure too high", "Tire 2: low battery"}) {
            handle(new Intent(app, NotificationService.class)
                    .putExtra(Constants.key.id_sensor, "1A2B3").putExtra(Constants.key.error_tire, error));
        }
        // A new error replaces the previous entry.
        assertEquals(1, shadowOf(manager).size());
        // Both errors share the ERROR_STATUS id, so the second replaces the first and the text is
        // the latest error.
        Notification n = shadowOf(manager).getNotification(Constants.NOTIFICATION_ID.ERROR_STATUS);
        assertEquals("Tire 2: low battery", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Muting is checked on the notification channel rather than on the notification, since
        // Android 8+ takes the sound from the channel.
        assertNull(manager.getNotificationChannel(n.getChannelId()).getSound());

        // Tapping it brings the running MainActivity (on the map tab) to the dashboard.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A fresh MainActivity opens on page 0, so a later move to page 1 can only come from the
        // tap.
        assertEquals(0, main.get().getViewPager().getCurrentItem());
        // Clearing the queue ensures the next activity read comes from the content intent, not
        // from the setup above.
        shadowOf(app).clearNextStartedActivities();
        n.contentIntent.send();
        // Sending the PendingIntent queues the start on the main looper, and idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // newIntent hands the intent to the running activity, which must switch its pager to page
        // 1, the dashboard.
        main.newIntent(open);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.get().getViewPager().getCurrentItem());

        // With the app closed, the same tap starts MainActivity on the dashboard.
        MainActivity started = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // Building the activity from the same intent checks the cold-start path; idling lets any
        // posted page switch run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, started.getViewPager().getCurrentItem());
    }
}
