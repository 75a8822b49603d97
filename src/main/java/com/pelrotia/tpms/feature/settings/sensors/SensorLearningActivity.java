/*
 * Shows the tires of the first saved profile in a list. Tapping one starts a deflation dialog, a
 * manual dialog or a QR scan, and deflation is used when the intent has no mode. The dialogs
 * receive this activity as their listener, and a scan comes back through onActivityResult.
 * onSimpleTireLearningComplete upper-cases the id, writes it into the matching tire, saves the
 * whole profile list and rebuilds the list. onLearningCanceled only refreshes the adapter's items.
 */
package com.pelrotia.tpms.feature.settings.sensors;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrotia.CustomBottomBarActivity;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.feature.create.dialog.DialogLearningDeflation;
import com.pelrotia.tpms.feature.create.dialog.DialogLearningManual;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.List;

/**
 * Lists the first profile's tires; a tapped tire learns its sensor id in the mode given by
 * type_learning. Once an id is saved the result is RESULT_SENSOR, which releases the tabs.
 */
public class SensorLearningActivity extends CustomBottomBarActivity implements TireLearningListener {

    private PreferenceHelper helper;
    private RecyclerView rv_learning;
    private AdapterLearning adapter;
    private int typeLearning;
    /**
     * Once set, it stays true for the rest of this screen's life.
     */
    private boolean learned;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_learning);

        // A mode outside the three known ones makes taps do nothing, since onTireLearning has no
        // branch for it.
        typeLearning = getIntent().getIntExtra(Constants.key.type_learning, Constants.TYPE_LEARNING.DEFLATION);

        // Back sets no result of its own: it returns RESULT_SENSOR after a save, and otherwise the
        // default RESULT_CANCELED.
        getBottomBarBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Done closes the explain screen too: RESULT_OK, or RESULT_SENSOR once an id was saved.
        getBottomBarDone().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(learned ? Constants.RESULT_SENSOR : RESULT_OK);
                finish();
            }
        });

        helper = new PreferenceHelper(this);
        rv_learning = findViewById(R.id.rv_learning);
        rv_learning.setLayoutManager(new LinearLayoutManager(this));
        // Only profile 0 is used, and an empty profile list throws here.
        // onSimpleTireLearningComplete reads the same index again.
        showTires(helper.getProfileList().get(0).getVehicle().getTires());
    }

    private void showTires(Tire[] tires) {
        // A new adapter is made each time, so the list shows the ids now in the array.
        adapter = new AdapterLearning(tires, this);
        rv_learning.setAdapter(adapter);
    }

    @Override
    public void onTireLearning(String positionId) {
        if (typeLearning == Constants.TYPE_LEARNING.DEFLATION) {
            DialogLearningDeflation dialog = DialogLearningDeflation.newInstance(positionId, this);
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        } else if (typeLearning == Constants.TYPE_LEARNING.MANUAL) {
            DialogLearningManual dialog = DialogLearningManual.newInstance(positionId, this);
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        } else if (typeLearning == Constants.TYPE_LEARNING.QRCODE) {
            Intent intent = new Intent(this, BarcodeScannerActivity.class);
            intent.putExtra(Constants.key.id_position, positionId);
            // The position id goes to the scanner and comes back with the result, which tells
            // which tire was scanned.
            startActivityForResult(intent, Constants.RESULT_QRCODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.RESULT_QRCODE) {
            // The scanner answers RESULT_QRCODE both ways; only a scan attaches data.
            if (resultCode == Constants.RESULT_QRCODE && data != null) {
                onSimpleTireLearningComplete(data.getStringExtra(Constants.key.id_position),
                        data.getStringExtra(Constants.key.result_qrcode));
            } else {
                onLearningCanceled();
            }
        }
    }

    @Override
    public void onSimpleTireLearningComplete(String positionId, String sensorId) {
        // Reloads the list from preferences instead of editing the adapter's array, so the change
        // lands in the list that is saved; showTires then gets the reloaded array.
        List<ProfileVehicle> list = helper.getProfileList();
        Tire[] tires = list.get(0).getVehicle().getTires();
        for (Tire tire : tires) {
            // Null slots are skipped, matching ignores case, and every tire that matches gets the
            // id.
            if (tire != null && tire.getPositionId().equalsIgnoreCase(positionId)) {
                // Upper-cased like the service's readings: history and lost-signal checks compare
                // ids exactly, and the scanner hands them on lower-cased.
                tire.setSensorId(sensorId.toUpperCase());
            }
        }
        // Saving broadcasts update_service_profile, so BeaconService reloads the profile.
        helper.setProfileList(list);
        showTires(tires);
        learned = true;
        // Also set here, so Back after a save returns RESULT_SENSOR as well.
        setResult(Constants.RESULT_SENSOR);
    }

    @Override
    public void onLearningCanceled() {
        // Redraws the adapter's items after a learning that was stopped; the saved profile is not
        // touched.
        adapter.updateLearningItems();
    }
}
