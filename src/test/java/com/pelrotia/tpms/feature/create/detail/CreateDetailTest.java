/*
 * For each part code (2, 6, 10, 16) passed as the tire_vehicle extra, ActivityCreateDetail shows
 * check boxes in a container specific to that part. Done stays disabled until a box is ticked. A
 * ticked box is labelled with its tire number, and an unticked one goes back to "?". Done then
 * finishes with RESULT_OK and saves, at the front of the stored list, a profile named by the
 * running count. Its tire array is as long as the part code, and only the ticked slot is filled.
 * Profiles build up across the loop.
 */
package com.pelrotia.tpms.feature.create.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.pelrotia.CustomBottomBarActivity;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreateDetailTest {

    @Test
    public void tickedTiresAreSavedAsNumberedVehicleAndDoneNeedsATick() {
        // part, container of the ticked boxes, box count
        int[][] parts = {{2, R.id.rl_container_part_bike_create, 2}, {6, R.id.rl_container_part_trailer_create, 3},
                {10, R.id.rl_container_part_head_create, 2}, {16, R.id.rl_container_part_all_create, 3}};
        PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());
        for (int n = 0; n < parts.length; n++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCreateDetail.class)
                    .putExtra(Constants.key.tire_vehicle, parts[n][0]);
            CustomBottomBarActivity activity = Robolectric.buildActivity(ActivityCreateDetail.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View done = activity.getBottomBarDone();
            assertFalse(done.isEnabled());

            ViewGroup container = activity.findViewById(parts[n][1]);
            int count = parts[n][2];
            // The boxes are the container's last count children. With 5 children and a count of 3,
            // the boxes are children 2, 3 and 4.
            CheckBox first = (CheckBox) container.getChildAt(container.getChildCount() - count);
            CheckBox last = (CheckBox) container.getChildAt(container.getChildCount() - 1);
            first.performClick();
            assertEquals("1", first.getText().toString());
            assertTrue(done.isEnabled());
            first.performClick();
            assertEquals("?", first.getText().toString());
            // Unticking the only ticked box disables Done again, so Done follows whether any box
            // is ticked.
            assertFalse(done.isEnabled());
            last.performClick();
            // The last box is labelled with the box count, for example "3" for part 6.
            assertEquals(String.valueOf(count), last.getText().toString());
            done.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

            ProfileVehicle profile = prefs.getProfileList().get(0);
            assertEquals("Vehicle " + (n + 1), profile.getName());
            Tire[] tires = profile.getVehicle().getTires();
            assertEquals(parts[n][0], tires.length);
            // Only slot count-1 is filled: for part 6 that is tires[2], with position id "3".
            for (int i = 0; i < tires.length; i++) assertEquals(i == count - 1, tires[i] != null);
            assertEquals(String.valueOf(count), tires[count - 1].getPositionId());
        }
        // One profile per loop pass gives four in all.
        assertEquals(4, prefs.getProfileList().size());
    }
}
