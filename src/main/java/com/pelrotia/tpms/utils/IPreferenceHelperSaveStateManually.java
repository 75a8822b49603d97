/*
 * Declares saving and restoring an array of check flags and an array of WarningTire states.
 */
package com.pelrotia.tpms.utils;

import com.pelrotia.tpms.model.WarningTire;

interface IPreferenceHelperSaveStateManually {

    void setCheckState(boolean[] checkState);

    boolean[] getCheckState();

    void setTireState(WarningTire[] data);

    WarningTire[] getTireState();

}
