/*
 * Checks how TireStatusDetecor turns one sensor reading into status callbacks and error texts, and
 * how ErrorDescriber names a tire. Each case builds a fresh vehicle with a single tire carrying
 * sensor "S", with front limits of 29.6–35.4 psi and 60 ℃ and rear limits left at their defaults.
 * It runs detect once and compares the recorded callbacks in order. The expectations show status
 * -1 for a reading within limits, 0 for pressure, 1 for temperature and 3 for battery, with every
 * status reported before any error text.
 */
package com.pelrotia.tpms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.Resources;

import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.model.Vehicle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TireStatusDetecorTest {
    private static final String PRESSURE = " pressure is out of range. Please check the tire.";

    /** Statuses as "position:status" and error texts, in callback order, for sensor S at tire index. */
    private static List<String> detect(int count, int index, double pressure, int temperature, int battery) {
        // Only the slot at index gets a Tire, with position index + 1 and sensor "S", the same id
        // later passed to the detector.
        Vehicle vehicle = new Vehicle(count);
        Tire tire = new Tire();
        tire.setPositionId(String.valueOf(index + 1));
        tire.setSensorId("S");
        vehicle.getTires()[index] = tire;
        MonitorData monitor = new MonitorData(); // rear: 26-43 psi, 40 ℃
        monitor.setFrontTireRangeStart(29.6);
        monitor.setFrontTireRangeEnd(35.4);
        monitor.setFrontTireTemperature(60);
        ProfileVehicle profile = new ProfileVehicle();
        profile.setVehicle(vehicle);
        profile.setMonitor(monitor);
        List<String> calls = new ArrayList<>();
        // Both callbacks append to one list, so the assertions see statuses and texts interleaved
        // exactly in call order.
        new TireStatusDetecor(RuntimeEnvironment.getApplication(), profile, new IErrorDetector() {
            @Override
            public void onAnyErrorFound(String sensor, String text) {
                calls.add(text);
            }

            @Override
            public void onStatusDetected(String position, int status, double p, int t, boolean signal) {
                calls.add(position + ":" + status);
            }
        }, "S", pressure, temperature, battery).detect();
        return calls;
    }

    @Test
    public void pressureLimitsAreRoundedAndInclusive() {
        // Front limits 29.6 and 35.4 become 30 and 35 before comparison. Both ends count as within
        // range, as does a temperature equal to the 60 ℃ maximum.
        assertEquals(Arrays.asList("1:-1"), detect(6, 0, 30.0, 60, 0)); // 29.6 -> 30; 60 is the maximum
        assertEquals(Arrays.asList("1:-1"), detect(6, 0, 35.0, 20, 0)); // 35.4 -> 35
        // 29.9 is below the rounded lower limit of 30, so pressure status 0 comes first, then its
        // text.
        assertEquals(Arrays.asList("1:0", "Tire 1" + PRESSURE), detect(6, 0, 29.9, 20, 0));
        assertEquals(Arrays.asList("1:0", "Tire 1" + PRESSURE), detect(6, 0, 35.2, 20, 0));
    }

    @Test
    public void frontLimitsForFirstTireOrFirstTwoOfTenAndSixteen() {
        // With six tires, tire 2 uses rear limits: 42 psi and 40 ℃ fit the default rear range of
        // 26–43 psi and 40 ℃.
        assertEquals(Arrays.asList("2:-1"), detect(6, 1, 42.0, 40, 0));
        assertEquals(Arrays.asList("2:1", "Tire 2 temperature is too high. Please check the tire."), detect(6, 1, 30.0, 41, 0));
        // With 16 or 10 tires, tire 2 is front, so 42 psi exceeds the rounded front maximum of 35.
        assertEquals(Arrays.asList("2:0", "Tire 2" + PRESSURE), detect(16, 1, 42.0, 20, 0));
        assertEquals(Arrays.asList("2:0", "Tire 2" + PRESSURE), detect(10, 1, 42.0, 20, 0));
        // Tire 3 of 16 is back on rear limits, where 42 psi and 40 ℃ pass.
        assertEquals(Arrays.asList("3:-1"), detect(16, 2, 42.0, 40, 0));
    }

    @Test
    public void allErrorsAtOnceAndBattery() {
        // With every limit broken, the statuses come battery first, then pressure, then
        // temperature, while the texts follow in pressure, temperature, battery order.
        assertEquals(Arrays.asList("10:3", "10:0", "10:1", "Tire 10" + PRESSURE,
                "Tire 10 temperature is too high. Please check the tire.",
                "Tire 10 sensor battery is low. Please check the tire."), detect(10, 9, 50.0, 70, 1));
        assertEquals(Arrays.asList("2:3", "Tire 2 sensor battery is low. Please check the tire."), detect(2, 1, 30.0, 20, 1));
    }

    @Test
    public void tireCountsWithoutACase() {
        // A four-tire vehicle yields no callbacks at all, even with every value out of range.
        assertEquals(Arrays.asList(), detect(4, 0, 10.0, 90, 1));
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // describeError takes the tire count and a zero-based index: index 15 of 16 names tire 16,
        // and a count of two still names index 5 as tire 6.
        assertEquals("Tire 16" + PRESSURE, ErrorDescriber.describeError(res, 16, 15, ErrorDescriber.ERROR_PRESSURE));
        assertEquals("Tire 6" + PRESSURE, ErrorDescriber.describeError(res, 2, 5, ErrorDescriber.ERROR_PRESSURE));
        // An index equal to the count, or index 0 with four tires, gives null rather than text.
        assertNull(ErrorDescriber.describeError(res, 6, 6, ErrorDescriber.ERROR_PRESSURE));
        assertNull(ErrorDescriber.describeError(res, 10, 10, ErrorDescriber.ERROR_BATTERY));
        assertNull(ErrorDescriber.describeError(res, 4, 0, ErrorDescriber.ERROR_TEMPERATURE));
    }
}
