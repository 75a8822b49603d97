/*
 * Service UUIDs that TPMSBeaconParser compares exactly to choose the car or truck bit layout.
 */
package com.pelrotia.tpms.service;

public class TPMSConstants {

    public final static String UUID_TPMS_PASSENGER_CAR = "b54adc00-67f9-11d9-9669-0800200c9a66";
    public final static String UUID_TPMS_TRUCK = "b54adc00-67f9-11d9-9669-0800200c9a6a";
}
