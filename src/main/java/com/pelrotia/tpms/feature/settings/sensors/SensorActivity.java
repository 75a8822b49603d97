/*
 * Shows three buttons. Each opens SensorLearningActivity for a result, with a different
 * type_learning extra: deflation, manual or QR code. Back closes the screen and the Done button is
 * hidden. When a learning flow ends with RESULT_SENSOR, a tab_release broadcast is sent through
 * LocalBroadcastManager, which reaches only receivers registered in this process.
 */
package com.pelrotia.tpms.feature.settings.sensors;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.pelrotia.CustomBottomBarActivity;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.utils.Constants;

/**
 * Menu for choosing a learning mode. Every mode opens SensorLearningActivity with request code
 * CODE_REQUEST_TPMS.
 */
public class SensorActivity extends CustomBottomBarActivity implements View.OnClickListener {

    private Button btn_learning_deflation;
    private Button btn_learning_manual;
    private Button btn_learning_qrcode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sensors_options);

        // Back only finishes, and no result is set, so the screen that opened this one receives
        // RESULT_CANCELED.
        this.getBottomBarBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With Done hidden, one of the three buttons is the only way forward from this screen.
        this.getBottomBarDone().setVisibility(View.GONE);

        btn_learning_deflation = findViewById(R.id.btn_learning_deflation);
        btn_learning_manual = findViewById(R.id.btn_learning_manual);
        btn_learning_qrcode = findViewById(R.id.btn_learning_qrcode);

        // The activity itself is the listener for all three buttons, and onClick tells them apart
        // by view id.
        btn_learning_deflation.setOnClickListener(this);
        btn_learning_manual.setOnClickListener(this);
        btn_learning_qrcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        // Any other view id falls to the default case and starts nothing.
        switch (v.getId()) {
            case R.id.btn_learning_deflation:
                intent = new Intent(SensorActivity.this, SensorLearningActivity.class);
                intent.putExtra(Constants.key.type_learning, Constants.TYPE_LEARNING.DEFLATION);
                // All three cases use the same request code, so onActivityResult can match every
                // learning flow with one check. Only the type_learning extra differs.
                startActivityForResult(intent, Constants.CODE_REQUEST_TPMS);
                break;
            case R.id.btn_learning_manual:
                intent = new Intent(SensorActivity.this, SensorLearningActivity.class);
                intent.putExtra(Constants.key.type_learning, Constants.TYPE_LEARNING.MANUAL);
                startActivityForResult(intent, Constants.CODE_REQUEST_TPMS);
                break;
            case R.id.btn_learning_qrcode:
                intent = new Intent(SensorActivity.this, SensorLearningActivity.class);
                intent.putExtra(Constants.key.type_learning, Constants.TYPE_LEARNING.QRCODE);
                startActivityForResult(intent, Constants.CODE_REQUEST_TPMS);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_SENSOR from this request sends the tab_release local broadcast. RESULT_OK,
        // cancel and other codes do nothing extra. SensorExplainActivity forwards RESULT_SENSOR with
        // setResult, so it arrives here whichever way the flow was entered.
        if (requestCode == Constants.CODE_REQUEST_TPMS && resultCode == Constants.RESULT_SENSOR) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.ACTION.tab_release));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
