/*
 * Main screen: a four-page pager (map, dashboard, vehicle creation, settings) with icon-only tabs,
 * plus a history button. While no vehicle profile is stored, the pager sits on the creation page
 * with paging and the dashboard and settings tabs locked. Local broadcasts release or relock the
 * pager, jump to the dashboard, and show or hide the history button. onCreate also starts
 * BeaconService as a foreground service once fine location is granted and Bluetooth LE is
 * available; otherwise it requests the permission or shows a dialog whose only button closes the
 * screen. setViews must run before any navigation.
 */
package com.pelrotia.tpms.feature.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelrotia.CustomToolbarActivity;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.history.ActivityHistory;
import com.pelrotia.tpms.feature.main.monitoring.FragmentMain;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.service.BeaconService;
import com.pelrotia.tpms.utils.BluetoothUtil;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;
import com.pelrotia.tpms.view.CustomViewPager;

import java.util.List;

import me.draridor.chopsticks.U;

import org.altbeacon.beacon.BeaconManager;

public class MainActivity extends CustomToolbarActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    /**
     * Request code that ties the fine location request to its result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_BLE = 701;
    /**
     * Shown or hidden by the show_history_icon and hide_history_icon broadcasts.
     */
    private ImageButton btn_history;

    public CustomViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setToolbar();
        // Inherited toolbar buttons; this screen uses neither back nor done.
        btn_back.setVisibility(View.GONE);
        btn_done.setVisibility(View.GONE);
        btn_history = findViewById(R.id.btn_history);
        btn_history.setOnClickListener(createOnHistoryButtonClickedListener());
        // Builds the pager and adapter first; navigateToDashboard below returns early while either
        // is still null.
        setViews();
        // Started from a tire error notification: the dashboard, as onNewIntent does.
        if (getIntent().getBooleanExtra(Constants.key.navigation_to_dashboard, false))
            navigateToDashboard();

        //broadcast receiver
        filter = new IntentFilter();
        filter.addAction(Constants.ACTION.tab_release);
        filter.addAction(Constants.ACTION.tab_lock);
        filter.addAction(Constants.ACTION.navigation_to_dashboard);
        filter.addAction(Constants.ACTION.show_history_icon);
        filter.addAction(Constants.ACTION.hide_history_icon);
        receiver = createViewPagerReceiver();
        // Local registration: only broadcasts sent through this app's LocalBroadcastManager
        // arrive. It is paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // Without fine location permission, only the permission request runs here; the beacon
        // service starts once it is granted (onRequestPermissionsResult).
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestBLEPermission();
        } else {
            // Ensure that both Bluetooth and BLE are present.
            if (BeaconManager.getInstanceForApplication(this).checkAvailability()) {
                Intent serviceIntent = new Intent(this, BeaconService.class);
                // On Android 8 and later the service must then call startForeground promptly;
                // ContextCompat falls back to startService on older versions.
                ContextCompat.startForegroundService(this, serviceIntent);
            } else {
                //bluetooth disabled
                showEnableBluetoothDialog();
            }
        }
    }

    /**
     * Opens ActivityHistory on top of this screen.
     */
    private View.OnClickListener createOnHistoryButtonClickedListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ActivityHistory.class);
                startActivity(intent);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Routes the five registered actions. tab_release redraws the tab icons undimmed, enables
     * paging and flags the dashboard fragment; tab_lock disables paging and dims instead, without
     * touching the fragment.
     */
    private BroadcastReceiver createViewPagerReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Constants.ACTION.tab_release)) {
                    if (myFragmentPagerAdapter != null) {
                        drawTabsIcon(false);
                    }
                    releaseViewPager();
                    Log.v("test", "releaseViewPager");
                } else if (action.equals(Constants.ACTION.tab_lock)) {
                    lockViewPager();
                } else if (action.equals(Constants.ACTION.navigation_to_dashboard)) {
                    navigateToDashboard();
                    Log.v("test", "navigateToDashboard");
                } else if (action.equals(Constants.ACTION.show_history_icon)) {
                    // runOnUiThread runs the change at once when already on the main thread, or
                    // posts it there otherwise, so the button is touched only from the main
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_history.setVisibility(View.VISIBLE);
                        }
                    });
                } else if (action.equals(Constants.ACTION.hide_history_icon)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_history.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
    }

    /**
     * With at least one stored profile, it jumps straight to the dashboard page without animation
     * and redraws the icons undimmed. With none, it goes to the creation page and locks, as at
     * startup.
     */
    public void navigateToDashboard() {
        if (viewPager == null || myFragmentPagerAdapter == null)
            return;

        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        if (preferenceHelper.getProfileList().size() > 0) {
            viewPager.setCurrentItem(1, false);
            drawTabsIcon(false);
        } else {
            viewPager.setCurrentItem(2);
            lockViewPager();
        }
    }

    private void releaseViewPager() {
        if (viewPager != null)
            viewPager.setPagingEnabled(true);

        LinearLayout tabStrip;
        // The TabLayout's first child is cast to the LinearLayout strip holding one view per tab;
        // positions 1 and 3 are the dashboard and settings tabs.
        tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        tabStrip.getChildAt(1).setClickable(true);
        tabStrip.getChildAt(3).setClickable(true);

        // instantiateItem returns the fragment already held for position 1, building it through
        // getItem if none exists. Its shouldRefresh flag is then set.
        FragmentMain fragment = (FragmentMain) myFragmentPagerAdapter.instantiateItem(viewPager, 1);
        fragment.shouldRefresh = true;
    }

    private void lockViewPager() {
        if (viewPager != null)
            viewPager.setPagingEnabled(false);

        LinearLayout tabStrip;
        tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        tabStrip.getChildAt(1).setClickable(false);
        tabStrip.getChildAt(3).setClickable(false);

        // Dims the locked tabs; the map and creation tabs stay clickable and undimmed.
        drawTabsIcon(true);
    }

    private void setViews() {
        viewPager = findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(this, getSupportFragmentManager());
        // A limit of 3 with four pages keeps every page within reach of any current page, so once
        // a page fragment is built it is not destroyed on swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(myFragmentPagerAdapter);
        tabLayout = findViewById(R.id.tabLayout);
        // Creates one tab per adapter page; getPageTitle returns null, so tabs have no text and
        // get their look only from drawTabsIcon.
        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager: before it the tabs don't exist, and getTabAt would
        // return null.
        drawTabsIcon(false);

        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        List<ProfileVehicle> profileVehicles = preferenceHelper.getProfileList();
        if (profileVehicles.size() > 0) {
            // At launch with a profile, the map page is shown, unless onCreate is asked for the
            // dashboard.
            viewPager.setCurrentItem(0);
        } else {
            // No profile yet: start on vehicle creation, with paging and the dashboard and
            // settings tabs locked.
            viewPager.setCurrentItem(2);
            lockViewPager();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so later getIntent calls see this one rather than the intent that
        // created the activity.
        setIntent(intent);
        U.log(MainActivity.class.getSimpleName(), "onNewIntent");

        // An intent without extras cannot carry the dashboard flag, so there is nothing to do.
        if (intent.getExtras() == null) {
            U.log(MainActivity.class.getSimpleName(), "return");
            return;
        }

        boolean isNavigateToDashboard = intent.getBooleanExtra(Constants.key.navigation_to_dashboard, false);
        U.log(MainActivity.class.getSimpleName(), "isNavigateToDashboard=" + isNavigateToDashboard);
        if (isNavigateToDashboard) {
            U.log(MainActivity.class.getSimpleName(), "navigateToDashboard()");
            navigateToDashboard();
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ensure that Bluetooth is enabled on this device
        if (!BluetoothUtil.isBluetoothEnabled(this)) {
            // Checked on each resume, so turning Bluetooth off while away brings up the closing
            // dialog on return.
            showEnableBluetoothDialog();
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted. Only one permission was
        // requested, so index 0 is fine location, and a denial leaves the service unstarted.
        if (requestCode != REQUEST_BLE || grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        // Granted: the beacon service starts as onCreate starts it.
        if (BeaconManager.getInstanceForApplication(this).checkAvailability()) {
            ContextCompat.startForegroundService(this, new Intent(this, BeaconService.class));
        } else {
            showEnableBluetoothDialog();
        }
    }

    private void requestBLEPermission() {
        // True when the user denied before without blocking further prompts; the non-cancelable
        // explanation dialog then comes before the system prompt. Otherwise the prompt appears
        // directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.permission_BLE_rationale);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Request the permission
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_BLE);
                }
            });
            builder.setCancelable(false);
            builder.show();

        } else {
            // Request the permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_BLE);
        }
    }

    /**
     * Non-cancelable, with a single button that dismisses the dialog and finishes this activity,
     * so the screen can't be used while the dialog is up.
     */
    private void showEnableBluetoothDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.bluetooth_warn_title))
                .setMessage(getResources().getString(R.string.bluetooth_warn_message))
                .setNegativeButton(getResources().getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    private void drawTabsIcon(boolean isLock) {
        TabLayout.Tab tab0 = tabLayout.getTabAt(0);
        TabLayout.Tab tab1 = tabLayout.getTabAt(1);
        TabLayout.Tab tab2 = tabLayout.getTabAt(2);
        TabLayout.Tab tab3 = tabLayout.getTabAt(3);

        // All four icons are set on every call; dimming is applied only when isLock is true.
        tab0.setIcon(R.drawable.selector_icon_1);
        tab1.setIcon(R.drawable.selector_icon_3);
        tab2.setIcon(R.drawable.selector_icon_4);
        tab3.setIcon(R.drawable.selector_icon_5);

        // dim the tabs that are disabled while locked
        if (isLock) {
            // Alpha runs from 0 to 255, so 128 draws these icons at about half opacity.
            tab1.getIcon().setAlpha(128);
            tab3.getIcon().setAlpha(128);
        }
    }
}
