/*
 * Static helpers with no instance state beyond one flag: logging switched by a process-wide debug
 * flag, a check of whether a service class is running, display-metric conversions in UI, and the
 * current time in TIME. Every member is static, so callers use the class directly.
 */
package me.draridor.chopsticks;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

/**
 * Small shared helpers: debug logging, service check, screen sizes and time.
 */
public class U {
    /**
     * Shared by every caller in the process; it starts true, so logs appear until setDebug(false).
     */
    private static boolean debug = true;

    public static void setDebug(boolean debug) {
        U.debug = debug;
    }

    /**
     * Logs at debug level; nothing is logged after setDebug(false).
     */
    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        // Asks for as many entries as possible and compares full class names. On newer Android
        // versions, getRunningServices lists only the caller's own services.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static class UI {
        public static int getScreenWidth(Context context) {
            // Raw pixels, not dp.
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        /**
         * Converts dp to whole pixels.
         */
        public static int getPx(Context context, int dp) {
            // For example, 10 dp at a density of 2.75 is 27.5 px, which rounds to 28.
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics()));
        }
    }

    public static class TIME {
        /**
         * Seconds since the epoch (1970-01-01T00:00Z).
         */
        public static long getSecondsSinceEpochDay() {
            // Integer division drops the remainder, so 1999 ms gives 1 second.
            return System.currentTimeMillis() / 1000;
        }
    }
}
