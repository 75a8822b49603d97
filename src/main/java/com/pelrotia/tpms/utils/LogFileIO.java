/*
 * Writes and reads a whole text file in the app's private internal storage, under the name given
 * at construction. Both methods log any failure and swallow it.
 */
package com.pelrotia.tpms.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class LogFileIO {
    private String filename;
    private Context context;

    public LogFileIO(Context context, String filename) {
        this.filename = filename;
        this.context = context;
    }

    public void writeData(String data) {
        try {
            // MODE_PRIVATE replaces the file, so each call overwrites what an earlier call wrote
            // instead of appending to it.
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fos));
            bufferedWriter.write(data);
            bufferedWriter.close();
        } catch (Exception e) {
            Log.e("LogFileIO", e.toString());
        }
    }

    public String readData() {
        // Both are closed when the read ends, whether it succeeds or fails.
        try (FileInputStream fis = context.openFileInput(filename);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis))) {
            String data = "";
            StringBuffer stringBuffer = new StringBuffer();

            while ((data = bufferedReader.readLine()) != null) {
                // Every line gets a \n, so the result ends with one even when the file did not,
                // and \r\n endings become \n.
                stringBuffer.append(data + "\n");
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            Log.e("LogFileIO", e.toString());
            // Null means the read failed, for example because the file is missing, while an empty
            // file gives an empty string.
            return null;
        }
    }
}
