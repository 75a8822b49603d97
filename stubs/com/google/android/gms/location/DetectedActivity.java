package com.google.android.gms.location;

import java.io.Serializable;

// Stand-in for Play services' DetectedActivity (the served library needs the Google Play services
// app, which no machine here has). Type values are Google's; the plain fields type and confidence
// are also the JSON that LocationUtil stores.
public class DetectedActivity implements Serializable {

    public static final int IN_VEHICLE = 0;
    public static final int ON_BICYCLE = 1;
    public static final int STILL = 3;
    public static final int WALKING = 7;
    public static final int RUNNING = 8;

    private int type;
    /** 0 to 100. */
    private int confidence;

    public DetectedActivity(int type, int confidence) {
        this.type = type;
        this.confidence = confidence;
    }

    public int getType() {
        return type;
    }

    public int getConfidence() {
        return confidence;
    }
}
