/*
 * Drives RangeActivity for a six-tire profile with default monitor data. It switches the
 * temperature unit, moves temperature seekbars, drags the front pressure range bar's thumbs, picks
 * Bar in the pressure-unit dialog, and resets to defaults. After each step it checks the displayed
 * texts. Leaving with back must finish the screen, send one tab_release broadcast, and store the
 * chosen units along with temperatures and pressure ranges. Stored temperatures come out in
 * Celsius and ranges in psi whatever units are shown.
 */
package com.pelrotia.tpms.feature.settings.range;

import static com.pelrotia.tpms.feature.settings.SettingsTestSupport.saveProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RangeActivityTest {

    private RangeActivity activity;

    @Test
    public void unitsBarsAndResetAreSavedOnBack() {
        // The default profile shows psi, a front range of 26 - 43 psi and 40 °C, with Celsius
        // selected.
        saveProfile(6, 6);
        activity = Robolectric.buildActivity(RangeActivity.class).setup().get();
        List<String> released = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                released.add(intent.getAction());
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(Constants.ACTION.tab_release));
        assertEquals("psi", text(R.id.tvPressureSetting));
        assertEquals("26 - 43 Psi", text(R.id.tv_pressure_front_tire));
        assertEquals("40 °C", text(R.id.tv_temperature_front_tire));
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_temp_c)).isChecked());

        activity.findViewById(R.id.radio_temp_f).performClick();
        // Switching to Fahrenheit redraws the existing value: 40 °C shows as 104 °F.
        assertEquals("104 °F", text(R.id.tv_temperature_rear_tire));
        ((SeekBar) activity.findViewById(R.id.sb_rear_tire_temperature)).setProgress(50);
        // Progress 50 on the 40..80 range is 60 °C, or 140 °F. On the trailer bar (60..80) it is
        // 70 °C, or 158 °F.
        assertEquals("140 °F", text(R.id.tv_temperature_rear_tire));
        ((SeekBar) activity.findViewById(R.id.sb_trailer_tire_temperature)).setProgress(50);
        assertEquals("158 °F", text(R.id.tv_temperature_trailer_tire));

        // Drag the front bar's thumbs to the ends, then the low one to the top: it stops 1 psi below.
        View bar = ((LinearLayout) activity.findViewById(R.id.llFrontPreasureValue)).getChildAt(0);
        // The first drag at the right edge moves the upper thumb to 92. The second at the left
        // edge moves the lower thumb to 0.
        drag(bar, bar.getWidth(), bar.getWidth());
        drag(bar, 0, 0);
        assertEquals("0 - 92 Psi", text(R.id.tv_pressure_front_tire));
        // Pulling the lower thumb to the far right stops it one psi below the upper thumb, at 91.
        drag(bar, 0, bar.getWidth());
        assertEquals("91 - 92 Psi", text(R.id.tv_pressure_front_tire));
        assertEquals(91f, ((RangeSeekBar<Float>) bar).getSelectedMinValue(), 0.001f);

        activity.findViewById(R.id.rl_pressureUnit).performClick();
        // Idling lets the unit dialog show before its list is read. Row 2 is Bar; the rear range
        // of 26 - 43 psi now reads 1.8 - 3.0 Bar.
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Bar", text(R.id.tvPressureSetting));
        assertEquals("1.8 - 3.0 Bar", text(R.id.tv_pressure_rear_tire));

        // Reset restores default ranges and temperatures (40 °C as 104 °F, 80 °C as 176 °F) but
        // keeps the chosen units.
        activity.findViewById(R.id.btn_reset_default).performClick();
        assertEquals("1.8 - 3.0 Bar", text(R.id.tv_pressure_front_tire));
        assertEquals("104 °F", text(R.id.tv_temperature_front_tire));
        assertEquals("176 °F", text(R.id.tv_temperature_trailer_tire));
        assertEquals("1.8 - 3.0 Bar", text(R.id.tv_pressure_trailer_tire));
        ((SeekBar) activity.findViewById(R.id.sb_rear_tire_temperature)).setProgress(25);
        // Drags the rear bar's upper thumb to its end, reusing the front bar's width as the
        // coordinate. The rear end is saved as 92 psi.
        drag(((LinearLayout) activity.findViewById(R.id.llRearPreasureValue)).getChildAt(0), bar.getWidth(), bar.getWidth());

        // Back saves and finishes. The front range saved is the reset 26..43, not the earlier
        // drag, and rear progress 25 is saved as 50 °C.
        activity.getBottomBarBack().performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, released.size());
        MonitorData saved = new PreferenceHelper(activity).getProfileList().get(0).getMonitorData();
        assertEquals(Constants.MONITORING.TEMPERATURE_F, saved.getTemperatureUnit());
        assertEquals(Constants.MONITORING.PRESSURE_UNIT_BAR, saved.getPressureUnit());
        assertEquals(26, saved.getFrontTireRangeStart(), 0.01);
        assertEquals(43, saved.getFrontTireRangeEnd(), 0.01);
        assertEquals(50, saved.getRearTireTemperature(), 0.01);
        assertEquals(26, saved.getRearTireRangeStart(), 0.01);
        assertEquals(92, saved.getRearTireRangeEnd(), 0.01);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    /** A finger pressing at x and lifting at toX, halfway up the bar. */
    private static void drag(View bar, float x, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
