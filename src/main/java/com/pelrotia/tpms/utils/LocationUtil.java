/*
 * Holds the preference key and activity constants for activity recognition, and converts lists of
 * detected activities to and from JSON with Gson. DetectedActivitiesIntentService writes the JSON
 * under KEY_DETECTED_ACTIVITIES in the default shared preferences.
 */
package com.pelrotia.tpms.utils;

import com.google.android.gms.location.DetectedActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LocationUtil {
    public static final String KEY_DETECTED_ACTIVITIES = "com.pelrotia.tpms.DETECTED_ACTIVITIES";

    public static final int REQUEST_CONFIDENT_LEVEL = 75;
    public static final int [] MONITORED_ACTIVITIES = { DetectedActivity.WALKING, DetectedActivity.RUNNING, DetectedActivity.ON_BICYCLE, DetectedActivity.IN_VEHICLE };
    public  static final int MONITOR_ACTIVITY = DetectedActivity.STILL;

    public static String detectedActivitiesToJson(ArrayList<DetectedActivity> detectedActivitiesList) {
        // The TypeToken carries the ArrayList<DetectedActivity> element type, which erasure would
        // otherwise hide from Gson.
        Type type = new TypeToken<ArrayList<DetectedActivity>>() {}.getType();
        return new Gson().toJson(detectedActivitiesList, type);
    }

    public static ArrayList<DetectedActivity> detectedActivitiesFromJson(String jsonArray) {
        Type listType = new TypeToken<ArrayList<DetectedActivity>>(){}.getType();
        ArrayList<DetectedActivity> detectedActivities = new Gson().fromJson(jsonArray, listType);
        // Gson returns null for a null or empty input, so a missing preference reads back as an
        // empty list rather than null.
        if (detectedActivities == null) {
            detectedActivities = new ArrayList<>();
        }
        return detectedActivities;
    }
}
