/*
 * Builds an ongoing, service-category notification on API 26 and up. Before building it, the
 * method registers its own minimum-importance channel, which is separate from the error channel
 * that NotificationService uses.
 */
package com.pelrotia.tpms.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.launch.LauncherActivity;

public class NotificationUtil {

    /**
     * NotificationChannel exists only from API 26 on, so callers must check the version before
     * calling this.
     */
    @TargetApi(26)
    public static Notification getOreoNotification(Context context) {
        NotificationChannel channel = new NotificationChannel("com.pelrotia.tpms",
                "Beacon Service", NotificationManager.IMPORTANCE_MIN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not fail, so this runs safely on every
        // call.
        manager.createNotificationChannel(channel);

        Intent activityIntent = new Intent(context, LauncherActivity.class);
        PendingIntent activityPendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping the notification opens LauncherActivity. On API 26 and up, the channel's
        // IMPORTANCE_MIN, not PRIORITY_MAX, decides how prominently it shows.
        return new NotificationCompat.Builder(context, "com.pelrotia.tpms")
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_stat_foreground)
                .setColorized(true)
                .setContentTitle(context.getString(R.string.foreground_service_notification_content))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(activityPendingIntent)
                .build();
    }
}
