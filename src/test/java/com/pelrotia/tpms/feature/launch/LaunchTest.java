/*
 * Tests LauncherActivity's start. It asks EasyPermissions for permissions with code 111, including
 * fine location. Once they are granted it checks location and, while location is off, shows a
 * dialog that opens the location settings for result 706. When both pass, it opens NoticeActivity
 * and finishes. Denied permissions give a dialog: its positive button opens the app's details
 * settings and its negative button finishes the launcher. Done on the notice stores the new-user
 * value and opens MainActivity, and later launches go straight to MainActivity. The helpers play
 * the system prompt, drain the started-activity queue and check the latest dialog.
 */
package com.pelrotia.tpms.feature.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.pelrotia.tpms.feature.main.MainActivity;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the location switch and both the GPS and network providers together.
     */
    private void location(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    // The user answers the system prompt that EasyPermissions raised.
    private void answer(LauncherActivity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        // Every requested permission gets the same answer. On grant the shadow app also holds the
        // permissions, so later permission checks pass.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(111, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Whether the given activity is among the activities started since the last call.
    private boolean started(Class<?> type) {
        boolean found = false;
        // Drains the whole queue, so each call only sees activities started since the previous
        // one. The |= keeps the loop going until the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            found |= i.getComponent() != null && i.getComponent().getClassName().equals(type.getName());
        }
        return found;
    }

    private static AlertDialog dialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedPermissionsThenLocationTurnedOnOpensNotice() {
        location(false);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Nothing opens while the permission prompt is unanswered.
        assertFalse(started(NoticeActivity.class));
        answer(activity, true);

        // Location off: dialog, configure opens the location settings for result 706.
        click(dialog("Please turn on location in order to scan beacons properly."), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(706, settings.requestCode);

        // Back from settings with location still off: asked again.
        ShadowDialog.reset();
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        click(dialog("Please turn on location in order to scan beacons properly."), AlertDialog.BUTTON_POSITIVE);
        assertFalse(started(NoticeActivity.class));

        location(true);
        // With location now on, the next return from settings opens the notice and finishes the
        // launcher.
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        assertTrue(started(NoticeActivity.class));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionsGiveSettingsOrLeaveDialog() {
        location(true);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        answer(activity, false);
        // Round 0 returns without a grant, which shows the dialog again. Round 1 grants in
        // settings and then returns, which opens the notice.
        for (int round = 0; round < 2; round++) {
            click(dialog("請給予權限，以使用APP功能"), AlertDialog.BUTTON_POSITIVE);
            ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
            assertEquals("package:" + app.getPackageName(), settings.intent.getData().toString());
            assertFalse(started(NoticeActivity.class));
            // First back without granting (the dialog again), then granted in the settings page.
            if (round == 1) shadowOf(app).grantPermissions(activity.perms);
            ShadowDialog.reset();
            shadowOf(activity).receiveResult(settings.intent, 0, null);
        }
        assertTrue(started(NoticeActivity.class));

        // Takes the grant back, so a fresh launcher prompts again. Its negative button then ends
        // it without a notice.
        shadowOf(app).denyPermissions(activity.perms);
        LauncherActivity other = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        answer(other, false);
        click(dialog("請給予權限，以使用APP功能"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(other.isFinishing());
        assertFalse(started(NoticeActivity.class));
    }

    @Test
    public void noticeDoneStoresSeenAndOpensMain() {
        location(true);
        // Read from a plain instance, the perms are granted beforehand, so setup goes straight to
        // the notice.
        shadowOf(app).grantPermissions(new LauncherActivity().perms);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), first.getComponent().getClassName());
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, first).setup().get();
        assertEquals(View.GONE, notice.getBottomBarBack().getVisibility());
        // The value is null until Done stores it. After that the launcher skips the notice.
        assertNull(new PreferenceHelper(app).getNewUser());
        notice.getBottomBarDone().performClick();
        assertNotNull(new PreferenceHelper(app).getNewUser());
        assertTrue(started(MainActivity.class));
        assertTrue(notice.isFinishing());

        // Once the notice is seen, the launcher opens MainActivity.
        assertTrue(Robolectric.buildActivity(LauncherActivity.class).setup().get().isFinishing());
        assertTrue(started(MainActivity.class));
    }
}
