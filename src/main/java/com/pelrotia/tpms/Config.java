/*
 * Compile-time flags for debugging and logging, all of them switched off.
 */
package com.pelrotia.tpms;

public class Config {

    public final static boolean isDebbuging = false;
    public final static boolean isLoggerLogging = false;
    public final static boolean isTPMSBeaconInfoLogging = false;



}
