/*
 * Builds the Robolectric state the sensor tests start from, all on RuntimeEnvironment's single
 * application. device grants the requested permissions and turns on Bluetooth LE, the adapter and
 * GPS. saveProfile writes a one-profile list through PreferenceHelper. startBeaconService binds
 * AltBeacon's scanner and creates the app's BeaconService, returning the range notifier so a test
 * can feed it beacons built by beacon.
 */
package com.pelrotia.tpms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.model.Vehicle;
import com.pelrotia.tpms.service.BeaconService;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Shared test setup: the device as StartApp sets it up, a saved profile, a sensor beacon. */
public final class SensorFixtures {
    /**
     * Values passed as id1 to beacon().
     */
    public static final String CAR = "b54adc00-67f9-11d9-9669-0800200c9a66";
    public static final String TRUCK = "b54adc00-67f9-11d9-9669-0800200c9a6a";

    public static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Grants every permission listed in the manifest, so permission checks pass.
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the test stops here instead of running
            // without permissions.
            throw new IllegalStateException(e);
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Robolectric shadows the default adapter, so enabling it needs no hardware.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager location = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // Both the location switch and the GPS provider are turned on.
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return app;
    }

    /** Saves "Vehicle 1" as the app's create screens do; tire i+1 gets sensors[i] (null: not learned). */
    public static ProfileVehicle saveProfile(MonitorData monitor, int count, String... sensors) {
        Vehicle vehicle = new Vehicle(count);
        // Only the first sensors.length slots are filled, and the rest stay null like empty slots.
        // Passing more sensors than count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < sensors.length; i++) {
            Tire tire = new Tire();
            // Position ids are 1-based strings, so the third sensor goes to position "3".
            tire.setPositionId(String.valueOf(i + 1));
            tire.setConfigured(true);
            tire.setSensorId(sensors[i]);
            vehicle.getTires()[i] = tire;
        }
        ProfileVehicle profile = new ProfileVehicle();
        profile.setName("Vehicle 1");
        profile.setVehicle(vehicle);
        profile.setMonitor(monitor);
        List<ProfileVehicle> list = new ArrayList<>();
        list.add(profile);
        PreferenceHelper helper = new PreferenceHelper(RuntimeEnvironment.getApplication());
        helper.setProfileList(list);
        // setVehicleIndex takes the index as text.
        helper.setVehicleIndex("2");
        return profile;
    }

    /**
     * Creates the app's BeaconService. The device runs AltBeacon's scanning service, which the
     * service's BeaconManager binds; the service then registers its range notifier, returned here.
     */
    public static RangeNotifier startBeaconService(List<ServiceController<?>> started) {
        Application app = RuntimeEnvironment.getApplication();
        // The AltBeacon scanner is created first, so its binder exists before the app's service
        // binds to it.
        org.altbeacon.beacon.service.BeaconService scanner = Robolectric.buildService(
                org.altbeacon.beacon.service.BeaconService.class).create().get();
        // From now on, any bindService call for the scanner's component gets this binder directly.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, scanner.getClass()), scanner.onBind(new Intent()));
        // Each created controller is added to started so the test can destroy it afterwards.
        started.add(Robolectric.buildService(BeaconService.class).create());
        // Takes the first ranging notifier; iterator().next() throws NoSuchElementException if
        // none was registered.
        return BeaconManager.getInstanceForApplication(app).getRangingNotifiers().iterator().next();
    }

    /** A sensor beacon whose id3 carries the two data bytes b0, b1. */
    public static Beacon beacon(String uuid, String id2, int b0, int b1) {
        // id3 becomes 0x followed by each byte as at least two lowercase hex digits, so b0 0x12
        // and b1 0x34 give 0x1234.
        return new Beacon.Builder().setId1(uuid).setId2(id2)
                .setId3(String.format("0x%02x%02x", b0, b1)).build();
    }
}
