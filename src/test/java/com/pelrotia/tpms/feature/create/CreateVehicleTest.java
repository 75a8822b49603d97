/*
 * Clicks each of four vehicle-type buttons on a new ActivityCreateVehicle. Each click must finish
 * the activity with RESULT_OK, send one local tab_release broadcast and save a profile named by
 * the running count. The profiles build up across the loop because the stored list persists within
 * the test. So the n-th pass expects n broadcasts, n profiles and "Vehicle n" at the head. The
 * saved vehicle has a tire array of a fixed length per type, with only its first slots holding
 * configured tires numbered from "1".
 */
package com.pelrotia.tpms.feature.create;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreateVehicleTest {

    @Test
    public void eachTypeMakesNumberedVehicleWithItsTiresAndReleasesTabs() {
        Context app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver update a count held in an effectively
        // final local.
        int[] releases = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                releases[0]++;
            }
        }, new IntentFilter(Constants.ACTION.tab_release));
        // button, tire array length, configured tires
        int[][] types = {{R.id.btnWheel2, 10, 2}, {R.id.btnWheel3_1, 16, 3}, {R.id.btnWheel3_2, 6, 3}, {R.id.btnbike, 2, 2}};
        for (int n = 0; n < types.length; n++) {
            Activity activity = Robolectric.buildActivity(ActivityCreateVehicle.class).setup().get();
            activity.findViewById(types[n][0]).performClick();
            // Runs posted work, so the broadcast is delivered before the counter is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(n + 1, releases[0]);

            List<ProfileVehicle> profiles = new PreferenceHelper(app).getProfileList();
            assertEquals(n + 1, profiles.size());
            // The newest profile is at index 0: on the third pass the list has three entries and
            // its head is "Vehicle 3".
            assertEquals("Vehicle " + (n + 1), profiles.get(0).getName());
            Tire[] tires = profiles.get(0).getVehicle().getTires();
            assertEquals(types[n][1], tires.length);
            for (int i = 0; i < tires.length; i++) {
                // For example btnWheel3_1 gives 16 slots: slots 0 to 2 must hold tires and slots 3
                // to 15 must be null.
                assertEquals(i < types[n][2], tires[i] != null);
                if (tires[i] != null) {
                    assertEquals(String.valueOf(i + 1), tires[i].getPositionId());
                    assertTrue(tires[i].isConfigured());
                }
            }
        }
    }
}
