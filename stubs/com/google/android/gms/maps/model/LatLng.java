package com.google.android.gms.maps.model;

// Stand-in for Play services' LatLng (the served maps library needs the Google Play services app,
// which no machine here has): a point in degrees.
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
