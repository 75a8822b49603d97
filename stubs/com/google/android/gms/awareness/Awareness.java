package com.google.android.gms.awareness;

import android.content.Context;

import com.google.android.gms.awareness.state.Weather;

// Stand-in for Google Awareness (no version is served; its weather snapshot comes from Google's
// server through the Play services app, which no machine here has). Whoever plays the weather
// server reports the weather with setWeather.
public final class Awareness {

    static Weather sWeather;

    /** Plays the weather server: the weather reported from now on, or null while it has none. */
    public static void setWeather(Weather weather) {
        sWeather = weather;
    }

    public static SnapshotClient getSnapshotClient(Context context) {
        return new SnapshotClient();
    }
}
