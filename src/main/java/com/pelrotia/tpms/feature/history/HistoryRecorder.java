/*
 * Keeps per-sensor pressure and temperature history in preferences. record ignores readings from
 * sensors that are not on the first cached profile vehicle. It then loads the stored History list,
 * finds or creates the sensor's History, folds the reading into today's running average and keeps
 * seven daily records. Finally it updates highs and lows and writes the whole list back. record
 * and setHistoryList share the instance lock, and the profile cache is refreshed only by
 * updateVehicleProfile.
 */
package com.pelrotia.tpms.feature.history;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelrotia.tpms.model.History;
import com.pelrotia.tpms.model.HistoryRecord;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.draridor.chopsticks.U;

public class HistoryRecorder implements IHistoryRecorder {
    PreferenceHelper helper;
    /**
     * Loaded at construction; only index 0 decides which sensors are recorded, and it stays stale
     * until updateVehicleProfile reloads it.
     */
    List<ProfileVehicle> profileVehicles;

    public HistoryRecorder(Context context) {
        helper = new PreferenceHelper(context);
        profileVehicles = helper.getProfileList();
    }

    public synchronized void record(String sensorID, double pressurePsi, int temperatureCelsius) {
        boolean hasSensorId = false;
        // Computed once, so every lookup and every new record in this call uses the same day key.
        String dateQueryString = getQueryStringToday();

        if (profileVehicles == null) return;
        if (profileVehicles.size() == 0) return;
        // Null tires and tires with an empty sensor ID are skipped.
        for (Tire tire : profileVehicles.get(0).getVehicle().getTires()) {
            if (tire == null || TextUtils.isEmpty(tire.getSensorId())) continue;
            if (tire.getSensorId().equals(sensorID)) hasSensorId = true;
        }

        if (!hasSensorId) return;

        List<History> histories = helper.getHistoryList();
        U.log(HistoryRecorder.class.getSimpleName(), "--------------------");
        U.log(HistoryRecorder.class.getSimpleName(), "histories get=" + new Gson().toJson(histories));

        if (histories == null)
            histories = new ArrayList<History>();

        History history = null;
        for (History h : histories) {
            if (h.getSensorID().equals(sensorID)) history = h;
        }
        // The first reading seeds both highest and lowest, so later comparisons start from a real
        // value, not zero.
        if (history == null) {
            history = new History();
            history.setSensorID(sensorID);
            history.setHighestPressure(pressurePsi);
            history.setLowestPressure(pressurePsi);
            history.setHighestTemperature(temperatureCelsius);
            history.setLowestTemperature(temperatureCelsius);
            histories.add(history);
        }

        List<HistoryRecord> records = history.getRecords();
        if (records == null)
            records = new ArrayList<HistoryRecord>();

        HistoryRecord recordTarget = null;
        if (records.size() == 0) {
            recordTarget = new HistoryRecord();
            recordTarget.setDateQueryString(dateQueryString);
            recordTarget.setPressureAvg(pressurePsi);
            recordTarget.setTemperatureAvg(temperatureCelsius);
            recordTarget.setCount(1);
        } else {
            for (HistoryRecord record : records) {
                if (record.getDateQueryString() == null)
                    continue;
                if (record.getDateQueryString().equals(dateQueryString))
                    recordTarget = record;
            }
            // new record
            if (recordTarget == null) {
                recordTarget = new HistoryRecord();
                recordTarget.setDateQueryString(dateQueryString);
                recordTarget.setPressureAvg(pressurePsi);
                recordTarget.setTemperatureAvg(temperatureCelsius);
                recordTarget.setCount(1);
            } else {
                int count = recordTarget.getCount();
                double pressureAvg = recordTarget.getPressureAvg();
                double temperatureAvg = recordTarget.getTemperatureAvg();
                // With count 3, avg 30.0 and a new 34.0: (30.0 * 3 + 34.0) / 4 = 31.0, and count
                // becomes 4. The int temperature is averaged the same way into a double.
                double newPressureAvg = (pressureAvg * count + pressurePsi) / (count + 1);
                double newTemperatureAvg = (temperatureAvg * count + temperatureCelsius) / (count + 1);

                recordTarget.setCount(count + 1);
                recordTarget.setPressureAvg(newPressureAvg);
                recordTarget.setTemperatureAvg(newTemperatureAvg);
            }
        }

        // When the last entry carries this record's date key, it is removed before the add, so an
        // updated record for today is not listed twice.
        if (records.size() >= 1) {
            int lastRecordIndex = records.size() - 1;
            // don't trust recordTarget referencing to records.
            if (records.get(lastRecordIndex).getDateQueryString().equals(recordTarget.getDateQueryString())) {
                records.remove(lastRecordIndex);
            }
        }
        // Appended at the end, so the list runs oldest first; an eighth day makes the size 8, and
        // the first entry is then dropped.
        records.add(recordTarget);

        // keep at most 7 daily records
        if (records.size() > 7)
            records.remove(0);
        // Lowest never exceeds highest, so a reading above the highest can't also be below the
        // lowest; the else-if loses nothing.
        if (pressurePsi > history.getHighestPressure())
            history.setHighestPressure(pressurePsi);
        else if (pressurePsi < history.getLowestPressure())
            history.setLowestPressure(pressurePsi);

        if (temperatureCelsius > history.getHighestTemperature())
            history.setHighestTemperature(temperatureCelsius);
        else if (temperatureCelsius < history.getLowestTemperature())
            history.setLowestTemperature(temperatureCelsius);

        history.setRecords(records);
        for (History h : histories) {
            if (h.getSensorID().equals(history.getSensorID())) {
                h = history;
                break;
            }
        }
        U.log(HistoryRecorder.class.getSimpleName(), "histories set=" + new Gson().toJson(histories));
        // Writes every sensor's history, not just this one, since the whole list was loaded above.
        setHistoryList(histories);
    }

    public synchronized void setHistoryList(List<History> histories) {
        helper.setHistoryList(histories);
    }

    /**
     * Call after profiles change, so that record filters against the current sensor IDs.
     */
    public void updateVehicleProfile() {
        profileVehicles = helper.getProfileList();
    }

    @Override
    public String getQueryStringToday() {
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        // Uses the fixed GMT+8 zone rather than the device zone, so the daily key and its rollover
        // ignore the phone's time zone setting.
        DateFormat formatter = new SimpleDateFormat(Constants.FORMAT_RECORD);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        return formatter.format(date);
    }
}
