package com.google.android.gms.location;

// Stand-in for Play services' LocationCallback (the served library needs the Google Play services
// app, which no machine here has); FusedLocationProviderClient calls it.
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
