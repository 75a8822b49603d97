/*
 * Callbacks from an exchange fragment to its host about the save button's state and the swapped
 * tires.
 */
package com.pelrotia.tpms.feature.settings.exchange;

import com.pelrotia.tpms.model.Tire;

public interface ExchangeEventListener {

    void onResetEnabled();

    void onSaveEnabled();

    void onSaveDisabled();

    void onSaveComplete(Tire[] tires);
}
