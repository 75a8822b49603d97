/*
 * Runs a QR-code scan and hands its text back to the caller, tagged with the tire position id that
 * was passed in. onCreate reads the id_position extra and starts the ZXing scan with
 * CustomScannerActivity, camera id 0 and no beep. onActivityResult finishes this screen in every
 * case.
 */
package com.pelrotia.tpms.feature.settings.sensors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.pelrotia.tpms.utils.Constants;

import me.draridor.chopsticks.U;

public class BarcodeScannerActivity extends Activity {
    String idPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() returns null when the intent carries no extras, so callers must supply
        // id_position.
        idPosition = getIntent().getExtras().getString(Constants.key.id_position);
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(CustomScannerActivity.class);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setPrompt("");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A null result means the activity result did not come from a scan. No result is set, so
        // the caller receives RESULT_CANCELED.
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
            U.log(BarcodeScannerActivity.class.getSimpleName(), "1");
            finish();
        } else {
            if (result.getContents() == null) {
                // Cancel and success both return RESULT_QRCODE. The caller tells them apart by whether
                // result data is attached.
                setResult(Constants.RESULT_QRCODE);
                finish();
            } else {
                Intent resultIntent = new Intent();
                // The scanned text is lower-cased, e.g. "A1B2" becomes "a1b2", and is returned
                // with the same position id that was given at start.
                resultIntent.putExtra(Constants.key.result_qrcode, result.getContents().toLowerCase());
                resultIntent.putExtra(Constants.key.id_position, idPosition);
                setResult(Constants.RESULT_QRCODE, resultIntent);
                finish();
            }
        }
    }
}
