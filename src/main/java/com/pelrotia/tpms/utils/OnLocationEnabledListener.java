/*
 * Callback that LocationRequester.set runs at once when location is already on.
 */
package com.pelrotia.tpms.utils;

public interface OnLocationEnabledListener {
    void onLocationEnabled();
}
