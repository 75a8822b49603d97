package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

// Stand-in for Play services' LocationResult (the served library needs the Google Play services
// app, which no machine here has): the locations one update delivers, oldest first.
public final class LocationResult {

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }

    public Location getLastLocation() {
        return locations.get(locations.size() - 1);
    }
}
