/*
 * Decodes a two-byte tire sensor payload, once in the constructor, into a sensor id, pressure,
 * temperature and battery flag that are then read through getters. The service UUID picks the bit
 * layout, and the sensor id is the first byte's top bit followed by the company id in hex. An
 * unknown UUID leaves every value at its default, so getSensorID returns null.
 */
package com.pelrotia.tpms.service;

import android.text.TextUtils;

public class TPMSBeaconParser {
	private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();
	private int isBatteryError = 0;
	private int valuePressure;
	private int valueTemperature;
	private String idSensor;

	/**
	 * Throws unless data has at least two bytes and Integer.decode accepts companyID. Example:
	 * 0x1a decodes to 26, becomes hex 1a and is padded to 001a; a hex id longer than four digits
	 * is kept whole.
	 */
	public TPMSBeaconParser(String uuid, String companyID, final byte[] data) {
		String id = Integer.toHexString(Integer.decode(companyID));
		id = String.format("%4s", id).replace(' ', '0');

		// Each byte is masked to 0..255 and written as eight binary digits, most significant
		// first, so charAt(0) is the top bit.
		int unsignedVal1 = data[0] & 0xFF;
		String binVal1 = Integer.toBinaryString(unsignedVal1);
		binVal1 = String.format("%8s", binVal1).replace(' ', '0');

		int unsignedVal2 = data[1] & 0xFF;
		String binVal2 = Integer.toBinaryString(unsignedVal2);
		binVal2 = String.format("%8s", binVal2).replace(' ', '0');

		StringBuilder spressure = new StringBuilder();
		StringBuilder stemperature = new StringBuilder();

		String sensorID = null;
		if (uuid.equals(TPMSConstants.UUID_TPMS_PASSENGER_CAR)) {
			sensorID = parseID(id, binVal1);

			// TEMP 2 - 8
			stemperature.append(binVal1.charAt(1));
			stemperature.append(binVal1.charAt(2));
			stemperature.append(binVal1.charAt(3));
			stemperature.append(binVal1.charAt(4));
			stemperature.append(binVal1.charAt(5));
			stemperature.append(binVal1.charAt(6));
			stemperature.append(binVal1.charAt(7));

			// PRESSURE 9 - 16
			spressure.append(binVal2.charAt(0));
			spressure.append(binVal2.charAt(1));
			spressure.append(binVal2.charAt(2));
			spressure.append(binVal2.charAt(3));
			spressure.append(binVal2.charAt(4));
			spressure.append(binVal2.charAt(5));
			spressure.append(binVal2.charAt(6));
			spressure.append(binVal2.charAt(7));
		} else if (uuid.equals(TPMSConstants.UUID_TPMS_TRUCK)) {
			sensorID = parseID(id, binVal1);

			// PRESSURE 2 - 16.
			spressure.append(binVal1.charAt(1));
			spressure.append(binVal2.charAt(0));
			spressure.append(binVal2.charAt(1));
			spressure.append(binVal2.charAt(2));
			spressure.append(binVal2.charAt(3));
			spressure.append(binVal2.charAt(4));
			spressure.append(binVal2.charAt(5));
			spressure.append(binVal2.charAt(6));
			spressure.append(binVal2.charAt(7));

			// TEMP 3 - 8
			stemperature.append(binVal1.charAt(2));
			stemperature.append(binVal1.charAt(3));
			stemperature.append(binVal1.charAt(4));
			stemperature.append(binVal1.charAt(5));
			stemperature.append(binVal1.charAt(6));
			stemperature.append(binVal1.charAt(7));
		}

		if (TextUtils.isEmpty(spressure.toString()) ||
				TextUtils.isEmpty(stemperature.toString()) ||
				TextUtils.isEmpty(sensorID)) {
			return;
		}

		valuePressure = Integer.parseInt(spressure.toString(), 2);

		if (uuid.equals(TPMSConstants.UUID_TPMS_PASSENGER_CAR)) {
			valueTemperature = Integer.parseInt(stemperature.toString(), 2);
			// A raw value of 127, all seven bits set, flags a battery error. Example: raw 65 gives
			// 65 - 40 = 25, while raw 127 gives 87 and is capped to 86.
			if (valueTemperature == 127) {
				isBatteryError = 1;
			} else {
				isBatteryError = 0;
			}
			valueTemperature = valueTemperature - 40;
			if (valueTemperature > 86) {
				valueTemperature = 86;
			}
		} else if (uuid.equals(TPMSConstants.UUID_TPMS_TRUCK)) {
			valueTemperature = Integer.parseInt(stemperature.toString(), 2);
			// Truck readings use 3-degree steps: raw 20 gives 20 * 3 - 40 = 20, while raw 63, all
			// six bits set, flags a battery error and its 149 is capped to 146.
			if (valueTemperature == 63) {
				isBatteryError = 1;
			} else {
				isBatteryError = 0;
			}
			valueTemperature = valueTemperature * 3 - 40;
			if (valueTemperature > 146) {
				valueTemperature = 146;
			}
		}

		idSensor = sensorID;
	}

	private String parseID(String id, String binVal1) {
		return binVal1.charAt(0) + id;
	}

	/**
	 * Each byte becomes two hex digits, high nibble first; for example, bytes 0x0A and 0xFF give
	 * 0aff.
	 */
	protected static String bytesToHex(final byte[] bytes) {
		final char[] chars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			final int v = bytes[j] & 0xFF;
			chars[j * 2] = HEX_ARRAY[v >>> 4];
			chars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
		}
		return new String( chars );
	}

	public int getTemperature() {
		return valueTemperature;
	}

	/**
	 * Each raw step is 2.5 kPa, converted to psi; raw 100 gives 250 * 0.145037738, about 36.26
	 * psi.
	 */
	public double getPressure() {
		return valuePressure * 2.5f * 0.145037738; // pounds per square inch
													// (psi)
	}

	public int isBatteryError() {
		return isBatteryError;
	}

	public String getSensorID() {
		return idSensor;
	}
}
