package com.pelrotia.tpms.model;

/**
 * A named vehicle with its alarm limits. The saved profile list is stored as JSON by Gson.
 */
public class ProfileVehicle {
    private String name;
    private Vehicle vehicle;
    private MonitorData monitorData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public MonitorData getMonitorData() {
        return monitorData;
    }

    public void setMonitor(MonitorData monitorData) {
        this.monitorData = monitorData;
    }
}
