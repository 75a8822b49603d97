package com.pelrotia.tpms.feature.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.pelrotia.tpms.SensorFixtures;
import com.pelrotia.tpms.feature.main.MainActivity;
import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.model.ProfileVehicle;


import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The profiles the create screen saves, MainActivity as the launcher opens it, and row taps. */
public final class SettingsTestSupport {

    /** Saves "Vehicle 1" with tires 1..count (no sensor learned) in an array of the given vehicle type. */
    public static ProfileVehicle saveProfile(int type, int count) {
        return SensorFixtures.saveProfile(new MonitorData(), type, new String[count]);
    }

    private static ActivityController<MainActivity> main;

    /** MainActivity as LauncherActivity opens it; {@link #closeMain} must end it (its receivers outlive the test). */
    public static MainActivity startMain() {
        Application app = SensorFixtures.device();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        return main.get();
    }

    public static void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
    }

    /** A finger tap on the row at position. */
    public static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
