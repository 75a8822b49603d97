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
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.model.Vehicle;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The device as StartApp sets it up, the profiles the create screen saves, and row taps. */
public final class SettingsTestSupport {

    /** Saves "Car 1" with tires 1..count in an array of the given vehicle type, as ActivityCreateVehicle does. */
    public static ProfileVehicle saveProfile(int type, int count) {
        ProfileVehicle profile = new ProfileVehicle();
        profile.setName("Car 1");
        Vehicle vehicle = new Vehicle(type);
        for (int i = 0; i < count; i++) {
            Tire tire = new Tire();
            tire.setPositionId(String.valueOf(i + 1));
            tire.setConfigured(true);
            vehicle.getTires()[i] = tire;
        }
        profile.setVehicle(vehicle);
        profile.setMonitor(new MonitorData());
        PreferenceHelper helper = new PreferenceHelper(RuntimeEnvironment.getApplication());
        List<ProfileVehicle> list = new ArrayList<>();
        list.add(profile);
        helper.setProfileList(list);
        helper.setVehicleIndex("2");
        return profile;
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
