/*
 * Package-private callback that receives a changed vehicle type as an int.
 */
package com.pelrotia.tpms.service;

interface IBeaconService {
	public void onVehicleTypeChanged(int type);
}
