/*
 * Holds a profile's alarm limits: a pressure window from start to end for front, rear and trailer
 * tires, one temperature limit for each of those groups, and the codes of the display units. Both
 * constructors fill every limit from the Constants.MONITORING defaults, and the no-argument one
 * also picks ℃ and psi. getPressureUnitString turns the pressure code into a label, and the rest
 * are plain accessors.
 */
package com.pelrotia.tpms.model;

import android.content.Context;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.utils.Constants;

/**
 * Alarm limits of a profile. Pressure ranges are always kept in psi and temperatures in ℃; the two
 * unit codes (Constants.MONITORING) only choose how values are shown.
 */
public class MonitorData {
    /**
     * Only getTemperatureUnit reads it; this class converts nothing with it.
     */
    private int temperatureUnit;
    /**
     * getPressureUnitString knows four codes; any other code shows an empty label.
     */
    private int pressureUnit;

    /**
     * Nothing here keeps a start below its end; each setter stores its value as given.
     */
    private double frontTireRangeStart;
    private double frontTireRangeEnd;
    private double rearTireRangeStart;
    private double rearTireRangeEnd;
    /**
     * Trailer tires have defaults of their own, separate from the values front and rear share.
     */
    private double trailerTireRangeStart;
    private double trailerTireRangeEnd;

    /**
     * One limit for each group, held as a double even though History keeps whole degrees.
     */
    private double frontTireTemperature;
    private double rearTireTemperature;
    private double trailerTireTemperature;

    /**
     * Gson builds objects with this no-argument constructor, so a limit missing from the saved
     * JSON keeps its default.
     */
    public MonitorData() {
        this(Constants.MONITORING.TEMPERATURE_C, Constants.MONITORING.PRESSURE_UNIT_PSI);
    }

    /**
     * The default limits, shown in the given units.
     */
    public MonitorData(int temperatureUnit, int pressureUnit) {
        // Only the units vary between calls; front and rear always start with the same pressure
        // and temperature defaults.
        this.temperatureUnit = temperatureUnit;
        this.pressureUnit = pressureUnit;
        frontTireRangeStart = Constants.MONITORING.PRESSURE_FRONTNREAR_FROM_DEFAULT;
        frontTireRangeEnd = Constants.MONITORING.PRESSURE_FRONTNREAR_TO_DEFAULT;
        rearTireRangeStart = Constants.MONITORING.PRESSURE_FRONTNREAR_FROM_DEFAULT;
        rearTireRangeEnd = Constants.MONITORING.PRESSURE_FRONTNREAR_TO_DEFAULT;
        trailerTireRangeStart = Constants.MONITORING.PRESSURE_TRAILER_FROM_DEFAULT;
        trailerTireRangeEnd = Constants.MONITORING.PRESSURE_TRAILER_TO_DEFAULT;
        frontTireTemperature = Constants.MONITORING.TEMPERATURE_FRONTNREAR_DEFAULT;
        rearTireTemperature = Constants.MONITORING.TEMPERATURE_FRONTNREAR_DEFAULT;
        trailerTireTemperature = Constants.MONITORING.TEMPERATURE_TRAILER_DEFAULT;
    }

    /**
     * The label of the pressure unit; an unknown code gives an empty string.
     */
    public String getPressureUnitString(Context context) {
        // Each known code maps to a string resource, so the label follows the context's locale.
        switch (pressureUnit) {
            case Constants.MONITORING.PRESSURE_UNIT_KPA:
                return context.getString(R.string.pressure_unit_kpa);
            case Constants.MONITORING.PRESSURE_UNIT_PSI:
                return context.getString(R.string.pressure_unit_psi);
            case Constants.MONITORING.PRESSURE_UNIT_BAR:
                return context.getString(R.string.pressure_unit_bar);
            case Constants.MONITORING.PRESSURE_UNIT_KGCM2:
                return context.getString(R.string.pressure_unit_kgcm2);
            default:
                return "";
        }
    }

    public int getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(int temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public int getPressureUnit() {
        return pressureUnit;
    }

    /**
     * Changing the unit leaves the stored limits as they are.
     */
    public void setPressureUnit(int pressureUnit) {
        this.pressureUnit = pressureUnit;
    }

    public double getFrontTireRangeStart() {
        return frontTireRangeStart;
    }

    public void setFrontTireRangeStart(double frontTireRangeStart) {
        this.frontTireRangeStart = frontTireRangeStart;
    }

    public double getFrontTireRangeEnd() {
        return frontTireRangeEnd;
    }

    public void setFrontTireRangeEnd(double frontTireRangeEnd) {
        this.frontTireRangeEnd = frontTireRangeEnd;
    }

    public double getRearTireRangeStart() {
        return rearTireRangeStart;
    }

    public void setRearTireRangeStart(double rearTireRangeStart) {
        this.rearTireRangeStart = rearTireRangeStart;
    }

    public double getRearTireRangeEnd() {
        return rearTireRangeEnd;
    }

    public void setRearTireRangeEnd(double rearTireRangeEnd) {
        this.rearTireRangeEnd = rearTireRangeEnd;
    }

    public double getTrailerTireRangeStart() {
        return trailerTireRangeStart;
    }

    public void setTrailerTireRangeStart(double trailerTireRangeStart) {
        this.trailerTireRangeStart = trailerTireRangeStart;
    }

    public double getTrailerTireRangeEnd() {
        return trailerTireRangeEnd;
    }

    public void setTrailerTireRangeEnd(double trailerTireRangeEnd) {
        this.trailerTireRangeEnd = trailerTireRangeEnd;
    }

    public double getFrontTireTemperature() {
        return frontTireTemperature;
    }

    public void setFrontTireTemperature(double frontTireTemperature) {
        this.frontTireTemperature = frontTireTemperature;
    }

    public double getRearTireTemperature() {
        return rearTireTemperature;
    }

    public void setRearTireTemperature(double rearTireTemperature) {
        this.rearTireTemperature = rearTireTemperature;
    }

    public double getTrailerTireTemperature() {
        return trailerTireTemperature;
    }

    public void setTrailerTireTemperature(double trailerTireTemperature) {
        this.trailerTireTemperature = trailerTireTemperature;
    }
}
