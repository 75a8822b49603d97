/*
 * Pins UnitConverter's temperature and pressure conversions, their rounding, and which integer
 * code picks which unit. The codes are numbered differently across methods. The temperature value
 * and string methods take 1 for Celsius and 2 for Fahrenheit, while the WithUnit variant takes 0
 * and 1. Pressure from kPa takes 1 for kPa, 2 for psi and 3 for bar, while pressure from psi
 * starts kPa at 0.
 */
package com.pelrotia.tpms.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitConverterTest {

    @Test
    public void temperatureCodesAreOneBasedExceptWithUnit() {
        // Code 1 keeps Celsius but rounds to one decimal, turning 25.46 into 25.5; code 0 returns
        // the input untouched.
        assertEquals(25.5f, UnitConverter.toTargetTemperatureUnit(1, 25.46f), 0f);
        assertEquals(86.0f, UnitConverter.toTargetTemperatureUnit(2, 30f), 0f);
        assertEquals(25.46f, UnitConverter.toTargetTemperatureUnit(0, 25.46f), 0f);
        // The plain string drops the fraction, so 25.94 gives "25", while the WithUnit form
        // rounds, so 25.5 gives "26".
        assertEquals("25", UnitConverter.toTargetTemperatureUnitString(1, 25.94f));
        assertEquals("77", UnitConverter.toTargetTemperatureUnitString(2, 25f));
        assertEquals("26 ˚C", UnitConverter.toTargetTemperatureUnitStringWithUnit(0, 25.5f));
        assertEquals("77 ˚F", UnitConverter.toTargetTemperatureUnitStringWithUnit(1, 25f));
    }

    @Test
    public void pressureFromKpaOneBasedAndFromPsiZeroBased() {
        // 200 kPa is about 29.0 psi, and 250 kPa is 2.5 bar.
        assertEquals(29.0f, UnitConverter.toTargetPreasureUnit(2, 200f), 0f);
        assertEquals(2.5f, UnitConverter.toTargetPreasureUnit(3, 250f), 0f);
        assertEquals(200.0f, UnitConverter.toTargetPreasureUnit(1, 200.04f), 0f);
        // The input here is psi: 32 psi times about 6.895 gives 220.6 kPa.
        assertEquals("220.6", UnitConverter.toTargetPressureUnitString(0, 32f));
        assertEquals("32.5", UnitConverter.toTargetPressureUnitString(1, 32.46f));
        // 50 psi is about 3.45 bar and 3.52 kg/cm², shown as "3.4" and "3.5".
        assertEquals("3.4", UnitConverter.toTargetPressureUnitString(2, 50f));
        assertEquals("3.5", UnitConverter.toTargetPressureUnitString(3, 50f));
        // The second argument picks the unit with the kPa-based codes, 2 for psi and 3 for bar;
        // the output keeps one decimal in the first case and two in the second.
        assertEquals("29.0 psi", UnitConverter.toTargetPreasureUnitStringWithUnit(3, 2, 200f));
        assertEquals("2.35 Bar", UnitConverter.toTargetPreasureUnitStringWithUnit(2, 3, 235f));
        assertEquals("Kg/cm²", UnitConverter.getTargetPressureUnitString(3));
        // A code past the known units gives an empty string.
        assertEquals("", UnitConverter.getTargetPressureUnitString(4));
    }
}
