package me.draridor.chopsticks.pushNotification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.draridor.chopsticks.R;

/**
 * Shown by NotificationCenter when the screen is off. A tap opens the routing activity;
 * subclasses may override handleRedirectEvent to act on it otherwise.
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
     * What a tap on ll_notification_popup runs: by default it opens the routing activity that
     * NotificationCenter passed, with the push's extras, and closes the popup.
     */
    protected void handleRedirectEvent() {
        Class routing = (Class) getIntent().getSerializableExtra(ROUTING_ACTIVITY);
        if (routing == null) return;
        startActivity(new Intent(this, routing).putExtras(getIntent()));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_notification);

        ll_notification_popup = findViewById(R.id.ll_notification_popup);
        activity_alert = findViewById(R.id.activity_popup_notification);
        alertMessage = findViewById(R.id.alertmessage);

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
