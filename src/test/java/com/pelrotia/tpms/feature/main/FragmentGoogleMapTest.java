/*
 * Drives the map page of MainActivity through a whole trip in Robolectric and checks the trip
 * panel, the route drawn on the map and the tire-warning icon. The helpers feed the page the
 * inputs it reacts to. detect plays activity-recognition results and runs the intent service they
 * start. tick sends the fragment's private handler one message per simulated second, and fix
 * pushes a GPS location through the shadow LocationManager. Each helper ends by idling the main
 * looper, so the assertion after it sees the views already updated.
 */
package com.pelrotia.tpms.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.pelrotia.tpms.feature.settings.SettingsTestSupport.closeMain;
import static com.pelrotia.tpms.feature.settings.SettingsTestSupport.saveProfile;
import static com.pelrotia.tpms.feature.settings.SettingsTestSupport.startMain;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.state.Weather;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.WarningTire;
import com.pelrotia.tpms.service.location.DetectedActivitiesIntentService;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentGoogleMapTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this service lets fix call simulateLocation, which hands each location to the
     * listeners the page registered.
     */
    private final LocationManager locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
    private MainActivity activity;
    private GoogleMap map;

    @After
    public void noWeather() {
        // The weather is set through a static call, so it is cleared after every test to keep a
        // leftover value out of the next test.
        Awareness.setWeather(null);
        closeMain();
    }

    @Test
    public void tripRecordsDurationIdleTimeRouteAndWeather() throws Exception {
        PreferenceHelper helper = new PreferenceHelper(app);
        saveProfile(2, 2);
        // These are the saved tire state and all-false check state the page reads when it starts,
        // and with them the warning icon starts green.
        helper.setTireState(new WarningTire[]{new WarningTire(), null});
        helper.setCheckState(new boolean[]{false, false});
        activity = startMain();
        // The map page is expected to be the first fragment the activity adds.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(FragmentGoogleMap.class, fragment.getClass());
        ((MapView) activity.findViewById(R.id.map)).getMapAsync(m -> map = m);
        // Idling runs the getMapAsync callback above, which stores the map used for the polyline
        // checks.
        idle();
        ImageView tireIcon = activity.findViewById(R.id.img_e_photo);
        assertEquals(R.drawable.ic_press_notice_green, shadowOf(tireIcon.getDrawable()).getCreatedFromResId());

        TextView start = activity.findViewById(R.id.bnt_start);
        start.performClick();
        assertEquals("Pause", start.getText().toString());
        // The device is still: idle time counts.
        detect(new DetectedActivity(DetectedActivity.STILL, 100));
        // Idle time only advances once the service's result has reached the page, and one minute
        // of fake clock then shows 00 h 01 m.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("Idle time\n 00 h 01 m", text(R.id.tv_pausetime));
        // One hour of the duration timer's ticks (the real Timer adds a few seconds at most).
        tick(fragment, 3600);
        assertEquals("Duration\n 01 h 00 m", text(R.id.tv_duration));

        // With STILL at 20 and IN_VEHICLE at 90, idle counting stops, so three more minutes leave
        // it at 01 m.
        detect(new DetectedActivity(DetectedActivity.STILL, 20), new DetectedActivity(DetectedActivity.IN_VEHICLE, 90));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("Idle time\n 00 h 01 m", text(R.id.tv_pausetime));

        Awareness.setWeather(new Weather(21.6f, Weather.CONDITION_CLEAR, Weather.CONDITION_RAINY));
        // The first fix only starts the route, so no polyline exists yet. 21.6 °C is shown as 21,
        // cut down rather than rounded.
        fix(25.0);
        assertEquals("21\u00b0C", text(R.id.tv_temp));
        assertEquals(R.drawable.ic_weather_sunny_s_rain, shadowOf(((ImageView) activity.findViewById(R.id.img_w_photo)).getDrawable()).getCreatedFromResId());
        assertEquals(0, map.getPolylines().size());
        ProfileVehicle fahrenheit = helper.getProfileList().get(0);
        // The saved profile is switched to Fahrenheit, and the next fix already uses the new unit
        // without the page being restarted.
        fahrenheit.getMonitorData().setTemperatureUnit(Constants.MONITORING.TEMPERATURE_F);
        helper.setProfileList(Collections.singletonList(fahrenheit));
        Awareness.setWeather(new Weather(21.6f, Weather.CONDITION_RAINY, Weather.CONDITION_FOGGY, Weather.CONDITION_CLEAR));
        // 0.009° of latitude is about 111 km × 0.009 ≈ 1.0 km. 21.6 °C is 70.88 °F, shown as 70.
        // The first polyline now holds the two fixes.
        fix(25.009); // about 1 km north
        assertEquals("70\u02daF", text(R.id.tv_temp));
        assertEquals(R.drawable.ic_weather_fog, shadowOf(((ImageView) activity.findViewById(R.id.img_w_photo)).getDrawable()).getCreatedFromResId());
        assertEquals(1, map.getPolylines().size());
        assertEquals(25.009, map.getPolylines().get(0).getPoints().get(1).latitude, 1e-9);
        assertEquals("Distance\n 1.0 km", text(R.id.tv_distance));
        // 1.0 km over the one hour of ticks gives 1.0 km/h.
        assertEquals("Average speed\n1.0 km/h", text(R.id.tv_speed));

        start.performClick();
        assertEquals("Continue", start.getText().toString());
        // While paused, the 600 ticks add nothing to the duration, and the fix at 25.018 adds
        // nothing to the distance.
        tick(fragment, 600);
        fix(25.018);
        assertEquals("Duration\n 01 h 00 m", text(R.id.tv_duration));
        assertEquals("Distance\n 1.0 km", text(R.id.tv_distance));
        start.performClick();
        // After continuing, a second polyline is started. The distance rises by only one 0.009°
        // step to 2.0 km, so the stretch covered while paused is not added.
        fix(25.027);
        assertEquals(2, map.getPolylines().size());
        assertEquals("Distance\n 2.0 km", text(R.id.tv_distance));

        // A tire error turns the warning icon yellow; tapping it shows the dashboard.
        helper.setCheckState(new boolean[]{true, false});
        // Only the type_status extra is sent; the yellow icon that follows comes with the check
        // state just saved for the first tire.
        Intent status = new Intent(Constants.ACTION.send_status).putExtra(Constants.key.type_status, 3);
        LocalBroadcastManager.getInstance(app).sendBroadcast(status);
        idle();
        assertEquals(R.drawable.ic_press_notice_yellow, shadowOf(tireIcon.getDrawable()).getCreatedFromResId());
        tireIcon.performClick();
        // Tapping the icon moves the pager to page 1.
        assertEquals(1, activity.getViewPager().getCurrentItem());

        // Reset returns the button to Start, removes every polyline and zeroes all four figures.
        // The 120 ticks after it leave the duration at 00 h 00 m.
        activity.findViewById(R.id.bnt_reset).performClick();
        assertEquals("Start", start.getText().toString());
        assertEquals(0, map.getPolylines().size());
        tick(fragment, 120);
        assertEquals("Duration\n 00 h 00 m", text(R.id.tv_duration));
        assertEquals("Idle time\n 00 h 00 m", text(R.id.tv_pausetime));
        assertEquals("Distance\n 0.0 km", text(R.id.tv_distance));
        assertEquals("Average speed\n 0.0 km/h", text(R.id.tv_speed));

        // Once the screen is gone, detected activities start nothing more.
        closeMain();
        // Services started earlier are cleared so that the null check below only sees what this
        // late activity report would start.
        shadowOf(app).clearStartedServices();
        ActivityRecognitionClient.reportDetectedActivities(new DetectedActivity(DetectedActivity.STILL, 100));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Plays activity recognition, then runs the service the PendingIntent started. */
    private void detect(DetectedActivity... detected) throws Exception {
        ActivityRecognitionClient.reportDetectedActivities(detected);
        Intent intent = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services by itself, so the captured intent is handed to
        // a built service whose handleIntent does the work on this thread. The idle after it
        // delivers whatever the service posted to the page.
        Robolectric.buildIntentService(DetectedActivitiesIntentService.class, intent).create().handleIntent();
        idle();
    }

    /** The messages the fragment's one-second Timer task posts to its handler. */
    private void tick(Fragment fragment, int seconds) throws Exception {
        // mHandler is private, so it is read by reflection, and renaming that field breaks every
        // tick call.
        Field field = FragmentGoogleMap.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(fragment);
        for (int i = 0; i < seconds; i++) {
            // Message 1 is the one the timer task posts each second. The messages queue up, and
            // the idle below runs them all.
            handler.sendEmptyMessage(1);
        }
        idle();
    }

    private void fix(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        // Longitude stays fixed, so the distance between fixes comes from latitude alone.
        location.setLongitude(121.5);
        location.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(location);
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
