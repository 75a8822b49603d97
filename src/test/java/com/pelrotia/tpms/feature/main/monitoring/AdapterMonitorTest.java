/*
 * Checks that AdapterMonitor clears the reading shown for the previous tire when a row view is
 * rebound to another tire. Only tire "1" gets a status, so tire "2" has no reading of its own to
 * show.
 */
package com.pelrotia.tpms.feature.main.monitoring;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdapterMonitorTest {

    @Test
    public void recycledRowShowsNoReadingOfThePreviousTire() {
        Tire heard = new Tire(), silent = new Tire();
        heard.setPositionId("1");
        silent.setPositionId("2");
        AdapterMonitor adapter = new AdapterMonitor(new Tire[]{heard, silent}, 0);
        adapter.updateTireStatus("1", Constants.STATUS.HEALTHY, 32.0, 25, true);
        // A plain FrameLayout serves as the parent for inflating the row, with view type 0.
        AdapterMonitor.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("32.0 psi 25.0 °C", text(row));

        // Binding position 1 into the holder used for position 0 must replace both texts with
        // dashes.
        adapter.onBindViewHolder(row, 1); // the same row view, recycled for tire 2
        assertEquals("- psi - °C", text(row));
    }

    private static String text(AdapterMonitor.ViewHolder row) {
        // Joins the pressure and temperature texts with a space, matching the strings the
        // assertions expect.
        return ((TextView) row.itemView.findViewById(R.id.tv_warn_pressure_monitor)).getText() + " "
                + ((TextView) row.itemView.findViewById(R.id.tv_warn_temperature_monitor)).getText();
    }
}
