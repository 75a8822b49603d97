/*
 * Adds the latest reading and four health flags to a Tire slot, so the reading stays tied to its
 * position and sensor id. The four flags are separate: clearing one leaves the others and the
 * reading values as they are. Until setters fill it, the object reports working parts and the -1
 * reading markers.
 */
package com.pelrotia.tpms.model;

/**
 * The last known state of one tire. A new one is healthy and has no reading yet (-1).
 */
public class WarningTire extends Tire {
    /**
     * Stored as a double, like the pressure limits in MonitorData.
     */
    private double pressure = -1;
    /**
     * An int, like the whole-degree temperatures in History.
     */
    private int temperature = -1;
    private boolean pressureFunctioning = true;
    private boolean temperatureFunctioning = true;
    private boolean batteryFunctioning = true;
    private boolean signalFunctioning = true;

    public double getPressure() {
        return pressure;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public boolean isPressureFunctioning() {
        return pressureFunctioning;
    }

    public void setPressureFunctioning(boolean pressureFunctioning) {
        this.pressureFunctioning = pressureFunctioning;
    }

    public boolean isTemperatureFunctioning() {
        return temperatureFunctioning;
    }

    public void setTemperatureFunctioning(boolean temperatureFunctioning) {
        this.temperatureFunctioning = temperatureFunctioning;
    }

    public boolean isBatteryFunctioning() {
        return batteryFunctioning;
    }

    public void setBatteryFunctioning(boolean batteryFunctioning) {
        this.batteryFunctioning = batteryFunctioning;
    }

    public boolean isSignalFunctioning() {
        return signalFunctioning;
    }

    public void setSignalFunctioning(boolean signalFunctioning) {
        this.signalFunctioning = signalFunctioning;
    }
}
