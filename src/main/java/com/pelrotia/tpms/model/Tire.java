package com.pelrotia.tpms.model;

/**
 * One tire slot of a vehicle. positionId is the 1-based slot number as a string; sensorId stays
 * empty until a sensor is learned for the tire.
 */
public class Tire {
    private String positionId;
    private String sensorId;
    private boolean configured;

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }
}
