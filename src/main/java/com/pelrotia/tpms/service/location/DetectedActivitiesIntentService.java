package com.pelrotia.tpms.service.location;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.pelrotia.tpms.utils.LocationUtil;

import java.util.ArrayList;

/**
 * IntentService that stores the probable activities of an activity recognition result
 * in the default shared preferences.
 */
public class DetectedActivitiesIntentService extends IntentService {

    protected static final String TAG = "DetectedActivitiesIS";

    /**
     * Calls the super IntentService(String) constructor with the name for a worker thread.
     */
    public DetectedActivitiesIntentService() {
        // Use the TAG to name the worker thread.
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Called when a new activity detection update is available.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Get the list of the probable activities associated with the current state of the
        // device. Each activity is associated with a confidence level, which is an int between
        // 0 and 100.
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
        // The raw cast assumes the list object returned is an ArrayList; any other List
        // implementation would throw ClassCastException here. Each entry holds an activity type
        // and a confidence from 0 to 100.
        ArrayList<DetectedActivity> detectedActivities = (ArrayList) result.getProbableActivities();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Each update replaces the whole stored list rather than merging. apply() writes
        // asynchronously, so a reader may briefly still see the previous JSON.
        preferences.edit().putString(LocationUtil.KEY_DETECTED_ACTIVITIES,
                LocationUtil.detectedActivitiesToJson(detectedActivities))
                .apply();
    }

}
