/*
 * Callbacks TireStatusDetecor uses to report each tire status and each error description.
 */
package com.pelrotia.tpms.service;

public interface IErrorDetector {

	public void onAnyErrorFound(String message, String description);

	public void onStatusDetected(String positionId, int status, double tirePressure, int tireTemperature, boolean isSignalFunctioning);
}
