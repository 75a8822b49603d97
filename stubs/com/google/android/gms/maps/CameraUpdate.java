package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

// Stand-in for Play services' CameraUpdate (the served maps library needs the Google Play services
// app, which no machine here has): the camera position a move goes to.
public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
