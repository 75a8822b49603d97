package com.pelrotia.tpms.feature.settings.sensors;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The capture screen BarcodeScannerActivity gives IntentIntegrator; zxing's CaptureActivity scans.
 */
public class CustomScannerActivity extends CaptureActivity {
}
