/*
 * Explains one learning mode before it starts. The type_learning extra picks a title and a body
 * text, and Done opens SensorLearningActivity with the same type. The type is read once into a
 * final local, which the Done listener then uses. Results from the learning screen decide whether
 * this screen closes. RESULT_SENSOR is passed on to the screen that opened this one.
 */
package com.pelrotia.tpms.feature.settings.sensors;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pelrotia.CustomBottomBarActivity;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.utils.Constants;

public class SensorExplainActivity extends CustomBottomBarActivity {

    TextView tv_sensor_title;
    TextView tv_sensor_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sensors_explain);
        tv_sensor_title = findViewById(R.id.tv_sensor_title);
        tv_sensor_content = findViewById(R.id.tv_sensor_content);

        // getExtras() is null without extras, so the caller must supply them. If the value matches
        // no TYPE_LEARNING branch below, both text views keep their layout text.
        final int typeLearning = getIntent().getExtras().getInt(Constants.key.type_learning);


        this.getBottomBarBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.getBottomBarDone().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done can be pressed again after the learning screen returns a result that keeps
                // this screen open. Each press starts a new learning screen.
                Intent intent = new Intent(SensorExplainActivity.this, SensorLearningActivity.class);
                intent.putExtra(Constants.key.type_learning, typeLearning);
                // Uses the same request code CODE_REQUEST_TPMS that onActivityResult checks.
                startActivityForResult(intent, Constants.CODE_REQUEST_TPMS);
            }
        });

        if (typeLearning == Constants.TYPE_LEARNING.DEFLATION) {
            tv_sensor_title.setText(getResources().getString(R.string.title_sensor_deflation));
            tv_sensor_content.setText(getResources().getString(R.string.content_sensor_deflation));
        } else if (typeLearning == Constants.TYPE_LEARNING.MANUAL) {
            tv_sensor_title.setText(getResources().getString(R.string.title_sensor_manual));
            tv_sensor_content.setText(getResources().getString(R.string.content_sensor_manual));
        } else if (typeLearning == Constants.TYPE_LEARNING.QRCODE) {
            tv_sensor_title.setText(getResources().getString(R.string.title_sensor_qrcode));
            tv_sensor_content.setText(getResources().getString(R.string.content_sensor_qrcode));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK closes this screen. RESULT_SENSOR is passed to the caller before closing so that
        // SensorActivity still receives it. Any other result keeps this screen open.
        if (requestCode == Constants.CODE_REQUEST_TPMS) {
            if (resultCode == RESULT_OK) {
                finish();
            } else if (resultCode == Constants.RESULT_SENSOR) {
                // setResult must come before finish for the code to reach the caller; without it
                // the caller would receive RESULT_CANCELED and send no broadcast.
                setResult(Constants.RESULT_SENSOR);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
