package me.draridor.chopsticks.pushNotification;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Life Cycle of managing EACH specific type of push mode
 * <p/>
 * A simple class for those who hate on the callback
 * <p/>
 * How to use:
 * <p/>
 * <p>
 * In Activity: <br>
 * // in onCreate <br>
 * pushModeLifecycle = new PushModeLifecycle(this); <br>
 * pushModeLifecycle.initialize(); <br>
 * // in onResume <br>
 * pushModeLifecycle.bind(); <br>
 * // in onPause <br>
 * pushModeLifecycle.unbind(); <br>
 */
public class PushModeLifecycle {

    /**
     * The dialog is built from this context, so pass an Activity; an AlertDialog needs an activity
     * window.
     */
    Context context;
    IntentFilter intentFilter;
    DialogNotificationReceiver dialogNotificationReceiver;

    public PushModeLifecycle(Context context) {
        this.context = context;
    }

    /**
     * bind and unbind use the filter and receiver created here, so this must be called before
     * them.
     */
    public void initialize() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(NotificationCenter.ACTION_PUSH_DIALOG);
        dialogNotificationReceiver = new DialogNotificationReceiver();
    }

    /**
     * The flag and the registration must follow onResume and onPause. Otherwise dialogs are
     * broadcast to no receiver, or are never sent.
     */
    public void bind() {
        ForeBackApplication.isInForeground = true;
        LocalBroadcastManager.getInstance(context).registerReceiver(dialogNotificationReceiver, intentFilter);
    }

    public void unbind() {
        ForeBackApplication.isInForeground = false;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(dialogNotificationReceiver);
    }

    /**
     * Receives the local broadcast from NotificationCenter.sendDialogNotification and shows its
     * message in a dialog.
     */
    private class DialogNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(NotificationCenter.ACTION_PUSH_DIALOG)) {
                showDialog(intent.getStringExtra(NotificationCenter.KEY_MESSAGE));
            }
        }
    }

    void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("推播訊息");
        builder.setMessage(message);
        builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
