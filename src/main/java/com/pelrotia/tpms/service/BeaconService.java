/*
 * Runs a background service, promoted to foreground on Android O and later, that ranges TPMS
 * beacons in two vehicle-type regions. Each reading from a sensor in the active profile is logged,
 * recorded in history, broadcast and handed to a status detector. Results come back through
 * onStatusDetected, which broadcasts them and merges per-tire warning state into PreferenceHelper.
 * mapSignalFunctioning holds each sensor's last-seen time and drives lost-signal reports after ten
 * minutes of silence, while mapTemperature caches the last usable temperature per sensor. Local
 * broadcasts switch deflation and dongle detection on or off, reload the vehicle profile or reset
 * history.
 */
package com.pelrotia.tpms.service;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelrotia.tpms.feature.history.HistoryRecorder;
import com.pelrotia.tpms.feature.history.HistoryUpdateCompleteListener;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.model.WarningTire;
import com.pelrotia.tpms.savestate.StateRecorder;
import com.pelrotia.tpms.sensor.SensorLogger;
import com.pelrotia.tpms.service.notification.NotificationService;
import com.pelrotia.tpms.utils.BluetoothUtil;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.NotificationUtil;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.draridor.chopsticks.U;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.scanner.NonBeaconLeScanCallback;

public class BeaconService extends Service implements BeaconConsumer, IBeaconService, IErrorDetector, StateRecorder.OnStateSaved, HistoryUpdateCompleteListener, NonBeaconLeScanCallback {

    /**
     * Beacon layout in AltBeacon syntax: bytes 2-3 must equal 0215, id1 is the 16-byte UUID at
     * bytes 4-19, id2 and id3 are two-byte fields at 20-21 and 22-23, and byte 24 is the power
     * field.
     */
    private static final String BEACON_GENERAL_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    /**
     * 600000 ms is ten minutes of silence before a sensor is reported as having lost its signal.
     */
    private static final long THRESHOLD_SIGNAL_NOT_FUNCTIONING_MS = 600000L;
    private BeaconManager beaconManager;
    private PreferenceHelper helper;
    private ProfileVehicle profile;
    private RangeNotifier rangeNotifier;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    /**
     * Set from an enable_deflation broadcast; while true, every ranged beacon's sensor ID is
     * broadcast, whether or not it belongs to the profile.
     */
    private boolean isTireDeflating;
    /**
     * Gates onNonBeaconLeScan; set from a detect_non_beacon broadcast.
     */
    private boolean isDetectingNonBeacon;
    private SensorLogger logger;
    private HistoryRecorder recorder;

    /**
     * Last usable temperature per upper-cased sensor ID, so a battery-flagged reading can reuse
     * the previous value.
     */
    private HashMap<String, Integer> mapTemperature;
    /**
     * Last reception time per upper-cased sensor ID; concurrent so that checkIfSignalExisting can
     * remove entries while iterating its key set.
     */
    private ConcurrentHashMap<String, Long> mapSignalFunctioning;

    private Region regionPassengerCar;
    private Region regionTruck;

    /************************************************************************************************
     stuff for service impl
     ************************************************************************************************/
    @Override
    public void onCreate() {
        super.onCreate();
        U.setDebug(false);
        // Preferences must exist before initVehicleData reads the profile list.
        helper = new PreferenceHelper(this);
        initVehicleData();

        beaconManager = BeaconManager.getInstanceForApplication(this);
        beaconManager
                .getBeaconParsers()
                .add(new BeaconParser()
                        .setBeaconLayout(BEACON_GENERAL_LAYOUT));
        // Non-beacon BLE advertisements are delivered to onNonBeaconLeScan, where dongles are
        // picked out.
        beaconManager.setNonBeaconLeScanCallback(this);

        // create foreground service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the scanner runs as a foreground service with this notification, and
            // the service itself is promoted under the same notification ID.
            Notification oreoNotification = NotificationUtil.getOreoNotification(this);
            beaconManager.enableForegroundServiceScanning(oreoNotification, Constants.NOTIFICATION_ID.BEACON_SERVICE);
            startForeground(Constants.NOTIFICATION_ID.BEACON_SERVICE, oreoNotification);
        }

        // onBeaconServiceConnect uses rangeNotifier and both regions, which are assigned just
        // below.
        beaconManager.bind(this);
        rangeNotifier = createRangeNotifier();

        regionPassengerCar = createRegion(Constants.TYPE_VEHICLE.PASSENGER_CAR);
        regionTruck = createRegion(Constants.TYPE_VEHICLE.TRUCK);

        // register local broadcast receiver
        receiver = createReceiver();
        filter = new IntentFilter();
        filter.addAction(Constants.test);
        filter.addAction(Constants.ACTION.enable_deflation);
        filter.addAction(Constants.ACTION.update_service_profile);
        filter.addAction(Constants.ACTION.reset_history);
        filter.addAction(Constants.ACTION.detect_non_beacon);
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(receiver, filter);
        logger = new SensorLogger(this);
        recorder = new HistoryRecorder(this);
    }

    /**
     * Rebuilds both caches and makes the first saved profile the active one. A null list returns
     * early with fresh, empty maps and the previous profile kept; an empty list clears the
     * profile, which makes the range callback drop every batch.
     */
    private void initVehicleData() {
        mapTemperature = new HashMap<>();
        mapSignalFunctioning = new ConcurrentHashMap<>();

        List<ProfileVehicle> list = helper.getProfileList();
        if (list == null) return;

        if (list.size() == 0) {
            profile = null;
            return;
        }

        profile = list.get(0);

        // Every configured sensor starts with now as its last-seen time, so a sensor that never
        // reports is declared lost only after the threshold. Keys are upper-cased, as readings
        // store them.
        long now = System.currentTimeMillis();
        U.log(BeaconService.class.getSimpleName(), "mapSignalFunctioning = new ConcurrentHashMap<>();");
        for (Tire tire : profile.getVehicle().getTires()) {
            // Tires lacking a sensor or position ID are not tracked, so they never produce
            // lost-signal reports.
            if (tire != null && !TextUtils.isEmpty(tire.getSensorId()) && !TextUtils.isEmpty(tire.getPositionId())) {
                mapSignalFunctioning.put(tire.getSensorId().toUpperCase(), now);
            }
        }

        // Stored warning arrays are indexed by tire slot, so clearing them makes onStateSaved
        // rebuild them sized to the new profile's tire array.
        helper.setCheckState(null);
        helper.setTireState(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        U.log(BeaconService.class.getSimpleName(), "onDestroy");

        // Ranging stops before the notifier is removed and the manager unbound; a RemoteException
        // here is only printed, so teardown continues.
        try {
            beaconManager.stopRangingBeaconsInRegion(regionPassengerCar);
            beaconManager.stopRangingBeaconsInRegion(regionTruck);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        beaconManager.removeRangeNotifier(rangeNotifier);
        beaconManager.unbind(this);

        if (receiver == null) return;

        LocalBroadcastManager
                .getInstance(this)
                .unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    /************************************************************************************************
     stuff for scanning beacon / BLE data
     ************************************************************************************************/

    private BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action.equals(Constants.ACTION.enable_deflation)) {
                    // A bundle without the is_deflation_enabled key reads as false.
                    isTireDeflating = intent
                            .getExtras()
                            .getBoolean(Constants.key.is_deflation_enabled);
                } else if (action.equals(Constants.ACTION.update_service_profile)) {
                    // Reloading resets both maps, the active profile and the stored warning state,
                    // then lets the history recorder pick up the change; the temperature cache
                    // starts empty, so first readings again use the battery fallbacks.
                    initVehicleData();
                    recorder.updateVehicleProfile();
                    mapTemperature = new HashMap<>();
                } else if (action.equals(Constants.ACTION.reset_history)) {
                    onHistoryReset();
                } else if (Constants.ACTION.detect_non_beacon.equals(action)) {
                    isDetectingNonBeacon = intent.getExtras().getBoolean(Constants.key.is_detecting_non_beacon);
                }
            }
        };
    }

    @Override
    public void onBeaconServiceConnect() {
        // If starting to range throws, the exception is dropped and any region not yet started
        // stays unranged.
        beaconManager.addRangeNotifier(rangeNotifier);
        try {
            beaconManager.startRangingBeaconsInRegion(regionPassengerCar);
            beaconManager.startRangingBeaconsInRegion(regionTruck);
        } catch (RemoteException e) {
        }
    }

    /**
     * used for getting beacon readings.
     *
     * @return the notifier that handles ranged beacons
     */
    public RangeNotifier createRangeNotifier() {
        return new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {

                // With Bluetooth off no beacons arrive, so only the lost-signal timers are
                // checked; once ten minutes pass, each tracked sensor is reported lost.
                if (!BluetoothUtil.isBluetoothEnabled(BeaconService.this)) {
                    checkIfSignalExisting();
                    return;
                }

                // Without a profile, vehicle or tire array no reading can be matched, so the whole
                // batch is dropped, including the lost-signal check.
                if (profile == null) return;
                if (profile.getVehicle() == null) return;
                if (profile.getVehicle().getTires() == null) return;

                for (Beacon beacon : beacons) {

                    // id1 is passed as the UUID string, id2 as a hex string and id3 as raw bytes;
                    // the parser derives pressure, temperature, battery flag and sensor ID from
                    // them.
                    TPMSBeaconParser parser = new TPMSBeaconParser(
                            beacon.getId1().toString(),
                            beacon.getId2().toHexString(),
                            beacon.getId3().toByteArray());
                    double pressure = parser.getPressure();
                    int temperature = parser.getTemperature();
                    // A value of 1 marks a battery-flagged reading whose temperature is not
                    // stored.
                    int bat = parser.isBatteryError();
                    String senID = parser.getSensorID();

                    // only send sensor id
                    if (isTireDeflating) {
                        // Sent before the profile match, so sensors not in the profile are
                        // reported too.
                        Intent sensorIDIntent = new Intent(Constants.ACTION.deflation_info);
                        sensorIDIntent.putExtra(Constants.key.id_sensor, senID.toUpperCase());
                        LocalBroadcastManager
                                .getInstance(BeaconService.this)
                                .sendBroadcast(sensorIDIntent);
                    }

                    // Each tire whose sensor ID matches case-insensitively runs the full pipeline,
                    // so two tires sharing a sensor ID process the reading twice.
                    for (Tire tire : profile.getVehicle().getTires()) {

                        if (tire != null &&
                                !TextUtils.isEmpty(tire.getSensorId()) &&
                                tire.getSensorId().equalsIgnoreCase(senID.toUpperCase())) {

                            // With a cached value, a battery-flagged reading keeps the old
                            // temperature. On a first reading with the flag set, 25 is stored for
                            // the passenger-car UUID or 86 for the truck UUID; e.g. a first truck
                            // reading with bat 1 and temperature 0 is logged and broadcast as 86.
                            if (mapTemperature.containsKey(senID.toUpperCase())) {
                                // do not send wrong readings
                                if (bat != 1) {
                                    mapTemperature.put(senID.toUpperCase(), temperature);
                                }
                            } else {
                                if (bat != 1) {
                                    mapTemperature.put(senID.toUpperCase(), temperature);
                                } else {
                                    if (beacon.getId1().toString().equals(TPMSConstants.UUID_TPMS_PASSENGER_CAR)) {
                                        mapTemperature.put(senID.toUpperCase(), 25);
                                    } else if (beacon.getId1().toString().equals(TPMSConstants.UUID_TPMS_TRUCK)) {
                                        mapTemperature.put(senID.toUpperCase(), 86);
                                    }
                                }
                            }
                            // The cached value, not the raw parsed temperature, is what gets
                            // logged, recorded and broadcast.
                            temperature = mapTemperature.get(senID.toUpperCase());
                            // Pressure is truncated to int for the CSV log only; the recorder and
                            // the broadcasts get the double.
                            logger.log(senID.toUpperCase(), (int) pressure, temperature, bat);

                            recorder.record(senID.toUpperCase(), pressure, temperature);

                            // inform UI that new record was saved.
                            Intent recordIntent = new Intent(Constants.ACTION.send_record);
                            recordIntent.putExtra(Constants.key.id_sensor, senID.toUpperCase());
                            recordIntent.putExtra(Constants.key.record_pressure, pressure);
                            recordIntent.putExtra(Constants.key.record_temperature, temperature);
                            LocalBroadcastManager
                                    .getInstance(BeaconService.this)
                                    .sendBroadcast(recordIntent);

                            // Refreshing the last-seen time keeps a sensor that reports within ten
                            // minutes from being declared lost, and re-adds one removed after a
                            // lost-signal report.
                            mapSignalFunctioning.put(senID.toUpperCase(), System.currentTimeMillis());
                            checkTireErrors(senID.toUpperCase(), pressure, temperature, bat);
                        }
                    }
                }

                // Runs after each batch, so silent sensors are caught even while other sensors
                // keep reporting.
                checkIfSignalExisting();
            }
        };
    }

    /**
     * Reports each sensor whose last reading is more than ten minutes old as ERROR_LOST_SIGNAL for
     * each tire carrying that ID; e.g. last seen at 1000 ms and checked at 601001 ms, 1000 +
     * 600000 is below the current time, so it is reported. The entry is then removed so the report
     * is not repeated until the sensor is heard again. Any exception, including a missing profile,
     * is printed and ends the pass.
     */
    private void checkIfSignalExisting() {

        try {
            for (String senID : mapSignalFunctioning.keySet()) {

                Long checkSignData = mapSignalFunctioning.get(senID);

                // no reading received within the threshold: report lost signal
                if (checkSignData + THRESHOLD_SIGNAL_NOT_FUNCTIONING_MS < System.currentTimeMillis()) {

                    for (int i = 0; i < profile.getVehicle().getTires().length; i++) {
                        Tire tire = profile.getVehicle().getTires()[i];
                        if (tire == null ||
                                TextUtils.isEmpty(tire.getSensorId()) ||
                                TextUtils.isEmpty(tire.getPositionId())) {
                        } else if (tire.getSensorId().equalsIgnoreCase(senID)) {
                            Log.v("test", "test0:" + Constants.STATUS.ERROR_LOST_SIGNAL);
                            // Lost signal is sent with zero pressure, zero temperature and signal
                            // false, so onStateSaved keeps the tire's previous readings.
                            onStatusDetected(
                                    tire.getPositionId(), // position ID
                                    Constants.STATUS.ERROR_LOST_SIGNAL, // error label
                                    0.0, // pressure reading
                                    0, // temperature reading
                                    false // whether the signal was functioning
                            );
                            mapSignalFunctioning.remove(senID);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * checks the tire reading for errors.
     */
    private void checkTireErrors(String sensorID, double pressure, int temperature, int battery) {

        // Requires an active profile with monitor data, otherwise the reading is logged and
        // skipped. A new TireStatusDetecor is built for each reading with the context, profile,
        // this service and the values, and detect() runs it at once.
        U.log(BeaconService.class.getSimpleName(), "checking tire errors. sensor ID="+sensorID);

        if (profile == null) {
            U.log(BeaconService.class.getSimpleName(), "checkTireErrors error.");
            return;
        }

        if (profile.getMonitorData() == null) {
            U.log(BeaconService.class.getSimpleName(), "MonitorData empty error.");
            return;
        }

        TireStatusDetecor detector = new TireStatusDetecor(BeaconService.this, profile, this, sensorID, pressure, temperature, battery);
        detector.detect();
    }

    @Override
    public void onVehicleTypeChanged(int type) {
        // Stops ranging, rebuilds the same passenger-car and truck regions and restarts ranging;
        // type does not select the region. A RemoteException at any step is printed and the
        // remaining steps are skipped.
        try {
            beaconManager.stopRangingBeaconsInRegion(regionPassengerCar);
            beaconManager.stopRangingBeaconsInRegion(regionTruck);

            regionPassengerCar = createRegion(Constants.TYPE_VEHICLE.PASSENGER_CAR);
            regionTruck = createRegion(Constants.TYPE_VEHICLE.TRUCK);

            beaconManager.startRangingBeaconsInRegion(regionPassengerCar);
            beaconManager.startRangingBeaconsInRegion(regionTruck);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a vehicle type to a region filtered on that type's TPMS UUID; any other type yields a
     * region with no identifiers, which the beacon library treats as matching every beacon.
     */
    private Region createRegion(int type) {
        if (type == Constants.TYPE_VEHICLE.PASSENGER_CAR) {
            return new Region("REGION_PASSENGER_CAR", Identifier.fromUuid(UUID.fromString(TPMSConstants.UUID_TPMS_PASSENGER_CAR)), null, null);
        } else if (type == Constants.TYPE_VEHICLE.TRUCK) {
            return new Region("REGION_TRUCK", Identifier.fromUuid(UUID.fromString(TPMSConstants.UUID_TPMS_TRUCK)), null, null);
        } else {
            return new Region("default", null, null, null);
        }
    }

    @Override
    public void onStatusDetected(String positionID, int errorLabel, double pressure, int temperature, boolean isSignalFunctionable) {
        // Broadcasts the status to the UI as send_status, then merges it into stored state through
        // onStateSaved, so each status reaches both the screen and preferences.
        U.log("dec", "error=" + errorLabel);

        Intent statusIntent = new Intent(Constants.ACTION.send_status);

        statusIntent.putExtra(Constants.key.type_status, errorLabel);
        statusIntent.putExtra(Constants.key.id_position, positionID);
        statusIntent.putExtra(Constants.key.pressure, pressure);
        statusIntent.putExtra(Constants.key.temperature, temperature);
        statusIntent.putExtra(Constants.key.signal, isSignalFunctionable);

        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(statusIntent);

        onStateSaved(positionID, errorLabel, pressure, temperature, isSignalFunctionable);
    }

    @Override
    public void onAnyErrorFound(String senID, String tireName) {

        // Hands the sensor ID and tire name to NotificationService as a start command.
        Intent notificationIntent = new Intent(this, NotificationService.class);
        notificationIntent.putExtra(Constants.key.id_sensor, senID);
        notificationIntent.putExtra(Constants.key.error_tire, tireName);

        startService(notificationIntent);
    }


    @Override
    public void onStateSaved(String positionId, int status, double pressure, int temperature, boolean signal) {
        // Merges one status into the stored per-tire arrays, which run parallel to the profile's
        // tire array. If either stored array is missing, both are recreated at tires.length with
        // every check flag true. Only the tire whose position ID equals positionId changes its
        // flags; other non-null tires with a position ID just get their sensor and position IDs
        // refreshed.
        Tire[] tires = profile.getVehicle().getTires();

        boolean[] checkStateArray = helper.getCheckState();
        WarningTire[] tireStateArray = helper.getTireState();
        if (checkStateArray == null || tireStateArray == null) {
            checkStateArray = new boolean[tires.length];
            tireStateArray = new WarningTire[tires.length];
            for (int i = 0; i < checkStateArray.length; i++) {
                checkStateArray[i] = true;
            }
        }

        for (int i = 0; i < tires.length; i++) {

            if (tires[i] == null) {

            } else {

                if (tireStateArray[i] == null) {
                    tireStateArray[i] = new WarningTire();
                }

                if (!TextUtils.isEmpty(tires[i].getPositionId())) {
                    tireStateArray[i].setSensorId(tires[i].getSensorId());
                }

                if (!TextUtils.isEmpty(tires[i].getPositionId())) {
                    tireStateArray[i].setPositionId(tires[i].getPositionId());

                    if (tires[i].getPositionId().equals(positionId)) {

                        // Each error status marks its own part failed and the signal working; only
                        // HEALTHY resets every part and clears the check flag, so e.g. a pressure
                        // error followed by HEALTHY leaves all parts functioning. ERROR_PRESSURE
                        // leaves the check flag as it was.
                        if (status == Constants.STATUS.ERROR_PRESSURE) {
                            tireStateArray[i].setSignalFunctioning(true);
                            tireStateArray[i].setPressureFunctioning(false);
                        }

                        if (status == Constants.STATUS.ERROR_TEMPERATURE) {
                            tireStateArray[i].setSignalFunctioning(true);
                            tireStateArray[i].setTemperatureFunctioning(false);
                            checkStateArray[i] = true;
                        }

                        if (status == Constants.STATUS.ERROR_BATTERY) {
                            tireStateArray[i].setSignalFunctioning(true);
                            tireStateArray[i].setBatteryFunctioning(false);
                            checkStateArray[i] = true;
                        }

                        if (status == Constants.STATUS.ERROR_LOST_SIGNAL) {
                            tireStateArray[i].setSignalFunctioning(false);
                            checkStateArray[i] = true;
                        }

                        if (status == Constants.STATUS.HEALTHY) {
                            tireStateArray[i].setPressureFunctioning(true);
                            tireStateArray[i].setTemperatureFunctioning(true);
                            tireStateArray[i].setBatteryFunctioning(true);
                            tireStateArray[i].setSignalFunctioning(true);
                            checkStateArray[i] = false;
                        }

                        // Readings are stored only with a working signal, so a lost-signal status
                        // keeps the last known pressure and temperature.
                        if (signal) {
                            tireStateArray[i].setPressure(pressure);
                            tireStateArray[i].setTemperature(temperature);
                        }
                    }
                }
            }
        }

        // Both arrays are saved on every call, so the next status starts from this merged state.
        helper.setCheckState(checkStateArray);
        helper.setTireState(tireStateArray);
    }

    @Override
    public void onHistoryReset() {
        // Replaces the recorder's history with an empty list, then tells the UI through
        // reset_history_ui; also reached from the reset_history broadcast.
        recorder.setHistoryList(new ArrayList<>());

        Intent intent = new Intent(Constants.ACTION.reset_history_ui);
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(intent);
    }


    @Override
    public void onNonBeaconLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {

        // Runs only while dongle detection is enabled; devices without a name are ignored, and
        // names starting with TPMS_ are reported as dongles.
        if (!isDetectingNonBeacon) return;

        if (bluetoothDevice.getName() == null) {
            return;
        } else {
            if (bluetoothDevice.getName().startsWith("TPMS_")) {
                onDongleFound(bluetoothDevice);
            }
        }
    }

    private void onDongleFound(BluetoothDevice device) {
        // Sends the dongle's name and hardware address to listeners as send_dongle_data.
        Intent intent = new Intent(Constants.ACTION.send_dongle_data);
        intent.putExtra(Constants.key.dongle_name, device.getName());
        intent.putExtra(Constants.key.dongle_address, device.getAddress());

        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(intent);
    }


}
