/*
 * Contract for a component that can lock the app's tab navigation.
 */
package com.pelrotia.tpms.feature;

public interface ITabLock {
    void lockTabLock();
}
