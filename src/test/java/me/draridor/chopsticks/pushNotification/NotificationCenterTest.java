/*
 * Exercises a NotificationCenter built with MainActivity as its routing target and a 60-second
 * postpone. It checks how beacon and cloud messages become notifications and how repeated beacon
 * messages are held back. It also checks how a message reaches the user while a PushModeLifecycle
 * is bound, after it is unbound, and while the screen is off. Every push in these cases replaces
 * notification id 0, so shown() reads the latest one once the main looper has drained. Time
 * advances only through the main looper's idleFor.
 */
package me.draridor.chopsticks.pushNotification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

// Instrumented so that U.TIME reads the device clock the test moves.
@Config(instrumentedPackages = "me.draridor.chopsticks")
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationCenter center = new NotificationCenter.Builder(app)
            .setRoutingActivity(MainActivity.class)
            .setIconPushPostLollipop(R.drawable.ic_notification_error)
            .setTimePostpone(60)
            .build();

    private Notification shown() {
        // Pushes may post their work to the main looper, so it is drained before the notification
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
    }

    private String shownText() {
        return shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void beaconPushesThrottledPerBeaconCloudNot() {
        BeaconData a = new BeaconData.Builder().setMajor(0).setMinor(33)
                .setMessageFar("A far").setMessageNear("A near").setMessageImmediate("A immediate").build();
        BeaconData b = new BeaconData.Builder().setMajor(1).setMinor(2).setMessageNear("B near").build();
        center.pushMessageFar(a, true, false);
        assertEquals("A far", shownText());
        // Android 8+ shows a notification only on a channel that exists.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(shown().getChannelId()));
        // A second push from the same beacon within the postpone window leaves the notification
        // unchanged, even at a different proximity.
        center.pushMessageImmediate(a, true, false);
        assertEquals("A far", shownText());
        // A different beacon is not held back by A's window.
        center.pushMessageNear(b, true, false);
        assertEquals("B near", shownText());
        // Cloud messages are not throttled: both post, and the second replaces the first.
        center.pushCloudMessage("cloud 1", false, true);
        center.pushCloudMessage("cloud 2", false, true);
        assertEquals("cloud 2", shownText());

        // At 59 seconds A is still held back; one more second reaches the 60-second postpone, and
        // A's immediate message appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        center.pushMessageNear(a, true, false);
        assertEquals("cloud 2", shownText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        center.pushMessageImmediate(a, true, false);
        assertEquals("A immediate", shownText());

        // The content intent routes to MainActivity with the message text and a flag marking it as
        // coming from a beacon.
        Intent open = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("A immediate", open.getStringExtra(IPushNotification.MESSAGE_PUSH));
        assertTrue(open.getBooleanExtra(IPushNotification.PUSH_FROM_BEACON, false));
    }

    @Test
    public void screenOnDialogWhileBoundScreenOffPopup() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PushModeLifecycle lifecycle = new PushModeLifecycle(host);
        // After initialize and bind, a push also raises a dialog with the message in the host
        // activity.
        lifecycle.initialize();
        lifecycle.bind();
        center.pushCloudMessage("Service reminder", false, true);
        assertEquals("Service reminder", shownText());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Service reminder", shadowOf(dialog).getMessage().toString());

        // After unbind the notification still posts but no dialog appears; resetting first clears
        // the earlier dialog so the null check means something.
        lifecycle.unbind();
        ShadowAlertDialog.reset();
        center.pushCloudMessage("Tire shop ahead", false, true);
        assertEquals("Tire shop ahead", shownText());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the screen non-interactive, a beacon message starts a popup activity instead of a
        // new notification, so the shown text stays the previous cloud message.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        shadowOf(app).clearNextStartedActivities();
        center.pushMessageNear(new BeaconData.Builder().setMajor(3).setMessageNear("Slow down").build(), true, false);
        assertEquals("Tire shop ahead", shownText());
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupNotificationActivity.class.getName(), popup.getComponent().getClassName());
        // The popup is started from outside any activity, so it must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((popup.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the popup from the captured intent must show the beacon message in its
        // alertmessage view.
        PopupNotificationActivity shownPopup = Robolectric.buildActivity(PopupNotificationActivity.class, popup).setup().get();
        assertEquals("Slow down", ((TextView) shownPopup.findViewById(me.draridor.chopsticks.R.id.alertmessage)).getText().toString());
        // A tap opens the routing activity, as the notification does.
        shownPopup.findViewById(me.draridor.chopsticks.R.id.ll_notification_popup).performClick();
        // The routed intent carries the same message extra as a notification tap, and the popup
        // finishes itself after routing.
        Intent routed = shadowOf(shownPopup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("Slow down", routed.getStringExtra(IPushNotification.MESSAGE_PUSH));
        assertTrue(shownPopup.isFinishing());
    }
}
