package com.google.android.gms.maps;

// Stand-in for Play services' OnMapReadyCallback (the served maps library draws through the Google
// Play services app, which no machine here has); MapView.getMapAsync calls it.
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
