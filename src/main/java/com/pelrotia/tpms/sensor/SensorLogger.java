/*
 * Appends one CSV row per sensor reading to a log file in the app's private files directory,
 * writing a header row first when the file does not yet exist. Each call reads the whole file
 * back, appends the new row and writes everything out again, so the cost of a call grows with the
 * size of the log.
 */
package com.pelrotia.tpms.sensor;

import android.content.Context;

import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.LogFileIO;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SensorLogger {

    private Context context;

    public SensorLogger(Context context) {
        this.context = context;
    }

    public void log(String sensorId, int pressure, int temp, int battery) {
        StringBuilder builder = new StringBuilder();
        // Header columns; the data row below appends its values in this same order: time,
        // upper-cased sensor ID, temperature, pressure, battery.
        builder.append("Time")
                .append(",")
                .append("Tire ID")
                .append(",")
                .append("Temp")
                .append(",")
                .append("Pressure")
                .append(",")
                .append("Battery")
                .append("\n");

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // Timestamps are always rendered in fixed GMT+8, whatever the device time zone, e.g. a
        // reading at 00:30 UTC is logged as 08:30 of the same day.
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        String time = f.format(date);
        StringBuilder data = new StringBuilder();
        data.append(time);
        data.append(",");
        data.append(sensorId.toUpperCase());
        data.append(",");
        data.append(temp);
        data.append(",");
        data.append(pressure);
        data.append(",");
        data.append(battery);
        data.append("\n");

        LogFileIO io = new LogFileIO(context, Constants.FILE_LOG);
        // Whether this file exists decides whether the header line is written.
        File file = new File(context.getFilesDir(), Constants.FILE_LOG);
        if (file.exists()) {
            String existingData = io.readData();
            existingData += data.toString();
            io.writeData(existingData);
        } else {
            // new file starts with the header line
            io.writeData(builder.toString() + data.toString());
        }
    }
}
