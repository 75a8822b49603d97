/*
 * Broadcast receiver whose onReceive ignores every intent it gets and does nothing.
 */
package com.pelrotia.tpms.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KeepAliveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
