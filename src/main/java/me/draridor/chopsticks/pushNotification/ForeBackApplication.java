/*
 * Holds the static foreground flag that PushModeLifecycle sets and NotificationCenter reads to
 * decide whether to show a dialog.
 */
package me.draridor.chopsticks.pushNotification;

import android.app.Application;

/**
 * example
 * <p/>
 * <application
 * android:name=".pushNotification.ForeBackApplication">
 */
public class ForeBackApplication extends Application {
    public static boolean isInForeground;
}
