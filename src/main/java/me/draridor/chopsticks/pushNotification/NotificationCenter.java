/*
 * Delivers a push message in one of two ways, chosen by device state. With the screen on, it posts
 * a status-bar notification that opens the routing activity, and it also broadcasts a local dialog
 * request when ForeBackApplication.isInForeground is set. With the screen off, it starts
 * PopupNotificationActivity instead. The beacon methods choose the far, near or immediate message,
 * skip the push if the same beacon was pushed within timePostpone seconds, and record the time
 * after each delivery.
 */
package me.draridor.chopsticks.pushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;

import me.draridor.chopsticks.R;
import me.draridor.chopsticks.U;

/**
 * support Beacon, cloud message pushing for foreground, background and even when screen's lock
 */
public class NotificationCenter implements IPushNotification {
    /**
     * Action that PushModeLifecycle's receiver filters on; the message travels under KEY_MESSAGE.
     */
    static final String ACTION_PUSH_DIALOG = "ACTION_PUSH_DIALOG";
    static final String KEY_MESSAGE = "KEY_MESSAGE";
    /**
     * Channel id used both when creating the Android 8+ channel and when building the
     * notification, so the two must match.
     */
    static final String CHANNEL_PUSH = "chopsticks.push";

    /**
     * {@literal time in seconds}
     */
    long timePostpone;
    /**
     * Small-icon resource ids; each stays 0 if its builder setter is not called.
     */
    private int iconPushPreLollipop, iconPushPostLollipop;
    /**
     * {@literal String key is made by BeaconData#getUniqueKey()}
     * {@literal Long value is the time of the last push}
     * {@link me.draridor.chopsticks.U.TIME#getSecondsSinceEpochDay()}
     *
     * @see me.draridor.chopsticks.U.TIME
     */
    HashMap<String, Long> timeMessagePush;

    /**
     * Used for system services, resources, starting the popup and the local broadcast manager.
     */
    private Context context;
    @NonNull
    private Class clazz;

    /**
     * Private, so Builder.build, with its routing-class check, is the only way to create an
     * instance.
     */
    private NotificationCenter(Builder builder) {
        this.context = builder.getContext();
        this.timePostpone = builder.getTimePostpone();
        this.iconPushPreLollipop = builder.getIconPushPreLollipop();
        this.iconPushPostLollipop = builder.getIconPushPostLollipop();
        this.timeMessagePush = builder.getTimeMessagePush();
        this.clazz = builder.getClazz();
    }

    /**
     * Cloud pushes skip the throttle and record no time, so every call delivers.
     */
    public void pushCloudMessage(String message, boolean fromBeacon, boolean fromService) {
        if (checkIfScreenOn()) {
            sendNavigationNotification(message, fromBeacon, fromService, clazz);
            if (ForeBackApplication.isInForeground) {
                sendDialogNotification(message, fromBeacon, fromService);
            }
        } else {
            sendFullScreenNotification(message, fromBeacon, fromService);
        }
    }

    /**
     * All three band methods share one throttle key per beacon, so a far push also suppresses a
     * near or immediate push from that beacon until timePostpone seconds have passed.
     */
    public void pushMessageFar(BeaconData beaconData, boolean fromBeacon, boolean fromService) {
        if (!isPushNeeded(beaconData)) {
            return;
        }
        String message = beaconData.getMessageFar();
        if (checkIfScreenOn()) {
            sendNavigationNotification(message, fromBeacon, fromService, clazz);
            if (ForeBackApplication.isInForeground) {
                sendDialogNotification(message, fromBeacon, fromService);
            }
        } else {
            sendFullScreenNotification(message, fromBeacon, fromService);
        }

        // The time is recorded after either branch has run.
        recordPushTime(beaconData);
    }

    public void pushMessageNear(BeaconData beaconData, boolean fromBeacon, boolean fromService) {
        if (!isPushNeeded(beaconData)) {
            return;
        }
        String message = beaconData.getMessageNear();
        if (checkIfScreenOn()) {
            sendNavigationNotification(message, fromBeacon, fromService, clazz);
            if (ForeBackApplication.isInForeground) {
                sendDialogNotification(message, fromBeacon, fromService);
            }
        } else {
            sendFullScreenNotification(message, fromBeacon, fromService);
        }

        recordPushTime(beaconData);
    }

    public void pushMessageImmediate(BeaconData beaconData, boolean fromBeacon, boolean fromService) {
        if (!isPushNeeded(beaconData)) {
            return;
        }
        String message = beaconData.getMessageImmediate();
        if (checkIfScreenOn()) {
            sendNavigationNotification(message, fromBeacon, fromService, clazz);
            if (ForeBackApplication.isInForeground) {
                sendDialogNotification(message, fromBeacon, fromService);
            }
        } else {
            sendFullScreenNotification(message, fromBeacon, fromService);
        }

        recordPushTime(beaconData);
    }

    /**
     * Example: last push at 1000 s with timePostpone 60. At 1059, 1000+60 > 1059, so the push is
     * skipped. At 1060 they are equal, so it pushes. A beacon never pushed has no entry and always
     * pushes, and a timePostpone of 0 lets every call through.
     */
    private boolean isPushNeeded(BeaconData beaconData) {
        String key = String.valueOf(beaconData.getUniqueKey());

        return timeMessagePush.get(key) == null
                || timeMessagePush.get(key) + timePostpone <= U.TIME.getSecondsSinceEpochDay();
    }

    /**
     * Overwrites any earlier time for this beacon, so the throttle window restarts at the latest
     * push.
     */
    private void recordPushTime(BeaconData beaconData) {
        String key = String.valueOf(beaconData.getUniqueKey());

        timeMessagePush.put(key, U.TIME.getSecondsSinceEpochDay());
    }

    /**
     * @return {@code true} if the screen is on
     */
    private boolean checkIfScreenOn() {
        // A false result sends the push to the full-screen popup instead of the status bar.
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    /**
     * for send push in the state of in background and in screen lock
     *
     * @param routingClass navigates user to the right activity
     */
    private void sendNavigationNotification(String message, boolean fromBeacon, boolean fromService, Class routingClass) {
        // The extras let the routing activity tell where the push came from and show its text.
        Intent intent = new Intent(context, routingClass);
        intent.putExtra(PUSH_FROM_BEACON, fromBeacon);
        intent.putExtra(PUSH_FROM_SERVICE, fromService);
        intent.putExtra(MESSAGE_PUSH, message);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every push,
        // replacing its extras with the latest message.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Android 8+ drops a notification whose channel does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(CHANNEL_PUSH,
                    context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Creating the channel again on every push is fine, since the platform keeps an existing
        // channel with the same id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_PUSH);

        // notifyId can be different id, or same id so that new notification will replace old one
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(getNotificationIcon())
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setVibrate(new long[]{1000, 1000});
        // Lock-screen visibility is set only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        // if builder is exactly same to previous build, notifyId must make it unique
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 0 makes each new push replace the previous notification instead of adding
        // another.
        notificationManager.notify(0, builder.build());
    }

    /**
     * Full screen notification popup should be used carefully because it should use only for
     * important calls.
     */
    private void sendFullScreenNotification(String message, boolean fromBeacon, boolean fromService) {
        // Carries the same extras as the notification, plus the routing class, so the popup can
        // forward the user.
        Intent pushFullScreenNotification = new Intent(context, PopupNotificationActivity.class);
        pushFullScreenNotification.putExtra(PUSH_FROM_BEACON, fromBeacon);
        pushFullScreenNotification.putExtra(PUSH_FROM_SERVICE, fromService);
        pushFullScreenNotification.putExtra(MESSAGE_PUSH, message);
        // A tap on the popup opens the routing activity, as the notification does.
        pushFullScreenNotification.putExtra(ROUTING_ACTIVITY, clazz);
        // NEW_TASK is required when context is not an Activity, and EXCLUDE_FROM_RECENTS keeps the
        // popup out of the recents list.
        pushFullScreenNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(pushFullScreenNotification);
    }

    /**
     * Sends only the message, not the source flags. It reaches a dialog only while some
     * PushModeLifecycle is bound.
     */
    private void sendDialogNotification(String message, boolean fromBeacon, boolean fromService) {
        Intent pushDialogIntent = new Intent();
        pushDialogIntent.setAction(ACTION_PUSH_DIALOG);
        pushDialogIntent.putExtra(KEY_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(pushDialogIntent);
    }

    /**
     * Lollipop and later get the post-Lollipop icon; older versions get the pre-Lollipop one.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? iconPushPostLollipop : iconPushPreLollipop;
    }

    private long postponeSeconds(int seconds) {
        return seconds;
    }

    /**
     * Context comes through the constructor. timePostpone defaults to 0, which turns the beacon
     * throttle off.
     */
    public static class Builder {
        private Context context;
        private long timePostpone;
        private HashMap<String, Long> timeMessagePush;
        private int iconPushPreLollipop, iconPushPostLollipop;
        private Class clazz;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimePostpone(long timePostpone) {
            this.timePostpone = timePostpone;
            return this;
        }

        /**
         * Notification icon for API levels below Lollipop.
         *
         * @param drawableId icon resource id
         */
        public Builder setIconPushPreLollipop(int drawableId) {
            iconPushPreLollipop = drawableId;
            return this;
        }

        public Builder setIconPushPostLollipop(int drawableId) {
            iconPushPostLollipop = drawableId;
            return this;
        }

        /**
         * help Push Notification Center to identify how to navigate users
         *
         * @param clazz Routing activity
         * @return this builder
         */
        public Builder setRoutingActivity(Class clazz) {
            this.clazz = clazz;
            return this;
        }

        public NotificationCenter build() {
            // Each build makes a fresh map, so centers built from one builder never share push
            // history.
            this.timeMessagePush = new HashMap<>();

            // A routing activity is required because every status-bar notification builds its
            // intent from it.
            if (clazz == null) {
                throw new NullPointerException("Notification routing class must not be null");
            } else {
                return new NotificationCenter(this);
            }
        }

        public Context getContext() {
            return context;
        }

        public long getTimePostpone() {
            return timePostpone;
        }

        public HashMap<String, Long> getTimeMessagePush() {
            return timeMessagePush;
        }

        public int getIconPushPreLollipop() {
            return iconPushPreLollipop;
        }

        public int getIconPushPostLollipop() {
            return iconPushPostLollipop;
        }

        public Class getClazz() {
            return clazz;
        }
    }
}
