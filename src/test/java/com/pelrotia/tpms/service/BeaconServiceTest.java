/*
 * Tests BeaconService through a range notifier from SensorFixtures.startBeaconService. The tests
 * feed it beacons of both layouts and advance the fake clock. They check the local broadcasts it
 * sends, the NotificationService intents it starts, the log.csv it writes, and the history, tire
 * state and check state it keeps. Other tests cover deflation mode, dongle detection, profile
 * updates, history reset and the case with no stored profile. Each test must call start before
 * ranging; tearDown destroys every service started.
 */
package com.pelrotia.tpms.service;

import static android.os.Looper.getMainLooper;
import static com.pelrotia.tpms.SensorFixtures.CAR;
import static com.pelrotia.tpms.SensorFixtures.TRUCK;
import static com.pelrotia.tpms.SensorFixtures.beacon;
import static com.pelrotia.tpms.SensorFixtures.saveProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.pelrotia.tpms.SensorFixtures;
import com.pelrotia.tpms.model.History;
import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.model.WarningTire;
import com.pelrotia.tpms.service.notification.NotificationService;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pelrotia.tpms") // the app's System.currentTimeMillis follows the fake clock
public class BeaconServiceTest {
    /**
     * Every intent of the five watched actions, in order; got removes the ones it reads.
     */
    private final List<Intent> sent = new ArrayList<>();
    private Application app;
    private PreferenceHelper helper;
    private BeaconService service;
    /**
     * Controllers of the services the fixture starts; entry 0 is the BeaconService under test.
     */
    private final List<ServiceController<?>> started = new ArrayList<>();
    private RangeNotifier notifier;

    @Before
    public void setUp() throws Exception {
        app = SensorFixtures.device();
        helper = new PreferenceHelper(app);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{Constants.ACTION.send_record, Constants.ACTION.send_status,
                Constants.ACTION.deflation_info, Constants.ACTION.send_dongle_data, Constants.ACTION.reset_history_ui}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, filter);
    }

    private void start() {
        notifier = SensorFixtures.startBeaconService(started);
        // Needs the profile saved first when the test expects readings to be used; without one,
        // readings are dropped.
        service = (BeaconService) started.get(0).get();
    }

    @After
    public void tearDown() {
        started.forEach(ServiceController::destroy);
    }

    /**
     * Delivers one scan result and then idles so broadcasts posted by the service arrive before
     * assertions.
     */
    private void range(Beacon... beacons) {
        notifier.didRangeBeaconsInRegion(Arrays.asList(beacons), null);
        shadowOf(getMainLooper()).idle();
    }

    private void broadcast(String action, String key, boolean value) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action).putExtra(key, value));
        shadowOf(getMainLooper()).idle();
    }

    /** Each broadcast of the action as its extras' values (doubles to one decimal), then forgotten. */
    private List<String> got(String action, String... keys) {
        List<String> out = sent.stream().filter(i -> i.getAction().equals(action))
                .map(i -> Arrays.stream(keys).map(k -> i.getExtras().get(k))
                        .map(v -> v instanceof Double d ? String.format("%.1f", d) : String.valueOf(v))
                        .collect(Collectors.joining(" ")))
                .collect(Collectors.toList());
        // Removing the returned intents means the next call for this action sees only newer
        // broadcasts.
        sent.removeIf(i -> i.getAction().equals(action));
        return out;
    }

    /** The errors sent to NotificationService since the last call. */
    private List<String> notified() {
        List<String> out = new ArrayList<>();
        // Drains every started service from the shadow, keeping only NotificationService starts;
        // anything else started is discarded too.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(NotificationService.class.getName())) {
                out.add(i.getStringExtra(Constants.key.id_sensor) + ": " + i.getStringExtra(Constants.key.error_tire));
            }
        }
        return out;
    }

    @Test
    public void readingsOfBothLayoutsAreLoggedRecordedBroadcastAndChecked() throws Exception {
        // Type 6 vehicle with tire 1 learned as 11A2B and tire 2 as 03C4D, using default monitor
        // limits.
        saveProfile(new MonitorData(), 6, "11A2B", "03C4D");
        start();
        // car layout: id bit 1, 25 ℃, 31.9 psi; truck layout: id bit 0, 26 ℃, 21.8 psi (below 26)
        range(beacon(CAR, "0x1a2b", 0xC1, 88), beacon(TRUCK, "0x3c4d", 0x16, 60));

        assertEquals(Arrays.asList("11A2B 31.9 25", "03C4D 21.8 26"), got(Constants.ACTION.send_record,
                Constants.key.id_sensor, Constants.key.record_pressure, Constants.key.record_temperature));
        assertEquals(Arrays.asList("1 -1 31.9 25", "2 0 21.8 26"), got(Constants.ACTION.send_status,
                Constants.key.id_position, Constants.key.type_status, Constants.key.pressure, Constants.key.temperature));
        // Only tire 2, below the 26 psi minimum, gets a notification and a different status type
        // from tire 1.
        assertEquals(Arrays.asList("03C4D: Tire 2 pressure is out of range. Please check the tire."), notified());

        String[] log = new String(Files.readAllBytes(new File(app.getFilesDir(), "log.csv").toPath())).split("\n");
        assertEquals("Time,Tire ID,Temp,Pressure,Battery", log[0]);
        // Each log row ends with id, temperature, pressure without its fraction (31.9 becomes 31)
        // and battery.
        assertTrue(log[1], log[1].endsWith(",11A2B,25,31,0"));
        assertTrue(log[2], log[2].endsWith(",03C4D,26,21,0"));

        List<History> histories = helper.getHistoryList();
        assertEquals(2, histories.size());
        assertEquals("03C4D", histories.get(1).getSensorID());
        // The history keeps the unrounded pressure, 21.76, one history per sensor.
        assertEquals(21.76, histories.get(1).getRecords().get(0).getPressureAvg(), 0.01);

        WarningTire[] state = helper.getTireState();
        assertTrue(state[0].isPressureFunctioning());
        assertEquals(25, state[0].getTemperature());
        assertFalse(state[1].isPressureFunctioning());
        assertEquals(21.76, state[1].getPressure(), 0.01);
        assertEquals("03C4D", state[1].getSensorId());
        // Check state is false for tire 1 and true for tire 2, the tire with the pressure fault.
        assertFalse(helper.getCheckState()[0]);
        assertTrue(helper.getCheckState()[1]);
    }

    @Test
    public void batteryAndTemperatureErrorsThenLostSignalAfterTenMinutes() {
        saveProfile(new MonitorData(), 6, "11A2B", "03C4D");
        start();
        // raw temperature 127 is the battery flag: the first reading's temperature is seeded to 25
        range(beacon(CAR, "0x1a2b", 0xFF, 88));
        assertEquals("[11A2B 25]", got(Constants.ACTION.send_record, Constants.key.id_sensor,
                Constants.key.record_temperature).toString());
        assertEquals(Arrays.asList("11A2B: Tire 1 sensor battery is low. Please check the tire."), notified());
        // A second error type arrives as its own notification; both tires report a status with
        // signal true.
        range(beacon(TRUCK, "0x3c4d", 0x20, 90)); // 56 ℃ over the 40 ℃ maximum
        assertEquals(Arrays.asList("03C4D: Tire 2 temperature is too high. Please check the tire."), notified());
        assertEquals(Arrays.asList("1 3 true", "2 1 true"), got(Constants.ACTION.send_status,
                Constants.key.id_position, Constants.key.type_status, Constants.key.signal));

        // Tire 2 is heard again at minute 6. At minute 11 the empty scan finds only tire 1 silent
        // for over ten minutes and reports it lost.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(6));
        range(beacon(TRUCK, "0x3c4d", 0x20, 90));
        got(Constants.ACTION.send_status);
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5));
        range();
        assertEquals(Arrays.asList("1 2 false"), got(Constants.ACTION.send_status,
                Constants.key.id_position, Constants.key.type_status, Constants.key.signal));
        WarningTire tire = helper.getTireState()[0];
        assertFalse(tire.isSignalFunctioning());
        assertFalse(tire.isBatteryFunctioning());
        // The lost tire keeps its last pressure and its low-battery flag.
        assertEquals(31.9, tire.getPressure(), 0.05);
        range(); // one report per outage
        assertTrue(got(Constants.ACTION.send_status).isEmpty());
    }

    @Test
    public void lowerCaseStoredIdIsLostOnlyWhenSilent() {
        saveProfile(new MonitorData(), 6, "11a2b", "03c4d");
        start();
        // Tire 1 is heard at minutes 0, 4, 8 and 12 and the clock ends at 16. Tire 2 is never
        // heard, so only tire 2 is reported lost; the lower-case stored 11a2b still matches the
        // beacon's id.
        for (int minute = 0; minute <= 12; minute += 4) {
            range(beacon(CAR, "0x1a2b", 0xC1, 88)); // tire 1 keeps reporting, tire 2 is silent
            shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(4));
        }
        List<String> statuses = got(Constants.ACTION.send_status, Constants.key.id_position,
                Constants.key.type_status, Constants.key.signal);
        assertTrue(statuses.contains("2 2 false"));
        assertFalse(statuses.contains("1 2 false"));
    }

    @Test
    public void deflationModeSendsSensorIdsAndNamedDonglesAreReported() {
        saveProfile(new MonitorData(), 6, "11A2B");
        start();
        Beacon other = beacon(TRUCK, "0x0042", 0x80, 80);
        range(other);
        // Outside deflation mode no ids are sent. After enable_deflation every heard beacon's id
        // is sent, even one not in the profile.
        assertTrue(got(Constants.ACTION.deflation_info).isEmpty());
        broadcast(Constants.ACTION.enable_deflation, Constants.key.is_deflation_enabled, true);
        range(other, beacon(CAR, "0x1a2b", 0xC1, 88));
        assertEquals(Arrays.asList("10042", "11A2B"), got(Constants.ACTION.deflation_info, Constants.key.id_sensor));

        BluetoothDevice dongle = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(dongle).setName("TPMS_0001");
        shadowOf(phone).setName("Phone");
        service.onNonBeaconLeScan(dongle, -60, new byte[0]);
        shadowOf(getMainLooper()).idle();
        // Non-beacon scans are ignored until detect_non_beacon is enabled. After that the dongle's
        // name and address are sent, while the phone's scan sends nothing.
        assertTrue(got(Constants.ACTION.send_dongle_data).isEmpty());
        broadcast(Constants.ACTION.detect_non_beacon, Constants.key.is_detecting_non_beacon, true);
        service.onNonBeaconLeScan(phone, -60, new byte[0]);
        service.onNonBeaconLeScan(dongle, -60, new byte[0]);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("TPMS_0001 00:11:22:33:44:55"), got(Constants.ACTION.send_dongle_data,
                Constants.key.dongle_name, Constants.key.dongle_address));
    }

    @Test
    public void learnedSensorIsReadAfterProfileUpdateAndHistoryResets() {
        // Tire 2 has no sensor yet, so its beacon produces no record.
        saveProfile(new MonitorData(), 6, "11A2B", null);
        start();
        Beacon second = beacon(TRUCK, "0x3c4d", 0x16, 90);
        range(second);
        assertTrue(got(Constants.ACTION.send_record).isEmpty());

        saveProfile(new MonitorData(), 6, "11A2B", "03C4D"); // sends update_service_profile
        shadowOf(getMainLooper()).idle();
        // After the profile update is handled, the same beacon is recorded and starts the first
        // history entry.
        range(second);
        assertEquals("[03C4D]", got(Constants.ACTION.send_record, Constants.key.id_sensor).toString());
        assertEquals("03C4D", helper.getHistoryList().get(0).getSensorID());

        // reset_history empties the stored history and sends one reset_history_ui broadcast.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Constants.ACTION.reset_history));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, got(Constants.ACTION.reset_history_ui).size());
        assertTrue(helper.getHistoryList().isEmpty());
    }

    @Test
    public void withoutProfileReadingsAreDropped() {
        // Started without a saved profile, the service sends no broadcast, writes no log file,
        // keeps no history and notifies nothing.
        start();
        range(beacon(CAR, "0x1a2b", 0xC1, 88));
        assertTrue(sent.isEmpty());
        assertFalse(new File(app.getFilesDir(), "log.csv").exists());
        assertTrue(helper.getHistoryList().isEmpty());
        assertTrue(notified().isEmpty());
    }
}
