package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;

// Stand-in for Play services' ActivityRecognitionClient (the real one only talks to the Google Play
// services app, which no machine here has): keeps the PendingIntent last requested until it is
// removed, and reportDetectedActivities, called by whoever plays the device, sends the activities
// through it.
public class ActivityRecognitionClient {

    private static Context sContext;
    private static PendingIntent sCallbackIntent;

    private final Context context;

    public ActivityRecognitionClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        sContext = context;
        sCallbackIntent = callbackIntent;
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityUpdates(PendingIntent callbackIntent) {
        if (callbackIntent.equals(sCallbackIntent)) {
            sCallbackIntent = null;
        }
        return Tasks.forResult(null);
    }

    /**
     * Plays the device detecting activities: sends them as an ActivityRecognitionResult extra
     * through the PendingIntent last requested. Nothing is sent while none was requested.
     */
    public static void reportDetectedActivities(DetectedActivity... activities) throws PendingIntent.CanceledException {
        if (sCallbackIntent == null) {
            return;
        }
        Intent fillIn = new Intent();
        fillIn.putExtra(ActivityRecognitionResult.EXTRA_RESULT,
                new ActivityRecognitionResult(new ArrayList<>(Arrays.asList(activities))));
        sCallbackIntent.send(sContext, 0, fillIn);
    }
}
