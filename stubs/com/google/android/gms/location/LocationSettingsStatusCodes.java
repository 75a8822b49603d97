package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

// Stand-in for Play services' LocationSettingsStatusCodes (the served library needs the Google Play
// services app, which no machine here has). Values are Google's.
public final class LocationSettingsStatusCodes {

    public static final int RESOLUTION_REQUIRED = CommonStatusCodes.RESOLUTION_REQUIRED;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
