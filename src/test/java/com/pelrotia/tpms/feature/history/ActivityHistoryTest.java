/*
 * Drives ActivityHistory with history that HistoryRecorder wrote on two fake days, and with live
 * readings passed through BeaconService. The saved profile has six tire slots, with sensors on
 * tires 1 and 2 only. The rows helper renders each list row as title, pressure and temperature.
 * The list shows Present, Past High and Past Low, then the days with the newest first. Clicking a
 * tire box switches the list to that tire, a ranged beacon updates Present, and reset hides the
 * list and the boxes and empties the stored history. Services started through SensorFixtures are
 * destroyed after each test.
 */
package com.pelrotia.tpms.feature.history;

import static android.os.Looper.getMainLooper;
import static com.pelrotia.tpms.SensorFixtures.TRUCK;
import static com.pelrotia.tpms.SensorFixtures.beacon;
import static com.pelrotia.tpms.SensorFixtures.saveProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrotia.tpms.SensorFixtures;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.altbeacon.beacon.RangeNotifier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pelrotia.tpms") // the app's System.currentTimeMillis follows the fake clock
public class ActivityHistoryTest {
    /**
     * Filled by SensorFixtures.startBeaconService, so tearDown can destroy every service the test
     * started.
     */
    private final List<ServiceController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        started.forEach(ServiceController::destroy);
    }

    private static List<String> rows(ActivityHistory activity) {
        RecyclerView list = activity.findViewById(R.id.rv_history);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.tv_title_history)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_pressure_history)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_temperature_history)).getText());
        }
        return rows;
    }

    @Test
    public void perTireHistoryLiveReadingsAndResetThroughTheService() throws Exception {
        Application app = SensorFixtures.device();
        saveProfile(new MonitorData(), 6, "11A2B", "03C4D", null);
        HistoryRecorder recorder = new HistoryRecorder(app);
        String day1 = recorder.getQueryStringToday();
        // Day 1 for 11A2B averages (30+34)/2 = 32 psi and (20+24)/2 = 22 °C, which is the last
        // expected row.
        recorder.record("11A2B", 30, 20);
        recorder.record("11A2B", 34, 24);
        recorder.record("03C4D", 40, 30);
        // Moves the fake clock one day, so the next records fall on a new date query string.
        shadowOf(getMainLooper()).idleFor(Duration.ofDays(1));
        String day2 = recorder.getQueryStringToday();
        recorder.record("11A2B", 28, 18);
        RangeNotifier notifier = SensorFixtures.startBeaconService(started);

        ActivityHistory activity = Robolectric.buildActivity(ActivityHistory.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ViewGroup boxes = activity.findViewById(R.id.container_history);
        assertEquals(6, boxes.getChildCount());
        assertEquals(View.INVISIBLE, boxes.getChildAt(2).getVisibility()); // tire 3 has no sensor
        // High 34/24 comes from day 1 and low 28/18 from day 2. Tire 1 is selected at first, and
        // Present shows "-" before any live reading.
        assertEquals(Arrays.asList("Present - psi -°C", "Past High 34.0 psi 24.0 °C", "Past Low 28.0 psi 18.0 °C",
                day2 + " 28.0 psi 18.0 °C", day1 + " 32.0 psi 22.0 °C"), rows(activity));

        // Box 1 is tire 2, 03C4D. Its single record, 40/30, is at once its high, its low and its
        // day-1 mean.
        boxes.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("Present - psi -°C", "Past High 40.0 psi 30.0 °C", "Past Low 40.0 psi 30.0 °C",
                day1 + " 40.0 psi 30.0 °C"), rows(activity));

        // tire 2's sensor is heard: 32.6 psi, 26 ℃
        notifier.didRangeBeaconsInRegion(Arrays.asList(beacon(TRUCK, "0x3c4d", 0x16, 90)), null);
        shadowOf(getMainLooper()).idle();
        assertEquals("Present 32.6 psi 26.0 °C", rows(activity).get(0));

        // Reset hides the list and both sensor boxes and empties the stored history.
        activity.findViewById(R.id.btn_reset_history).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rv_history).getVisibility());
        assertEquals(View.INVISIBLE, boxes.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, boxes.getChildAt(1).getVisibility());
        assertTrue(new PreferenceHelper(app).getHistoryList().isEmpty());
    }
}
