/*
 * Application class that implements AltBeacon's BootstrapNotifier and builds a beacon region for a
 * given vehicle type. It also holds a beacon layout string, a notification id and a
 * RegionBootstrap field as constants and state. The enter, exit and state callbacks take no
 * action.
 */
package com.pelrotia;

import android.app.Application;

import com.pelrotia.tpms.service.TPMSConstants;
import com.pelrotia.tpms.utils.Constants;

import java.util.UUID;

import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

public class MyApplication extends Application implements BootstrapNotifier {
    private static final String TAG = "MyApplication";
    private RegionBootstrap regionBootstrap;
    /**
     * Beacon layout expression in the format that AltBeacon's BeaconParser accepts.
     */
    private static final String BEACON_GENERAL_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    @Override
    public void onCreate() {
        super.onCreate();

    }


    private static final int NOTIFICATION_ID_FOREGROUND = 501;

    /**
     * Passenger cars and trucks each get a region whose first identifier is that type's TPMS UUID,
     * with the other two identifiers null so they match any value. Any other type gets a region
     * named "default" with all identifiers null.
     */
    private static Region createRegion(int type) {
        Region r;
        if (type == Constants.TYPE_VEHICLE.PASSENGER_CAR) {
            r = new Region("REGION_PASSENGER_CAR", Identifier.fromUuid(UUID.fromString(TPMSConstants.UUID_TPMS_PASSENGER_CAR)), null, null);
        } else if (type == Constants.TYPE_VEHICLE.TRUCK) {
            r = new Region("REGION_TRUCK", Identifier.fromUuid(UUID.fromString(TPMSConstants.UUID_TPMS_TRUCK)), null, null);

        } else {
            r = new Region("default", null, null, null);
        }
        return r;
    }

    @Override
    public void didEnterRegion(Region region) {

    }

    @Override
    public void didExitRegion(Region region) {

    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {

    }
}
