/*
 * Shows one row per tire position on a monitoring screen, with the latest pressure and temperature
 * and warning icons for pressure, temperature, battery and signal faults. The constructor builds a
 * list of WarningTire entries from the given tires, and RecyclerView draws those rows through
 * onCreateViewHolder and onBindViewHolder. Callers change a row through one of the two
 * updateTireStatus overloads, which find entries by position id, change them in place and then ask
 * RecyclerView to redraw. The temperature unit is fixed when the adapter is built and is used by
 * both the view holder and the binding code.
 */
package com.pelrotia.tpms.feature.main.monitoring;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.model.WarningTire;
import com.pelrotia.tpms.service.BeaconService;
import com.pelrotia.tpms.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import me.draridor.chopsticks.U;

public class AdapterMonitor extends RecyclerView.Adapter<AdapterMonitor.ViewHolder> {

    /**
     * Row data in display order, so a list index is also the adapter position. Entries are changed
     * in place by updateTireStatus, and getList exposes the same list.
     */
    private List<WarningTire> list;
    /**
     * Compared with Constants.MONITORING.TEMPERATURE_C and TEMPERATURE_F to choose the unit for
     * temperature labels.
     */
    private int unitTemperature = 0;

    /**
     * Null slots in the array get no row, so with {A, null, C} the list holds two entries and the
     * row positions no longer match the array indexes. Only the sensor id, position id and
     * configured flag are copied here; readings and fault flags keep whatever defaults WarningTire
     * gives them.
     */
    public AdapterMonitor(Tire[] tires, int unitTemperature) {

        this.list = new ArrayList<>();
        this.unitTemperature = unitTemperature;

        for (final Tire tire : tires) {

            if (tire != null) {

                WarningTire warningTire = new WarningTire();
                warningTire.setSensorId(tire.getSensorId());
                warningTire.setPositionId(tire.getPositionId());
                warningTire.setConfigured(tire.isConfigured());

                list.add(warningTire);
            }
        }
    }

    /**
     * The class is inner rather than static, so its constructor can read the adapter's
     * unitTemperature.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_id_position_monitor;
        TextView tv_warn_pressure_monitor;
        TextView tv_warn_temperature_monitor;

        ImageView img_warn_pressure_monitor;
        ImageView img_warn_temperature_monitor;
        ImageView img_warn_battery_monitor;
        ImageView img_warn_signal_monitor;

        public ViewHolder(Context context, View view) {

            super(view);

            tv_id_position_monitor = view.findViewById(R.id.tv_id_position_monitor);
            tv_warn_pressure_monitor = view.findViewById(R.id.tv_warn_pressure_monitor);
            tv_warn_temperature_monitor = view.findViewById(R.id.tv_warn_temperature_monitor);

            img_warn_pressure_monitor = view.findViewById(R.id.img_warn_pressure_monitor);
            img_warn_temperature_monitor = view.findViewById(R.id.img_warn_temperature_monitor);
            img_warn_battery_monitor = view.findViewById(R.id.img_warn_battery_monitor);
            img_warn_signal_monitor = view.findViewById(R.id.img_warn_signal_monitor);

            // A new row starts with every warning icon hidden until onBindViewHolder sets each one
            // from its entry.
            img_warn_pressure_monitor.setVisibility(View.INVISIBLE);
            img_warn_temperature_monitor.setVisibility(View.INVISIBLE);
            img_warn_battery_monitor.setVisibility(View.INVISIBLE);
            img_warn_signal_monitor.setVisibility(View.INVISIBLE);

            // TEMPERATURE_C selects Celsius and TEMPERATURE_F Fahrenheit. Any other value keeps the
            // layout's own temperature text.
            if (unitTemperature == Constants.MONITORING.TEMPERATURE_C) {

                tv_warn_temperature_monitor.setText("- \u00B0C");

            } else if (unitTemperature == Constants.MONITORING.TEMPERATURE_F) {

                tv_warn_temperature_monitor.setText("- \u00B0F");
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
        // is still passed so the layout's own parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_monitor, parent, false);

        return new ViewHolder(context, view);
    }

    /**
     * Applies one status code to every entry whose position id equals idPosition. There is no
     * break, so a duplicated id updates each copy. Each stored position id must be non-null,
     * because equals is called on it.
     */
    public void updateTireStatus(String idPosition, int status, double pressure, int temperature, boolean isSignalExists) {

        U.log(BeaconService.class.getSimpleName(), "typeWarn=" + status);

        U.log(AdapterMonitor.class.getSimpleName(), "updateTireStatus");
        U.log(AdapterMonitor.class.getSimpleName(), "idPosition=" + idPosition);

        for (int index = 0; index < list.size(); index++) {

            WarningTire tire = list.get(index);

            U.log(AdapterMonitor.class.getSimpleName(), "tire.getPositionId()=" + tire.getPositionId());

            if (tire.getPositionId().equals(idPosition)) {

                // An error status clears only its own flag and sets signal to working. Flags
                // cleared by earlier errors stay cleared, so after ERROR_PRESSURE and then
                // ERROR_BATTERY both icons show until a HEALTHY status sets all four flags back to
                // true.
                if (status == Constants.STATUS.ERROR_PRESSURE) {

                    tire.setSignalFunctioning(true);
                    tire.setPressureFunctioning(false);
                    U.log(AdapterMonitor.class.getSimpleName(), "setPressureFunctioning");
                }
                if (status == Constants.STATUS.ERROR_TEMPERATURE) {

                    tire.setSignalFunctioning(true);
                    tire.setTemperatureFunctioning(false);
                    U.log(AdapterMonitor.class.getSimpleName(), "setTemperatureFunctioning");
                }
                if (status == Constants.STATUS.ERROR_BATTERY) {

                    tire.setSignalFunctioning(true);
                    tire.setBatteryFunctioning(false);
                    U.log(AdapterMonitor.class.getSimpleName(), "setBatteryFunctioning");
                }
                if (status == Constants.STATUS.ERROR_LOST_SIGNAL) {

                    tire.setSignalFunctioning(false);
                    U.log(AdapterMonitor.class.getSimpleName(), "setSignalFunctioning");
                }
                if (status == Constants.STATUS.HEALTHY) {

                    tire.setPressureFunctioning(true);
                    tire.setTemperatureFunctioning(true);
                    tire.setBatteryFunctioning(true);
                    tire.setSignalFunctioning(true);
                }

                U.log(AdapterMonitor.class.getSimpleName(), "isSignalExists=" + isSignalExists);

                // Without a signal the new readings are ignored, and the row keeps its last known
                // pressure and temperature.
                if (isSignalExists) {

                    tire.setPressure(pressure);
                    tire.setTemperature(temperature);
                }

                // Redraws only the changed row.
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Overwrites the readings and all four fault flags with the given values. Unlike the other
     * overload, it stores the readings whatever the signal flag is.
     */
    public void updateTireStatus(String idPosition,
                                 double pressure, int temperature,
                                 boolean isPressureFunction,
                                 boolean isTemperatureFunction,
                                 boolean isBatteryFunction,
                                 boolean isSignalFunction) {

        for (int index = 0; index < list.size(); index++) {

            WarningTire tire = list.get(index);

            U.log(AdapterMonitor.class.getSimpleName(), "tire.getPositionId()=" + tire.getPositionId());

            U.log(AdapterMonitor.class.getSimpleName(), "idPosition=" + idPosition +
                    ", pressure=" + pressure + ", temperature=" + temperature);

            if (tire.getPositionId().equals(idPosition)) {

                tire.setPressure(pressure);
                tire.setTemperature(temperature);

                tire.setPressureFunctioning(isPressureFunction);
                tire.setTemperatureFunctioning(isTemperatureFunction);
                tire.setBatteryFunctioning(isBatteryFunction);
                tire.setSignalFunctioning(isSignalFunction);

                // Runs once for each matching entry and rebinds every row, not just the changed
                // one.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        TextView tv_id_position_monitor = holder.tv_id_position_monitor;
        TextView tv_warn_pressure_monitor = holder.tv_warn_pressure_monitor;
        TextView tv_warn_temperature_monitor = holder.tv_warn_temperature_monitor;

        ImageView img_warn_pressure_monitor = holder.img_warn_pressure_monitor;
        ImageView img_warn_temperature_monitor = holder.img_warn_temperature_monitor;
        ImageView img_warn_battery_monitor = holder.img_warn_battery_monitor;
        ImageView img_warn_signal_monitor = holder.img_warn_signal_monitor;

        Tire tire = list.get(position);

        double pressure = list.get(position).getPressure();
        int temperature = list.get(position).getTemperature();

        tv_id_position_monitor.setText(tire.getPositionId());

        // -1 means no reading, shown as "-" as in a new row, so a recycled row keeps no other
        // tire's values.
        if (pressure != -1) {

            tv_warn_pressure_monitor.setText(String.format("%.1f", pressure) + " psi");
        } else {
            tv_warn_pressure_monitor.setText("- psi");
        }
        if (temperature != -1) {

            if (unitTemperature == Constants.MONITORING.TEMPERATURE_C) {

                tv_warn_temperature_monitor.setText(String.format("%.1f", (double) temperature) + " \u00B0C");

            } else if (unitTemperature == Constants.MONITORING.TEMPERATURE_F) {

                // Readings are stored in Celsius and converted here; for example, 25 gives 25 * 9
                // / 5 + 32 = 77.0 °F.
                tv_warn_temperature_monitor.setText(String.format("%.1f", (temperature * 9.0 / 5.0 + 32.0)) + " \u00B0F");
            }
        } else {
            // For any unit other than Fahrenheit, the empty label uses °C.
            tv_warn_temperature_monitor.setText(unitTemperature == Constants.MONITORING.TEMPERATURE_F ? "- \u00B0F" : "- \u00B0C");
        }

        // A row with a sensor id first gets a visible red signal icon. A row without one has the
        // icon hidden, and the colour chosen below does not make it visible again.
        if (!TextUtils.isEmpty(list.get(position).getSensorId())) {

            img_warn_signal_monitor.setImageResource(R.drawable.home_icon_signal_r);
            img_warn_signal_monitor.setVisibility(View.VISIBLE);
        } else {
            img_warn_signal_monitor.setVisibility(View.INVISIBLE);
        }

        // Each warning icon is shown when its entry's functioning flag is false.
        if (list.get(position).isPressureFunctioning()) {

            img_warn_pressure_monitor.setVisibility(View.INVISIBLE);

        } else {

            img_warn_pressure_monitor.setVisibility(View.VISIBLE);
        }

        if (list.get(position).isTemperatureFunctioning()) {

            img_warn_temperature_monitor.setVisibility(View.INVISIBLE);

        } else {

            img_warn_temperature_monitor.setVisibility(View.VISIBLE);
        }

        if (list.get(position).isBatteryFunctioning()) {

            img_warn_battery_monitor.setVisibility(View.INVISIBLE);

        } else {

            img_warn_battery_monitor.setVisibility(View.VISIBLE);
        }

        // This sets only the icon image, green for a working signal and red for a lost one. Its
        // visibility still comes from the sensor id check above.
        if (list.get(position).isSignalFunctioning()) {

            img_warn_signal_monitor.setImageResource(R.drawable.home_icon_signal_g);

        } else {

            img_warn_signal_monitor.setImageResource(R.drawable.home_icon_signal_r);
        }
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it reach the screen only
     * after one of the notify methods is called.
     */
    public List<WarningTire> getList() {
        return list;
    }
}
