/*
 * Supplies the rows of the history list: three fixed rows (present reading, past high, past low),
 * then one row per stored record of the selected tire's sensor, newest first. ActivityHistory
 * calls updateSelectedTire when a tire is chosen, onRecordScanned for each live reading, and
 * resetHistory to empty the list. Stored histories are fetched from preferences only in the
 * constructor. Rows hold values as strings, which onBindViewHolder parses back to show pressure in
 * psi and temperature in °C or °F.
 */
package com.pelrotia.tpms.feature.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.model.History;
import com.pelrotia.tpms.model.HistoryRecord;
import com.pelrotia.tpms.model.Vehicle;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.draridor.chopsticks.U;

public class AdapterHistory extends RecyclerView.Adapter<AdapterHistory.ViewHolder> {

    private List<ItemHistory> items;
    private PreferenceHelper helper;
    private Vehicle vehicle;
    /**
     * Holds the sensor id of the selected tire. It is null until the first selection, and while it
     * is null onRecordScanned ignores every reading.
     */
    private String idSensorCurrent;
    private List<History> histories;

    private int unitTemperature = 0;

    /**
     * The list starts with the three fixed rows empty, so it shows dashes before any tire is
     * selected.
     */
    public AdapterHistory(Context context, Vehicle vehicle, int unitTemperature) {
        this.unitTemperature = unitTemperature;
        this.vehicle = vehicle;
        helper = new PreferenceHelper(context);
        histories = helper.getHistoryList();

        items = new ArrayList<>();
        items.add(new ItemHistory("Present", null, null));
        items.add(new ItemHistory("Past High", null, null));
        items.add(new ItemHistory("Past Low", null, null));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_history, parent, false);
        return new ViewHolder(context, view);
    }

    /**
     * Maps a 1-based position label to a tire, so "1" is tire index 0, then finds the first
     * history with that tire's sensor id. With a match, the rows are rebuilt as an empty Present
     * row, high and low values from the history, and then the records. Without a match, only the
     * three empty rows remain. A non-numeric label makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void updateSelectedTire(String positionTire) {
        int index = Integer.parseInt(positionTire) - 1;
        idSensorCurrent = vehicle.getTires()[index].getSensorId();
        History currentHistory = null;

        for (History history : histories) {
            if (history.getSensorID().equals(idSensorCurrent)) {
                currentHistory = history;
                break;
            }
        }

        if (currentHistory != null) {
            items.clear();
            notifyDataSetChanged();

            items.add(new ItemHistory("Present", null, null));
            items.add(new ItemHistory("Past High", "" + currentHistory.getHighestPressure(),
                    "" + currentHistory.getHighestTemperature()));
            items.add(new ItemHistory("Past Low", "" + currentHistory.getLowestPressure(),
                    "" + currentHistory.getLowestTemperature()));

            List<HistoryRecord> records = new ArrayList<>();
            for (HistoryRecord record : currentHistory.getRecords()) {
                records.add(record);
            }

            // newest records first
            Collections.sort(records, new Comparator<HistoryRecord>() {
                @Override
                public int compare(HistoryRecord o1, HistoryRecord o2) {

                    // A failed parse leaves the unparsed dates at the moment of comparison, which
                    // in newest-first order puts such records near the front.
                    Date d1 = new Date();
                    Date d2 = new Date();

                    SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.FORMAT_RECORD);
                    try {
                        d1 = dateFormat.parse(o1.getDateQueryString());
                        d2 = dateFormat.parse(o2.getDateQueryString());
                    } catch (ParseException e) {
                    }

                    // Reversing the arguments sorts in descending order: a record with a later
                    // date compares smaller and comes first.
                    return d2.compareTo(d1);
                }
            });

            // Each record row uses its date string as the title and its averages as the values.
            for (HistoryRecord r : records) {
                items.add(new ItemHistory(r.getDateQueryString(), "" + r.getPressureAvg(),
                        "" + r.getTemperatureAvg()));
            }
        } else {
            items.clear();
            items.add(new ItemHistory("Present", null, null));
            items.add(new ItemHistory("Past High", null, null));
            items.add(new ItemHistory("Past Low", null, null));
        }
        U.log(AdapterHistory.class.getSimpleName(), "items=" + new Gson().toJson(items));
        notifyDataSetChanged();
    }

    /**
     * Only the Present row at index 0 is replaced, and only for the selected sensor, although
     * readings from other sensors still rebind row 0. After resetHistory the list is empty, so
     * this does nothing until a tire is selected again.
     */
    public void onRecordScanned(String id_sensor, double pressure, int temperature) {
        if (TextUtils.isEmpty(idSensorCurrent)) {
            return;
        }
        if (items.size() == 0) {
            return;
        }
        if (idSensorCurrent.equals(id_sensor)) {
            items.set(0, new ItemHistory("Present", "" + pressure, "" + temperature));
        }
        notifyItemChanged(0);
    }

    /**
     * With no rows, getItemCount returns 0 and the list shows nothing.
     */
    public void resetHistory() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AdapterHistory.ViewHolder holder, int position) {
        TextView tv_title_history = holder.tv_title_history;
        TextView tv_pressure_history = holder.tv_pressure_history;
        TextView tv_temperature_history = holder.tv_temperature_history;
        View view_divider_history = holder.view_divider_history;

        ItemHistory item = items.get(position);

        tv_title_history.setText(item.getTitle());
        // Values are stored as text built from "" + number, so "32.456" is shown as "32.5 psi",
        // and null or empty text shows "- psi". String.format uses the default locale for the
        // decimal separator.
        if (!TextUtils.isEmpty(item.getPressure())) {
            tv_pressure_history.setText(
                    String.format(
                            "%.1f",
                            Double.parseDouble(item.getPressure())
                    ) + " psi"
            );
        } else {
            tv_pressure_history.setText("- psi");
        }

        if (!TextUtils.isEmpty(item.getTemperature())) {
            tv_temperature_history.setText(getTemperatureText(item.getTemperature()));
        } else {
            tv_temperature_history.setText(getEmptyTemperatureText());
        }
    }

    private String getTemperatureText(String temp) {
        // TEMPERATURE_C means Celsius; any other unit converts to Fahrenheit, so 25 is shown as
        // "77.0 °F".
        if (unitTemperature == Constants.MONITORING.TEMPERATURE_C) {
            return String.format(
                    "%.1f",
                    Double.parseDouble(temp)
            ) + " °C";
        } else {
            return String.format(
                    "%.1f",
                    Double.parseDouble(temp) * 9 / 5 + 32
            ) + " °F";
        }
    }

    /**
     * Uses the same unit test as getTemperatureText, so every unit other than TEMPERATURE_C gets
     * the °F dash.
     */
    private String getEmptyTemperatureText() {
        if (unitTemperature == Constants.MONITORING.TEMPERATURE_C) {
            return "-°C";
        } else {
            return "-°F";
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One displayed row. A null pressure or temperature means no value, and it is shown as a dash.
     */
    private class ItemHistory {
        private String title;
        private String pressure;
        private String temperature;

        public ItemHistory(String title, String pressure, String temperature) {
            this.title = title;
            this.pressure = pressure;
            this.temperature = temperature;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPressure() {
            return pressure;
        }

        public void setPressure(String pressure) {
            this.pressure = pressure;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title_history, tv_pressure_history, tv_temperature_history;
        View view_divider_history;

        public ViewHolder(Context context, View itemView) {
            super(itemView);

            tv_title_history = itemView.findViewById(R.id.tv_title_history);
            tv_pressure_history = itemView.findViewById(R.id.tv_pressure_history);
            tv_temperature_history = itemView.findViewById(R.id.tv_temperature_history);
            view_divider_history = itemView.findViewById(R.id.view_divider_history);

            // A placeholder until onBindViewHolder sets the text. Only TEMPERATURE_C and
            // TEMPERATURE_F get one.
            if (unitTemperature == Constants.MONITORING.TEMPERATURE_C) {
                tv_temperature_history.setText("- °C");
            } else if (unitTemperature == Constants.MONITORING.TEMPERATURE_F) {
                tv_temperature_history.setText("- °F");
            }
        }
    }
}
