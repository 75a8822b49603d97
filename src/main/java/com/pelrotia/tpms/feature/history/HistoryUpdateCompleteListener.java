/*
 * Single-method callback, onHistoryReset, for code told that history was reset.
 */
package com.pelrotia.tpms.feature.history;

public interface HistoryUpdateCompleteListener {
    void onHistoryReset();
}
