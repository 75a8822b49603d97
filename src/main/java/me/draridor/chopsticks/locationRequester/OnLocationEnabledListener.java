/*
 * Callback that LocationRequester.set runs when location is already enabled.
 */
package me.draridor.chopsticks.locationRequester;

public interface OnLocationEnabledListener {
    void onLocationEnabled();
}
