/*
 * HistoryRecorder keeps one History per recorded profile sensor, with one record per day holding
 * running means and a count. It keeps at most seven days, dropping the oldest first. The pressure
 * and temperature extremes still include readings from dropped days. Readings from sensors that
 * are not on the profile are ignored. The fake clock is advanced one day at a time through the
 * main looper.
 */
package com.pelrotia.tpms.feature.history;

import static android.os.Looper.getMainLooper;
import static com.pelrotia.tpms.SensorFixtures.saveProfile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.pelrotia.tpms.model.History;
import com.pelrotia.tpms.model.HistoryRecord;
import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pelrotia.tpms") // the app's System.currentTimeMillis follows the fake clock
public class HistoryRecorderTest {

    @Test
    public void dailyRunningMeansSevenDaysKeptAndExtremes() {
        saveProfile(new MonitorData(), 6, "11A2B", "03C4D");
        PreferenceHelper helper = new PreferenceHelper(RuntimeEnvironment.getApplication());
        HistoryRecorder recorder = new HistoryRecorder(RuntimeEnvironment.getApplication());
        recorder.record("11A2B", 30, 20);
        recorder.record("11A2B", 33, 23);
        recorder.record("11A2B", 36, 17);
        // Ignored: only 11A2B has recorded, so there is one History, even though the profile has
        // two sensors.
        recorder.record("99999", 50, 90); // not on the profile
        List<History> histories = helper.getHistoryList();
        assertEquals(1, histories.size());
        HistoryRecord today = histories.get(0).getRecords().get(0);
        assertEquals(3, today.getCount());
        // Means of three readings: (30+33+36)/3 = 33 psi and (20+23+17)/3 = 20 °C.
        assertEquals(33.0, today.getPressureAvg(), 1e-9);
        assertEquals(20.0, today.getTemperatureAvg(), 1e-9);

        String day2 = null;
        // Days 2 to 8 each add one reading. That makes eight days, so day 1 is dropped and days 2
        // to 8 remain.
        for (int day = 2; day <= 8; day++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofDays(1));
            if (day == 2) day2 = recorder.getQueryStringToday();
            recorder.record("11A2B", 32, 21);
        }
        History history = helper.getHistoryList().get(0);
        List<HistoryRecord> records = history.getRecords();
        assertEquals(7, records.size());
        assertEquals(day2, records.get(0).getDateQueryString());
        assertEquals(recorder.getQueryStringToday(), records.get(6).getDateQueryString());
        assertEquals(1, records.get(6).getCount());
        // extremes still cover the dropped first day
        assertEquals("36.0 30.0 23 17", history.getHighestPressure() + " " + history.getLowestPressure() + " "
                + history.getHighestTemperature() + " " + history.getLowestTemperature());
    }
}
