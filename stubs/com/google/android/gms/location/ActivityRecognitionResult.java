package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Stand-in for Play services' ActivityRecognitionResult (the served library needs the Google Play
// services app, which no machine here has): the probable activities, carried in an Intent extra.
public class ActivityRecognitionResult implements Serializable {

    static final String EXTRA_RESULT = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";

    private final ArrayList<DetectedActivity> probableActivities;

    ActivityRecognitionResult(ArrayList<DetectedActivity> probableActivities) {
        this.probableActivities = probableActivities;
    }

    /** Returns the result an Intent carries, or null when it carries none. */
    public static ActivityRecognitionResult extractResult(Intent intent) {
        return (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA_RESULT);
    }

    public List<DetectedActivity> getProbableActivities() {
        return probableActivities;
    }
}
