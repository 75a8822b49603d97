/*
 * Makes sure a location provider is on before location-dependent work starts. set checks
 * isLocationEnabled and either calls the listener at once or shows the dialog from
 * requestLocation. When the user comes back from the settings screen, the result reaches the
 * activity's onActivityResult with CODE_REQUEST, not the listener.
 */
package com.pelrotia.tpms.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class LocationRequester {

    public static final int CODE_REQUEST = 706;

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gps_enabled || network_enabled;
    }

    public static void requestLocation(final Activity activity){
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Please turn on location in order to scan beacons properly.");
        builder.setTitle("Location has disabled.");
        builder.setPositiveButton("configure", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivityForResult(intent, CODE_REQUEST);
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling closes the calling activity. setCancelable(false) below stops a back
                // press or an outside tap from dismissing the dialog without a choice.
                activity.finish();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * The listener is called only when a provider is already on; after the dialog, this method
     * never calls it.
     */
    public static void set(Activity activity, OnLocationEnabledListener listener) {
        if (isLocationEnabled(activity)) {
            listener.onLocationEnabled();
        } else {
            requestLocation(activity);
        }
    }
}
