package com.pelrotia.tpms.service.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.main.MainActivity;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Posts the tire-error notification whose text comes from the error_tire extra. IntentService
 * handles one intent at a time on its worker thread.
 */
public class NotificationService extends IntentService {

    private static final String CHANNEL_ID = "pelrotia.tpms.notification";
    private static final long INTERVAL_VIBRATE = 500;
    private PreferenceHelper helper;
    private File[] sounds;
    private NotificationManager notificationManager;
    private NotificationChannel notificationChannel;

    public NotificationService() {
        super(NotificationService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        helper = new PreferenceHelper(this);

        // The sound list is read once per service instance, sorted by name as RingtoneActivity
        // lists it. If the directory is absent, sounds stays null and sound_file stays null for
        // every intent.
        File dir = new File(Constants.sound_path);
        if (dir.exists())
            sounds = dir.listFiles();
        if (sounds != null)
            Arrays.sort(sounds);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Intents that carry no extras post nothing.
        if (intent.getExtras() == null) return;

        String id = intent.getStringExtra(Constants.key.id_sensor);
        String error = intent.getStringExtra(Constants.key.error_tire);

        Uri sound_file = null;

        if (sounds != null && sounds.length > 0) {

            // The stored ringtone is a string index into the sorted files, and -1 means no sound.
            // With no stored value, or an index past the files now found, the first file is used,
            // as RingtoneActivity shows it.
            if (helper.getRingtone() != null) {
                int sound_id = Integer.parseInt(helper.getRingtone());
                if (sound_id != -1) {
                    sound_file = Uri.fromFile(sounds[sound_id < sounds.length ? sound_id : 0]);
                }
            } else {
                sound_file = Uri.fromFile(sounds[0]);
            }

        }


        final Intent notificationIntent = new Intent(this, MainActivity.class);
        // Tapping the entry opens MainActivity on the dashboard. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras.
        notificationIntent.putExtra(Constants.key.navigation_to_dashboard, true);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final AudioAttributes audioAtr = new AudioAttributes.Builder().
                    setUsage(AudioAttributes.USAGE_NOTIFICATION).
                    setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN).
                    build();

            // A channel's sound cannot change once the channel exists, so the file name goes into
            // the id. For example, a file ping.ogg gives pelrotia.tpms.notification.ping.ogg.
            String CHANNEL_ID_SOUND = CHANNEL_ID + (sound_file != null ? "." + sound_file.getLastPathSegment() : "");

            // The channel object is reused for later intents handled by this service instance while
            // the sound, and so the id, stays the same.
            if (notificationChannel == null || !notificationChannel.getId().equals(CHANNEL_ID_SOUND)) {
                notificationChannel = new NotificationChannel(CHANNEL_ID_SOUND, "Beacon Service", NotificationManager.IMPORTANCE_DEFAULT);
            }
            notificationChannel.enableVibration(true);
            notificationChannel.enableLights(true);
            notificationChannel.setSound(sound_file, audioAtr);

            // Registering an id that already exists does not change its sound or vibration. The
            // settings above take effect only the first time an id is registered.
            notificationManager.createNotificationChannel(notificationChannel);

            // Set the info for the views that show in the notification panel.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID_SOUND);

            notification.setContentTitle(getResources().getString(R.string.app_name))  // the label of the entry
                    .setContentText(error)  // the text of the entry
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_notification_error)  // the icon of the entry
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setContentIntent(contentIntent);
            // Both branches post under ERROR_STATUS, so a new error replaces the previous entry
            // instead of stacking.
            notificationManager.notify(Constants.NOTIFICATION_ID.ERROR_STATUS, notification.build());

        } else {

            NotificationCompat.Builder notification = new NotificationCompat.Builder(this);

            // The vibration pattern {500, 500} means wait 500 ms, then vibrate for 500 ms.
            notification.setContentTitle(getResources().getString(R.string.app_name))  // the label of the entry
                    .setContentText(error)  // the text of the entry
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_notification_error)  // the icon of the entry
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setContentIntent(contentIntent)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setSound(sound_file)
                    .setVibrate(new long[]{INTERVAL_VIBRATE, INTERVAL_VIBRATE});
            notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notification.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            // With a full-screen intent, MainActivity may open directly instead of only showing
            // the entry.
            notification.setFullScreenIntent(contentIntent, true);

            notificationManager.notify(Constants.NOTIFICATION_ID.ERROR_STATUS, notification.build());
        }

        try {
            // This holds the worker thread for one second, so queued intents are posted at least a
            // second apart.
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
