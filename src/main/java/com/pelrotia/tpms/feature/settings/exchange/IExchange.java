/*
 * Two steps of a swap: onItemSwaping performs it, then onItemSwapComplete publishes the result.
 */
package com.pelrotia.tpms.feature.settings.exchange;

interface IExchange {

    // Public method.
    void onItemSwaping();
    void onItemSwapComplete();
}
