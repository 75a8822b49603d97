/*
 * Checks whether GPS or network location is on. If neither is, it shows a dialog that cannot be
 * dismissed, which either opens the system location settings or closes the activity. set calls the
 * listener only when location is already enabled. On the dialog path nothing here calls the
 * listener later, so the activity must check again itself.
 */
package me.draridor.chopsticks.locationRequester;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Ask the user to enable location
 */
public class LocationRequester {
    /**
     * Request code for the settings screen; the activity receives it in onActivityResult when the
     * user returns from location settings.
     */
    private static final int CODE_REQUEST = 706;

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either provider is enough: GPS off with network on still returns true.
        return gps_enabled || network_enabled;
    }

    public static void requestLocation(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage("請啟用定位以使用本APP功能");
        builder.setTitle("定位未啟用");

        builder.setPositiveButton("設定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivityForResult(settingsIntent, CODE_REQUEST);
            }
        });

        builder.setNegativeButton("離開", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });

        // Back presses and taps outside cannot dismiss the dialog, so the user must pick settings
        // or leave.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Runs the listener synchronously only if location is on; otherwise it only shows the dialog
     * and returns.
     */
    public static void set(final Activity activity, final OnLocationEnabledListener listener) {
        if (LocationRequester.isLocationEnabled(activity)) {
            listener.onLocationEnabled();
        } else {
            LocationRequester.requestLocation(activity);
        }
    }
}
