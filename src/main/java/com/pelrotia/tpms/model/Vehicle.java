package com.pelrotia.tpms.model;

/**
 * The vehicle type is the length of the tire array (2, 6, 10 or 16). Slots without a tire are null.
 */
public class Vehicle {
    private Tire[] tires;

    public Vehicle(int countTires) {
        tires = new Tire[countTires];
    }

    public Tire[] getTires() {
        return tires;
    }

    public void setTires(Tire[] tires) {
        this.tires = tires;
    }
}
