/*
 * Receives broadcasts but takes no action: onReceive returns immediately for any intent.
 */
package me.draridor.chopsticks.pushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
