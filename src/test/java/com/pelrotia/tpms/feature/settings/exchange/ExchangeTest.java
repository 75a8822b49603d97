/*
 * Robolectric test of the tire exchange screen. Before any profile is saved it checks that the
 * screen shows no boxes and keeps done disabled. Then, for each of four vehicle layouts, it stores
 * one profile whose tires carry sensor ids S1..Sn, opens ActivityExchange, picks the first two
 * tires, confirms, and checks two things: the two boxes trade screen positions, and the stored
 * tires trade sensor ids. A local-broadcast receiver counts tab_release broadcasts across all
 * layouts.
 */
package com.pelrotia.tpms.feature.settings.exchange;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.model.Vehicle;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final PreferenceHelper prefs = new PreferenceHelper(app);

    /**
     * Replaces the whole stored profile list with one profile named "V". Its tires 1..count are
     * configured, with position ids "1".."count" and sensor ids "S1".."Sn". Slots past count keep
     * whatever Vehicle(type) put there.
     */
    private void saveProfile(int type, int count) {
        Vehicle vehicle = new Vehicle(type);
        for (int i = 0; i < count; i++) {
            Tire tire = new Tire();
            tire.setPositionId(String.valueOf(i + 1));
            tire.setSensorId("S" + (i + 1));
            tire.setConfigured(true);
            vehicle.getTires()[i] = tire;
        }
        ProfileVehicle profile = new ProfileVehicle();
        profile.setName("V");
        profile.setVehicle(vehicle);
        profile.setMonitor(new MonitorData());
        // Overwriting the list means each loop pass starts from a single fresh profile, and the
        // earlier pass's swap is gone.
        prefs.setProfileList(new ArrayList<>(Collections.singletonList(profile)));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoPickedTiresSwapPlacesAndAreSaved() {
        ActivityExchange empty = Robolectric.buildActivity(ActivityExchange.class).setup().get();
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.container_exchange)).getChildCount());
        assertFalse(empty.getBottomBarDone().isEnabled());

        // A one-element array lets the anonymous receiver increment a counter captured from the
        // enclosing method.
        int[] releases = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                releases[0]++;
            }
        }, new IntentFilter(Constants.ACTION.tab_release));
        // vehicle type, then its boxes in tire order
        int[][] types = {{2, R.id.box_right, R.id.box_left}, {6, R.id.box_front, R.id.box_rear_left, R.id.box_rear_right},
                {10, R.id.box_right, R.id.box_left}, {16, R.id.box_front_left, R.id.box_front_right, R.id.box_rear}};
        // Each row holds the vehicle type followed by that layout's box ids in tire order. Types 2
        // and 10 have two tires; types 6 and 16 have three.
        for (int[] type : types) {
            int count = type.length - 1;
            saveProfile(type[0], count);
            ActivityController<ActivityExchange> controller = Robolectric.buildActivity(ActivityExchange.class).setup();
            ActivityExchange activity = controller.get();
            // Runs work posted to the main looper so the boxes are laid out and labelled before
            // they are read.
            idle();
            View done = activity.getBottomBarDone();
            CheckBox[] boxes = new CheckBox[count];
            for (int i = 0; i < count; i++) {
                boxes[i] = activity.findViewById(type[i + 1]);
                assertEquals(String.valueOf(i + 1), boxes[i].getText().toString());
                boxes[i].performClick();
            }
            if (count == 3) assertFalse(boxes[2].isChecked());
            assertTrue(done.isEnabled());
            // Unchecking one of the two picks disables done; re-checking it enables done again.
            boxes[1].performClick();
            assertFalse(done.isEnabled());
            boxes[1].performClick();
            assertTrue(done.isEnabled());

            // Positions are captured before confirming so the swap can be checked against them
            // afterwards.
            float x0 = boxes[0].getX(), y0 = boxes[0].getY(), x1 = boxes[1].getX(), y1 = boxes[1].getY();
            done.performClick();
            // Advances the fake clock one second so delayed work from the swap has finished before
            // positions are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(done.isEnabled());
            assertFalse(boxes[0].isChecked() || boxes[1].isChecked());
            assertEquals(x1, boxes[0].getX(), 0.5f);
            assertEquals(y1, boxes[0].getY(), 0.5f);
            assertEquals(x0, boxes[1].getX(), 0.5f);
            assertEquals(y0, boxes[1].getY(), 0.5f);

            // Reads back from preferences to prove the swap was saved: tire 0 now holds S2, tire 1
            // holds S1, and a third tire keeps S3.
            Tire[] tires = prefs.getProfileList().get(0).getVehicle().getTires();
            assertEquals(type[0], tires.length);
            assertEquals("S2", tires[0].getSensorId());
            assertEquals("S1", tires[1].getSensorId());
            if (count == 3) assertEquals("S3", tires[2].getSensorId());
            activity.getBottomBarBack().performClick();
            assertTrue(activity.isFinishing());
            // The controller is torn down before the next layout opens its own screen.
            controller.pause().stop().destroy();
        }
        // Four equals the number of layouts in types, one release per loop pass.
        assertEquals(4, releases[0]);
    }
}
