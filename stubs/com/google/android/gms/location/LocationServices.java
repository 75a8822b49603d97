package com.google.android.gms.location;

import android.content.Context;

// Stand-in for Play services' LocationServices: the served client library only talks to the
// Google Play services app, which no machine here has. Its clients hand on to LocationManager.
public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
