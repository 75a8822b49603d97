/*
 * Tests sensor learning with Robolectric. Before each test a two-tire profile with no sensors
 * learned is saved, a receiver records update_service_profile and tab_release broadcasts, and the
 * sensor options screen is opened. The first test learns an id by deflation: the real
 * BeaconService hears a beacon and broadcasts its id to the learning dialog. The second learns one
 * tire by manual entry and another through the QR scanner chain. Results between activities are
 * handed over by hand with receiveResult. The helpers share the options and learning fields, so
 * learn must run before tapTire, dialog and sensorText.
 */
package com.pelrotia.tpms.feature.settings.sensors;

import static com.pelrotia.tpms.feature.settings.SettingsTestSupport.saveProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.SensorFixtures;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.service.BeaconService;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SensorLearningTest {

    private final Application app = SensorFixtures.device();
    /**
     * Action names of every recorded broadcast, in arrival order.
     */
    private final List<String> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent.getAction());
        }
    };
    private SensorActivity options;
    /**
     * Set by learn, or directly in the manual test, and read by all the row and dialog helpers.
     */
    private SensorLearningActivity learning;

    @Before
    public void open() {
        saveProfile(2, 2);
        IntentFilter filter = new IntentFilter(Constants.ACTION.update_service_profile);
        filter.addAction(Constants.ACTION.tab_release);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        options = Robolectric.buildActivity(SensorActivity.class).setup().get();
    }

    @After
    public void close() {
        // Unregisters so the receiver does not keep collecting after the test.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    @Test
    public void deflationLearnsTheIdTheServiceHearsAndReleasesTheTabs() {
        // The device runs AltBeacon's scanning service, which the app's BeaconService binds.
        org.altbeacon.beacon.service.BeaconService scanner = Robolectric.buildService(org.altbeacon.beacon.service.BeaconService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, scanner.getClass()), scanner.onBind(new Intent()));
        ServiceController<BeaconService> service = Robolectric.buildService(BeaconService.class).create();
        Intent mode = learn(R.id.btn_learning_deflation);
        tapTire(1);
        // Tapping a tire in deflation mode marks its row as learning and opens the deflation
        // dialog.
        assertEquals("Learning…", sensorText(1));
        DialogFragment dialog = dialog();
        confirm(dialog, R.id.btn_confirm_deflation);
        // Confirming before any id has been heard keeps the dialog open.
        assertTrue(dialog.isAdded()); // no id heard yet

        // A sensor is deflated: the service hears its beacon (id "1" + "1a2b") and broadcasts the id.
        Beacon beacon = new Beacon.Builder().setId1("b54adc00-67f9-11d9-9669-0800200c9a66")
                .setId2("0x1a2b").setId3("0x8064").build();
        // Feeds the beacon straight into the service's range notifier. Idling delivers the
        // resulting broadcast to the dialog.
        service.get().createRangeNotifier().didRangeBeaconsInRegion(Collections.singletonList(beacon), null);
        idle();
        assertEquals("11A2B", ((TextView) dialog.getDialog().findViewById(R.id.tv_id_sensor_learning_deflation)).getText().toString());
        // Once an id is shown, confirming closes the dialog and stores the id for tire 1 only;
        // tire 0 stays "Not learned". It also sends update_service_profile.
        confirm(dialog, R.id.btn_confirm_deflation);
        assertFalse(dialog.isAdded());
        assertEquals("11A2B", storedTire(1).getSensorId());
        assertEquals("11A2B", sensorText(1));
        assertEquals("Not learned", sensorText(0));
        assertTrue(broadcasts.contains(Constants.ACTION.update_service_profile));

        // Done ends with RESULT_SENSOR. The test passes that result to the options screen itself,
        // which then sends tab_release.
        learning.getBottomBarDone().performClick();
        assertEquals(Constants.RESULT_SENSOR, shadowOf(learning).getResultCode());
        shadowOf(options).receiveResult(mode, Constants.RESULT_SENSOR, null);
        idle();
        assertTrue(broadcasts.contains(Constants.ACTION.tab_release));
        service.destroy();
    }

    @Test
    public void manualEntryNeedsFiveCharactersAndQrScanFillsTheId() {
        SensorExplainActivity explain = Robolectric.buildActivity(SensorExplainActivity.class,
                new Intent().putExtra(Constants.key.type_learning, Constants.TYPE_LEARNING.MANUAL)).setup().get();
        assertEquals(app.getString(R.string.title_sensor_manual), explain.tv_sensor_title.getText().toString());
        // Done on the explain screen starts the learning screen for a result. Its intent carries
        // the manual mode on to SensorLearningActivity.
        explain.getBottomBarDone().performClick();
        Intent mode = shadowOf(explain).getNextStartedActivityForResult().intent;
        learning = Robolectric.buildActivity(SensorLearningActivity.class, mode).setup().get();
        tapTire(0);
        DialogFragment dialog = dialog();
        EditText entry = dialog.getDialog().findViewById(R.id.et_learning_manual_sensor_id);
        // An empty entry and a four-character entry are both rejected: the dialog stays and
        // nothing is stored.
        for (String wrong : new String[]{"", "ab12"}) {
            entry.setText(wrong);
            confirm(dialog, R.id.btn_confirm_learning_manual);
            assertTrue(dialog.isAdded());
        }
        assertNull(storedTire(0).getSensorId());
        // Five characters are accepted and stored upper-cased.
        entry.setText("ab12c");
        confirm(dialog, R.id.btn_confirm_learning_manual);
        assertEquals("AB12C", storedTire(0).getSensorId());
        assertEquals("AB12C", sensorText(0));
        learning.getBottomBarDone().performClick();
        // Forwarding the learning screen's result makes the explain screen pass RESULT_SENSOR on
        // and finish.
        shadowOf(explain).receiveResult(mode, shadowOf(learning).getResultCode(), null);
        assertEquals(Constants.RESULT_SENSOR, shadowOf(explain).getResultCode());
        assertTrue(explain.isFinishing());

        // The options screen opened in open() is still available, so learn can start a second
        // learning screen in QR mode.
        learn(R.id.btn_learning_qrcode);
        tapTire(1);
        // In QR mode a tire tap starts BarcodeScannerActivity for a result instead of opening a
        // dialog. That activity in turn starts CustomScannerActivity.
        Intent scan = shadowOf(learning).getNextStartedActivityForResult().intent;
        Activity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, scan).setup().get();
        Intent capture = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(CustomScannerActivity.class.getName(), capture.getComponent().getClassName());
        // zxing's capture screen answers with the code it read.
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "3C4D5").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertTrue(scanner.isFinishing());
        // The scanner finishes with the read code, and forwarding its result stores "3C4D5" for
        // tire 1.
        shadowOf(learning).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();
        assertEquals("3C4D5", storedTire(1).getSensorId());
        assertEquals("3C4D5", sensorText(1));
    }

    /** Chooses the mode on the options screen and opens the learning screen it starts. */
    private Intent learn(int button) {
        options.findViewById(button).performClick();
        Intent intent = shadowOf(options).getNextStartedActivityForResult().intent;
        learning = Robolectric.buildActivity(SensorLearningActivity.class, intent).setup().get();
        return intent;
    }

    private void tapTire(int position) {
        RecyclerView rows = learning.findViewById(R.id.rv_learning);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private String sensorText(int position) {
        RecyclerView rows = learning.findViewById(R.id.rv_learning);
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_id_sensor)).getText().toString();
    }

    private DialogFragment dialog() {
        // Takes the first fragment of the learning screen, which must be the dialog opened by the
        // last tire tap.
        return (DialogFragment) learning.getSupportFragmentManager().getFragments().get(0);
    }

    private static void confirm(DialogFragment dialog, int button) {
        dialog.getDialog().findViewById(button).performClick();
        idle();
    }

    private Tire storedTire(int index) {
        // Reads the tire fresh from preferences, so it shows what was saved rather than what the
        // screen holds.
        return new PreferenceHelper(app).getProfileList().get(0).getVehicle().getTires()[index];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
