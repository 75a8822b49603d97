/*
 * Checks MainActivity's start-up and how it reacts to local broadcasts under Robolectric: which
 * service starts, which tabs are locked, where the pager moves and what the history button does.
 * device() first makes Bluetooth LE present and enabled. Each test then varies location permission
 * or Bluetooth state to reach the permission request, the Bluetooth dialog or the normal start.
 * broadcast sends a local broadcast and idles the main looper so the receivers have run before the
 * next assertion.
 */
package com.pelrotia.tpms.feature.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.history.ActivityHistory;
import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.model.Vehicle;
import com.pelrotia.tpms.service.BeaconService;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Bluetooth is on for every test unless a test turns it off again after this runs, as
        // bluetoothOffGivesDialogThatCloses does.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action));
        // LocalBroadcastManager delivers sendBroadcast through the main looper, so this idle is
        // what makes the receivers run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tabs 1 and 3 are the ones that lock. When locked they are not clickable and their icons are
     * dimmed to alpha 128 out of 255. Tab 2 stays clickable either way. The tab views are reached
     * through the TabLayout's first child, the strip that holds one view per tab.
     */
    private static void assertLocked(MainActivity main, boolean locked) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        for (int i : new int[]{1, 3}) {
            assertEquals(!locked, strip.getChildAt(i).isClickable());
            assertEquals(locked ? 128 : 255, tabs.getTabAt(i).getIcon().getAlpha());
        }
        assertTrue(strip.getChildAt(2).isClickable());
    }

    @Test
    public void tabsLockUntilProfileAndServiceStarts() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission already granted, setup runs the full start, which starts
        // BeaconService.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BeaconService.class.getName(), service.getComponent().getClassName());

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        ViewPager pager = main.getViewPager();
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) assertNotNull(tabs.getTabAt(i).getIcon());
        // No profile: the create tab, dashboard and settings locked.
        assertEquals(2, pager.getCurrentItem());
        assertLocked(main, true);
        broadcast(Constants.ACTION.navigation_to_dashboard);
        // While the tabs are locked, the dashboard navigation broadcast leaves the pager on page
        // 2.
        assertEquals(2, pager.getCurrentItem());

        // A profile with a two-tire vehicle, tires at positions "1" and "2", is saved before
        // tab_release is sent.
        Vehicle vehicle = new Vehicle(2);
        for (int i = 0; i < 2; i++) {
            vehicle.getTires()[i] = new Tire();
            vehicle.getTires()[i].setPositionId(String.valueOf(i + 1));
        }
        ProfileVehicle profile = new ProfileVehicle();
        profile.setName("Car 1");
        profile.setVehicle(vehicle);
        profile.setMonitor(new MonitorData());
        new PreferenceHelper(app).setProfileList(Collections.singletonList(profile));
        broadcast(Constants.ACTION.tab_release);
        assertLocked(main, false);
        broadcast(Constants.ACTION.navigation_to_dashboard);
        // Once unlocked, the same broadcast moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        // tab_lock locks the tabs again even though the profile is still saved.
        broadcast(Constants.ACTION.tab_lock);
        assertLocked(main, true);

        broadcast(Constants.ACTION.hide_history_icon);
        assertEquals(View.GONE, main.findViewById(R.id.btn_history).getVisibility());
        broadcast(Constants.ACTION.show_history_icon);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_history).getVisibility());
        main.findViewById(R.id.btn_history).performClick();
        assertEquals(ActivityHistory.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bluetoothOffGivesDialogThatCloses() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With Bluetooth off, setup starts no service and shows the warning dialog instead.
        assertNull(shadowOf(app).getNextStartedService());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.bluetooth_warn_message), shadowOf(dialog).getMessage().toString());
        // The negative button finishes the activity. Idling lets any work the click posted run
        // before isFinishing is checked.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void noFineLocationRequestsItFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the permission, setup requests fine location alone, with request code 701, and
        // starts no service.
        assertEquals(701, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertNull(shadowOf(app).getNextStartedService());

        // Granted in the system dialog: the beacon service starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted on the app as well as passed in the result array, with the
        // same request code 701 sent back.
        main.onRequestPermissionsResult(701, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(BeaconService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
