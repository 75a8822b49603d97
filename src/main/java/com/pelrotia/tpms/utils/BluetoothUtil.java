/*
 * Reports whether Bluetooth is switched on. getBluetoothAdapter fetches the adapter through the
 * application context's BluetoothManager and returns null when a SecurityException is thrown;
 * isBluetoothEnabled treats a null adapter as disabled.
 */
package com.pelrotia.tpms.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class BluetoothUtil {

    protected static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothAdapter bluetoothAdapter = null;
        try {
            bluetoothAdapter = ((BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        } catch (SecurityException e) {
            // no permission: report no adapter
        }

        return bluetoothAdapter;
    }


    /**
     * Returns false both when there is no adapter and when the adapter is switched off.
     */
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(context);
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                return true;
            }
        }

        return false;
    }
}
