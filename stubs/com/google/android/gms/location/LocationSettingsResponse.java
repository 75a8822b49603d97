package com.google.android.gms.location;

// Stand-in for Play services' LocationSettingsResponse (the served library needs the Google Play
// services app, which no machine here has): SettingsClient's answer when location is on.
public class LocationSettingsResponse {
}
