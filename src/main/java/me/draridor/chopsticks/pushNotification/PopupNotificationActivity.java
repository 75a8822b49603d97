package me.draridor.chopsticks.pushNotification;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.draridor.chopsticks.R;

/**
 * Shown by NotificationCenter when the screen is off. Subclasses override handleRedirectEvent to
 * act on a tap.
 */
public class PopupNotificationActivity extends Activity implements IPushNotification {
    private static final String TAG = PopupNotificationActivity.class.getSimpleName();
    private boolean FROM_BEACON;
    private boolean FROM_SERVICE;
    private String message;
    private LinearLayout ll_notification_popup;
    private RelativeLayout activity_alert;
    private TextView alertMessage;

    /**
     * Empty by default; this is what a tap on ll_notification_popup runs.
     */
    protected void handleRedirectEvent() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_notification);

        ll_notification_popup = (LinearLayout) findViewById(R.id.ll_notification_popup);
        activity_alert = (RelativeLayout)findViewById(R.id.activity_popup_notification);
        alertMessage = (TextView)findViewById(R.id.alertmessage);

        Bundle extras = getIntent().getExtras();
        // With no extras, message stays null and both flags stay false.
        if (extras != null) {
            message = extras.getString(MESSAGE_PUSH);
            FROM_SERVICE = extras.getBoolean(PUSH_FROM_SERVICE);
            FROM_BEACON = extras.getBoolean(PUSH_FROM_BEACON);
        }

        // These flags let the popup turn the screen on and show above the lock screen, which
        // matches the screen-off path that starts it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        alertMessage.setText(message);

        ll_notification_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRedirectEvent();
            }
        });
    }
}
