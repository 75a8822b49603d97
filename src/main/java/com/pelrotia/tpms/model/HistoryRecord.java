/*
 * A plain holder for one day's averaged readings of one sensor; it does no averaging itself.
 */
package com.pelrotia.tpms.model;

/**
 * Running averages of one sensor's readings on one date (MM/dd/yyyy) over count readings.
 */
public class HistoryRecord {
    /**
     * Because the date is kept as text, two records are the same day only if their strings are
     * equal.
     */
    private String dateQueryString;
    private double pressureAvg;
    private double temperatureAvg;
    /**
     * The averages need this count to take in a new reading: (avg*count + r)/(count+1). For
     * example, an average of 30 over 2 readings plus a reading of 33 gives 31.
     */
    private int count;

    public String getDateQueryString() {
        return dateQueryString;
    }

    public void setDateQueryString(String dateQueryString) {
        this.dateQueryString = dateQueryString;
    }

    public double getPressureAvg() {
        return pressureAvg;
    }

    public void setPressureAvg(double pressureAvg) {
        this.pressureAvg = pressureAvg;
    }

    public double getTemperatureAvg() {
        return temperatureAvg;
    }

    public void setTemperatureAvg(double temperatureAvg) {
        this.temperatureAvg = temperatureAvg;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
