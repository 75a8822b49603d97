/*
 * Contract for a component that can release the app's tab navigation.
 */
package com.pelrotia.tpms.feature;

public interface ITabRelease {
    void releaseTabLock();
}
