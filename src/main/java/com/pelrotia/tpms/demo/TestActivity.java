/*
 * Test screen that starts the beacon service when it is not running and offers two buttons: one
 * shares the app's log file, the other opens the ringtone settings screen. The activity is its own
 * click listener and dispatches on the clicked view's id.
 */
package com.pelrotia.tpms.demo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.settings.ringtone.RingtoneActivity;
import com.pelrotia.tpms.service.BeaconService;
import com.pelrotia.tpms.utils.Constants;

import java.io.File;

import me.draridor.chopsticks.U;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {
Button btn_send_log;
Button btn_change_ringtone;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // The service is started only when the helper reports it is not running, so reopening this
        // screen does not send another start request.
        if (!U.isServiceRunning(this, BeaconService.class)) {
            Intent fgService = new Intent(this, BeaconService.class);
            this.startService(fgService);
        }
        btn_send_log = findViewById(R.id.btn_send_log);
        btn_send_log.setOnClickListener(this);
        btn_change_ringtone= findViewById(R.id.btn_change_ringtone);
        btn_change_ringtone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.btn_send_log:
                sendLog();
                break;
            case R.id.btn_change_ringtone:
                startActivity(new Intent(this, RingtoneActivity.class));
                break;
        }
    }

    /**
     * Shares the log file from internal storage through a content URI, because other apps cannot
     * read getFilesDir paths directly.
     */
    private void sendLog() {
        File file = new File(getFilesDir(), Constants.FILE_LOG);
        // A missing or zero-length log is only logged and nothing is shared, so no share intent
        // goes out with an empty attachment.
        if (!file.exists()) {
            U.log(TestActivity.class.getSimpleName(), "file not exist.");
            return;
        }
        if (file.length() == 0) {
            U.log(TestActivity.class.getSimpleName(), "file is empty.");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The authority has to match the FileProvider declared for the app, otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(this,
                "com.pelrotia.tpms.fileprovider",
                file);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // Gives the receiving app temporary read access to the content URI. setFlags replaces any
        // flags already on the intent.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
