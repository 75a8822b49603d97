/*
 * Exercises the dashboard page, FragmentMain, inside MainActivity: the wheel layout for each saved
 * profile, live readings with their units, colours and status icons, the restore of saved tire
 * state, and readings that survive the page being rebuilt. Readings reach the page in two ways.
 * status sends the send_status local broadcast directly, while the RangeNotifier from
 * SensorFixtures.startBeaconService feeds beacons into a running beacon service. dashboard builds
 * a fresh MainActivity on each call, so calling it again shows what the page restores.
 */
package com.pelrotia.tpms.feature.main.monitoring;

import static android.os.Looper.getMainLooper;
import static com.pelrotia.tpms.SensorFixtures.CAR;
import static com.pelrotia.tpms.SensorFixtures.TRUCK;
import static com.pelrotia.tpms.SensorFixtures.beacon;
import static com.pelrotia.tpms.SensorFixtures.saveProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrotia.tpms.SensorFixtures;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.create.ActivityCreateVehicle;
import com.pelrotia.tpms.feature.main.MainActivity;
import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.WarningTire;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.altbeacon.beacon.RangeNotifier;
import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pelrotia.tpms") // the app's System.currentTimeMillis follows the fake clock
public class FragmentMainTest {
    /**
     * Temperature in °F and pressure in kPa, so the tests see both readings converted.
     */
    private static final MonitorData KPA_F = new MonitorData(Constants.MONITORING.TEMPERATURE_F, Constants.MONITORING.PRESSURE_UNIT_KPA);
    /**
     * Filled by SensorFixtures.startBeaconService; tearDown destroys each one so no beacon service
     * outlives its test.
     */
    private final List<ServiceController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        started.forEach(ServiceController::destroy);
    }

    /** The dashboard page of MainActivity, started as the app starts it. */
    private static View dashboard() throws Exception {
        SensorFixtures.device();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return dashboard(activity);
    }

    private static View dashboard(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The first FragmentMain found is used, and the test fails with the error below if
            // there is none.
            if (f instanceof FragmentMain) return f.getView();
        }
        throw new AssertionError("no dashboard");
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static int image(View card, int id) {
        Drawable drawable = ((ImageView) card.findViewById(id)).getDrawable();
        // An ImageView with no drawable gives 0 instead of failing on a null drawable.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private static void status(String position, int status, double pressure, int temperature, boolean signal) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(Constants.ACTION.send_status)
                .putExtra(Constants.key.id_position, position).putExtra(Constants.key.type_status, status)
                .putExtra(Constants.key.pressure, pressure).putExtra(Constants.key.temperature, temperature)
                .putExtra(Constants.key.signal, signal));
        // Idling delivers the broadcast, which LocalBroadcastManager posts to the main looper.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void wheelLayoutPerVehicleType() throws Exception {
        // With two positions and two sensors, slot 2 is shown and there is no third slot.
        saveProfile(new MonitorData(), 2, "11A2B", "03C4D");
        View bike = dashboard();
        assertEquals("2", text(bike.findViewById(R.id.icl2), R.id.tvNo));
        assertNull(bike.findViewById(R.id.icl3));

        // The third sensor id is null, so slot 3 and its wheel label show "?".
        saveProfile(new MonitorData(), 6, "11A2B", "03C4D", null);
        View trailer = dashboard();
        assertEquals("Vehicle 1", text(trailer, R.id.tv_vehicle_main));
        assertEquals("1", text(trailer.findViewById(R.id.icl1), R.id.tvNo));
        assertEquals("?", text(trailer.findViewById(R.id.icl3), R.id.tvNo)); // no sensor learned
        assertEquals("?", text(trailer, R.id.tvWheel03));
    }

    @Test
    public void liveStatusShowsUnitsColoursIconsAndDecompression() throws Exception {
        saveProfile(KPA_F, 6, "11A2B", "03C4D", null);
        View view = dashboard();
        View first = view.findViewById(R.id.icl1), second = view.findViewById(R.id.icl2);

        status("1", Constants.STATUS.HEALTHY, 32.0, 25, true);
        // 32 psi × 6.895 ≈ 220.6 kPa and 25 °C × 9/5 + 32 = 77 °F. tvInit holds the unit text
        // between them.
        assertEquals("220.6 kPa 77 ˚F", text(first, R.id.tvWheelPressure) + " " + text(first, R.id.tvInit)
                + " " + text(first, R.id.tvWheelTemp));
        assertEquals(Color.WHITE, ((TextView) first.findViewById(R.id.tvWheelPressure)).getCurrentTextColor());
        // A fresh reading first shows the receive icon, and 500 ms later the icon falls back to
        // the normal connect icon.
        assertEquals(R.drawable.status_connect_receive, image(first, R.id.ivConnectStatus));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.status_connect_normal, image(first, R.id.ivConnectStatus));
        // A healthy tire leaves the number badge without a colour filter.
        assertNull(first.findViewById(R.id.tvNo).getBackground().getColorFilter());

        status("2", Constants.STATUS.ERROR_PRESSURE, 20.0, 26, true);
        // 20 psi ≈ 137.9 kPa.
        assertEquals("137.9", text(second, R.id.tvWheelPressure));
        assertEquals(Color.RED, ((TextView) second.findViewById(R.id.tvWheelPressure)).getCurrentTextColor());
        assertEquals(R.drawable.status_pressure_error, image(second, R.id.ivPressureStatus));
        // An error tints both the tire's number badge and its wheel label tvWheel02.
        assertNotNull(second.findViewById(R.id.tvNo).getBackground().getColorFilter());
        assertNotNull(view.findViewById(R.id.tvWheel02).getBackground().getColorFilter());

        // a drop of more than 30 psi from the reading before
        status("1", Constants.STATUS.HEALTHY, 1.5, 25, true);
        // 32.0 − 1.5 = 30.5 psi, which is past the 30 psi drop. The decompression icon and badge
        // tint appear even though the status sent is HEALTHY.
        assertEquals(R.drawable.status_decompression_error, image(first, R.id.ivDecompressionStatus));
        assertNotNull(first.findViewById(R.id.tvNo).getBackground().getColorFilter());

        status("2", Constants.STATUS.ERROR_LOST_SIGNAL, 0, 0, false);
        // A lost-signal status with zero readings keeps the last pressure, 137.9, and greys the
        // text rather than showing 0.
        assertEquals("137.9", text(second, R.id.tvWheelPressure));
        assertEquals(Color.GRAY, ((TextView) second.findViewById(R.id.tvWheelTemp)).getCurrentTextColor());
        assertEquals(R.drawable.status_connect_error, image(second, R.id.ivConnectStatus));
    }

    @Test
    public void savedTireStateIsRestored() throws Exception {
        saveProfile(KPA_F, 6, "11A2B", "03C4D", null);
        WarningTire hot = new WarningTire(), lost = new WarningTire();
        hot.setPositionId("1");
        hot.setSensorId("11A2B");
        hot.setPressure(30);
        hot.setTemperature(50);
        hot.setTemperatureFunctioning(false);
        lost.setPositionId("2");
        lost.setSensorId("03C4D");
        lost.setSignalFunctioning(false);
        PreferenceHelper helper = new PreferenceHelper(RuntimeEnvironment.getApplication());
        // The array lines up with the six positions: hot sits at position 1, lost at position 2,
        // and the rest are null.
        helper.setTireState(new WarningTire[]{hot, lost, null, null, null, null});
        helper.setCheckState(new boolean[]{true, true, true, true, true, true});

        View view = dashboard();
        View first = view.findViewById(R.id.icl1), second = view.findViewById(R.id.icl2);
        // 30 psi ≈ 206.8 kPa and 50 °C = 122 °F. The saved values are shown before any reading
        // arrives.
        assertEquals("206.8 122 ˚F", text(first, R.id.tvWheelPressure) + " " + text(first, R.id.tvWheelTemp));
        // setTemperatureFunctioning(false) gives the red temperature text and the temperature
        // error icon.
        assertEquals(Color.RED, ((TextView) first.findViewById(R.id.tvWheelTemp)).getCurrentTextColor());
        assertEquals(R.drawable.status_tempure_error, image(first, R.id.ivTempureStataus));
        // setSignalFunctioning(false) gives the connect error icon and greyed pressure text.
        assertEquals(R.drawable.status_connect_error, image(second, R.id.ivConnectStatus));
        assertEquals(Color.GRAY, ((TextView) second.findViewById(R.id.tvWheelPressure)).getCurrentTextColor());
        assertNotNull(view.findViewById(R.id.tvWheel02).getBackground().getColorFilter());
    }

    @Test
    public void leavingAndReopeningTheDashboardTwiceKeepsTheLastReadings() throws Exception {
        saveProfile(new MonitorData(), 16, "11A2B", "03C4D", "15E6F");
        dashboard();
        // A single ranging batch of three beacons is fed into the running service.
        SensorFixtures.startBeaconService(started).didRangeBeaconsInRegion(Arrays.asList(beacon(CAR, "0x1a2b", 0xC1, 88),
                beacon(TRUCK, "0x3c4d", 0x16, 60), beacon(CAR, "0x5e6f", 0xC3, 90)), null);
        shadowOf(getMainLooper()).idle();
        View view = null;
        // Each dashboard() call builds a new activity, so the second rebuild must still restore
        // the readings from that one batch.
        for (int i = 0; i < 2; i++) view = dashboard(); // no reading in between
        assertEquals("31.9 25 ˚C", text(view.findViewById(R.id.icl1), R.id.tvWheelPressure) + " " + text(view.findViewById(R.id.icl1), R.id.tvWheelTemp));
        assertEquals("21.8", text(view.findViewById(R.id.icl2), R.id.tvWheelPressure));
        assertEquals("27 ˚C", text(view.findViewById(R.id.icl3), R.id.tvWheelTemp));
    }

    @Test
    public void freshInstallSurvivesTheFirstReadingAndTheDashboardShowsIt() throws Exception {
        // With no profile saved, the page has no wheel slots.
        View none = dashboard(); // no profile yet: no wheel layout
        assertNull(none.findViewById(R.id.icl1));
        MainActivity main = (MainActivity) none.getContext();
        // The beacon service is already running before any profile exists, so its first reading
        // meets a freshly created profile.
        RangeNotifier notifier = SensorFixtures.startBeaconService(started);
        // Tapping this button in the create screen saves the first profile, which is read back
        // below.
        Robolectric.buildActivity(ActivityCreateVehicle.class).setup().get().findViewById(R.id.btnWheel3_2).performClick();
        PreferenceHelper helper = new PreferenceHelper(main);
        List<ProfileVehicle> list = helper.getProfileList();
        list.get(0).getVehicle().getTires()[0].setSensorId("11A2B"); // learned, as SensorLearningActivity saves it
        helper.setProfileList(list);
        // Idling lets the app react to the saved profile before the first beacon arrives.
        shadowOf(getMainLooper()).idle();

        notifier.didRangeBeaconsInRegion(Arrays.asList(beacon(CAR, "0x1a2b", 0xC1, 88)), null);
        shadowOf(getMainLooper()).idle();
        // Moving the pager to page 1 shows the dashboard, which must then display the reading.
        main.getViewPager().setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        View view = dashboard(main);
        assertEquals("31.9", text(view.findViewById(R.id.icl1), R.id.tvWheelPressure));
    }

    @Test
    public void dashboardShownAfterEveryProfileIsDeletedIsRebuiltEmpty() throws Exception {
        saveProfile(new MonitorData(), 2, "11A2B", "03C4D");
        // The only profile is deleted while this activity is still open.
        MainActivity main = (MainActivity) dashboard().getContext();
        new PreferenceHelper(main).setProfileList(new ArrayList<>());
        main.getViewPager().setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        // Switching back to the dashboard after the deletion rebuilds it with no wheel slots.
        assertNull(dashboard(main).findViewById(R.id.icl1));
    }

    @Test
    public void tireSilentForTenMinutesShowsLostWhileAnotherReports() throws Exception {
        saveProfile(new MonitorData(), 6, "11A2B", "03C4D", null);
        View view = dashboard();
        RangeNotifier notifier = SensorFixtures.startBeaconService(started);
        // Four rounds run at minutes 0, 4, 8 and 12. Each reports only tire 1 and then moves the
        // clock on 4 minutes, 16 minutes in all.
        for (int minute = 0; minute <= 12; minute += 4) {
            notifier.didRangeBeaconsInRegion(Arrays.asList(beacon(CAR, "0x1a2b", 0xC1, 88)), null);
            shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(4));
        }
        // Tire 2 has not reported in all 16 minutes and shows lost. Tire 1 last reported 4 minutes
        // earlier and stays normal.
        assertEquals(R.drawable.status_connect_error, image(view.findViewById(R.id.icl2), R.id.ivConnectStatus));
        assertEquals(R.drawable.status_connect_normal, image(view.findViewById(R.id.icl1), R.id.ivConnectStatus));
    }
}
