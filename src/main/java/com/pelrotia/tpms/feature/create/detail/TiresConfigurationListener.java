/*
 * Callback through which the tire selection fragments report ticked wheel numbers.
 */
package com.pelrotia.tpms.feature.create.detail;

import java.util.List;

public interface TiresConfigurationListener {
    public void onVehicleTiresConfigured(int part, List<Integer> result);
}
