/*
 * Converts readings to display units: temperatures given in Celsius, and pressures given in kPa
 * or, for toTargetPressureUnitString, in psi. Rounding is half-up through BigDecimal, and an
 * unknown unit code returns the input as it came, or an empty label. The unit codes are not
 * shared. The float and plain-string temperature methods, toTargetPreasureUnit and
 * toTargetPreasureUnitStringWithUnit count from 1. toTargetTemperatureUnitStringWithUnit,
 * toTargetPressureUnitString and getTargetPressureUnitString count from 0.
 */
package com.pelrotia.tpms.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class UnitConverter {

    /**
     * @param targetUnitType : 1=℃, 2=℉
     * @param value : original value (℃)
     */
    public static float toTargetTemperatureUnit(int targetUnitType, float value) {

        DecimalFormat df = new DecimalFormat("#.#");
        switch (targetUnitType) {
            // new BigDecimal takes the float's exact binary value, so a reading that prints as
            // x.x5 may round either way.
            case 1 : // Celsius
                // 其實就是沒有計算直接回傳自帶值
                return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            // Example: 36.6 ℃ gives 36.6 * 9 / 5 + 32 = 97.88, rounded to 97.9 ℉.
            case 2 : // Fahrenheit
                // 另外華式定義取到小數點後1位最剛好
                return new BigDecimal(value * 9.0F / 5.0F + 32.0F).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            default :
                return value;
        }
    }

    /**
     * @param targetUnitType : 1=℃, 2=℉
     * @param value : original value (℃)
     */
    public static String toTargetTemperatureUnitString(int targetUnitType, float value) {
        switch (targetUnitType) {
            case 1 : // Celsius
                // Rounding to one decimal and then intValue truncates toward zero: 36.6 gives
                // "36", while 36.96 first becomes 37.0 and gives "37".
                return String.valueOf(new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).intValue());
            case 2 : // Fahrenheit
                return String.valueOf(new BigDecimal(value * 9.0F / 5.0F + 32.0F).setScale(1, BigDecimal.ROUND_HALF_UP).intValue());
            default :
                return String.valueOf(value);
        }
    }

    /**
     * @param targetUnitType : 0=℃, 1=℉
     * @param value : original value (℃)
     */
    public static String toTargetTemperatureUnitStringWithUnit(int targetUnitType, float value) {
        switch (targetUnitType) {
            case 0 : // Celsius
                // Here the value is rounded half-up to a whole number with a unit suffix: 36.6
                // gives "37 ˚C", and for code 1 it goes to 97.88 and gives "98 ˚F".
                return String.valueOf(new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP).intValue()) + " ˚C";
            case 1 : // Fahrenheit
                return String.valueOf(new BigDecimal(value * 9.0F / 5.0F + 32.0F).setScale(0, BigDecimal.ROUND_HALF_UP).intValue()) + " ˚F";
            default :
                // An unknown code gives the raw Celsius value with no unit suffix.
                return String.valueOf(value);
        }
    }

    /**
     * @param targetUnitType : 1=Kpa, 2=psi, 3=Bar, 4=Kg/cm2
     * @param value : original value (Kpa)
     */
    public static float toTargetPreasureUnit(int targetUnitType, float value) {

        // Example for 220 kPa: code 2 gives 0.145038 * 220 = 31.908, so 31.9 psi; code 3 gives 2.2
        // Bar; code 4 gives 2.244, so 2.2 Kg/cm².
        switch (targetUnitType) {
            case 1 : // Kpa
                return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            case 2 : // Psi
                return new BigDecimal(0.145038f * value).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            case 3 : // Bar
                return new BigDecimal(0.01f * value).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            case 4 : // Kg/cm2
                return new BigDecimal(0.0102f * value).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            default :
                return value;
        }
    }

    /**
     * @param targetUnitType : 0=Kpa, 1=psi, 2=Bar, 3=Kg/cm2
     * @param value : original value (psi)
     */
    public static String toTargetPressureUnitString(int targetUnitType, float value) {
        // Input is psi, not kPa. Example for 32 psi: code 0 gives 220.63, so "220.6"; code 2 gives
        // 2.206, so "2.2"; code 3 gives 2.2498, so "2.2". Passing through a float keeps ".0" on
        // whole values, so 32 psi at code 1 gives "32.0".
        switch (targetUnitType) {
            case 0 : // Kpa
                return String.valueOf(new BigDecimal(value * 6.89476f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
            case 1 : // Psi
                return String.valueOf(new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
            case 2 : // Bar
                return String.valueOf(new BigDecimal(value * 0.0689476f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
            case 3 : // Kg/cm2
                return String.valueOf(new BigDecimal(value * 0.070307f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
            default :
                return String.valueOf(value);
        }
    }

    /**
     * @param unitSource : number of decimal places (psi always uses 0)
     * @param targetUnitType : 1=Kpa, 2=psi, 3=Bar, 4=Kg/cm2
     * @param value : original value (Kpa)
     */
    public static String toTargetPreasureUnitStringWithUnit(int unitSource, int targetUnitType, float value) {
        // unitSource sets the decimal places for kPa, Bar and Kg/cm². Converting back through
        // floatValue drops trailing zeros, so 2.20 shows as "2.2", and psi shows as, for example,
        // "32.0 psi", not "32".
        switch (targetUnitType) {
            case 1 : // Kpa
                return String.valueOf(new BigDecimal(value).setScale(unitSource, BigDecimal.ROUND_HALF_UP).floatValue()) + " kPa";
            case 2 : // Psi
                return String.valueOf(new BigDecimal(value * 0.145038f).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue()) + " psi";
            case 3 : // Bar
                return String.valueOf(new BigDecimal(value * 0.01f).setScale(unitSource, BigDecimal.ROUND_HALF_UP).floatValue()) + " Bar";
            case 4 : // Kg/cm2
                return String.valueOf(new BigDecimal(value * 0.0102f).setScale(unitSource, BigDecimal.ROUND_HALF_UP).floatValue()) + " Kg/cm²";
            default :
                return String.valueOf(value);
        }
    }

    /**
     * The codes match toTargetPressureUnitString (0=kPa to 3=Kg/cm²), which is one lower than
     * toTargetPreasureUnitStringWithUnit for the same unit. The labels here have no leading space.
     */
    public static String getTargetPressureUnitString(int kind) {
        switch (kind) {
            case 0:
                return "kPa";
            case 1:
                return "psi";
            case 2:
                return "Bar";
            case 3:
                return "Kg/cm²";
            default:
                return "";
        }
    }
}
