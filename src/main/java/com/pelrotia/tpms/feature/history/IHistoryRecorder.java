package com.pelrotia.tpms.feature.history;

/**
 * Supplies the date key used to group history readings by day.
 */
public interface IHistoryRecorder {
    /**
     * Get queryString for dataSet(s) corresponding to current date.
     */
    String getQueryStringToday();
}
