/*
 * A plain holder for one sensor's history: the sensor id, its highest and lowest pressure and
 * temperature, and a list of daily averages. It has no logic, so nothing here limits the records,
 * orders them or keeps the extremes consistent.
 */
package com.pelrotia.tpms.model;

import java.util.List;

/**
 * History of one sensor: extremes over all readings (psi, ℃) and up to seven daily records.
 */
public class History {
    /**
     * Compared exactly with tire sensor ids, and those are stored upper-cased.
     */
    private String sensorID;
    private double highestPressure;
    private double lowestPressure;
    /**
     * Temperatures are whole degrees, while pressures are doubles.
     */
    private int highestTemperature;
    private int lowestTemperature;
    /**
     * Null until set; a new History has no list.
     */
    private List<HistoryRecord> records;

    public String getSensorID() {
        return sensorID;
    }

    public void setSensorID(String sensorID) {
        this.sensorID = sensorID;
    }

    public double getHighestPressure() {
        return highestPressure;
    }

    public void setHighestPressure(double highestPressure) {
        this.highestPressure = highestPressure;
    }

    public double getLowestPressure() {
        return lowestPressure;
    }

    public void setLowestPressure(double lowestPressure) {
        this.lowestPressure = lowestPressure;
    }

    public int getHighestTemperature() {
        return highestTemperature;
    }

    public void setHighestTemperature(int highestTemperature) {
        this.highestTemperature = highestTemperature;
    }

    public int getLowestTemperature() {
        return lowestTemperature;
    }

    public void setLowestTemperature(int lowestTemperature) {
        this.lowestTemperature = lowestTemperature;
    }

    public List<HistoryRecord> getRecords() {
        return records;
    }

    public void setRecords(List<HistoryRecord> records) {
        this.records = records;
    }
}
