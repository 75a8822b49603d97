/*
 * Checks one decoded sensor reading against a vehicle profile and reports the outcome through
 * IErrorDetector. detect finds the tire whose sensor id matches, picks front or rear limits from
 * its index, tests pressure against an inclusive range and temperature against a maximum, then
 * fires callbacks. Status callbacks go out in battery, pressure, temperature order, error
 * descriptions from ErrorDescriber in pressure, temperature, battery order, and HEALTHY only when
 * nothing failed. A reading whose sensor id matches no tire, or a vehicle with a tire count other
 * than 2, 6, 10 or 16, produces no callback.
 */
package com.pelrotia.tpms.service;

import android.content.Context;
import android.text.TextUtils;

import com.pelrotia.tpms.model.MonitorData;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.utils.Constants;

import me.draridor.chopsticks.U;

public class TireStatusDetecor {
	/**
	 * A value of 1 means a battery error; any other value counts as no error for the error calls,
	 * but only 0 allows the HEALTHY call.
	 */
	private int batteryError;
	private double tirePressure;
	private int tireTemperature;
	private String sensorID;

	private ProfileVehicle profile;
	private IErrorDetector callback;
	private Context context;

	public TireStatusDetecor(Context context,
							 ProfileVehicle profile,
							 IErrorDetector callback,
							 String sensorID,
							 double tirePressure,
							 int tireTemperature,
							 int batteryError) {

		this.profile = profile;
		this.callback = callback;
		this.context = context;
		this.sensorID = sensorID;
		this.tirePressure = tirePressure;
		this.tireTemperature = tireTemperature;
		this.batteryError = batteryError;
	}

	/**
	 * Front limits come from the profile's monitor data for front indices and rear limits for the
	 * rest; both flags start true, so they turn false only after a matching tire fails a check.
	 */
	public void detect() {

		U.log(TireStatusDetecor.class.getSimpleName(), "constructor");

		MonitorData monitor = profile.getMonitorData();

		double pressure = tirePressure;
		int temperature = tireTemperature;

		boolean isPressureInRange = true;
		boolean isTemperatureInRange = true;

		Tire[] tires = profile.getVehicle().getTires();
		int countTires = tires.length;
		Tire tire;
		int indexTire = -1;
		String positionId = null;

		// DETECT HEALTH TIRE
		if (countTires == 6 || countTires == 10 || countTires == 2) {
			// The loop does not stop at a match, so if several tires share the sensor id, the last
			// one decides position, index and checks. Index 0 uses front limits, and so does index
			// 1 on 10 tires, whose front axle holds tires 1 and 2.
			for (int i = 0; i < countTires; i++) {
				tire = tires[i];
				// load status for front wheel!
				if (i < 1 || (i == 1 && countTires == 10)) {
					if (tire != null
							&& !TextUtils.isEmpty(tire.getSensorId())
							&& tire.getSensorId().equals(sensorID)) {
						positionId = tire.getPositionId();
						indexTire = i;
						isPressureInRange = checkPressureInRange(pressure, monitor.getFrontTireRangeStart(), monitor.getFrontTireRangeEnd());
						isTemperatureInRange = checkTemperatureInRange(temperature, monitor.getFrontTireTemperature());
						U.log(TireStatusDetecor.class.getSimpleName(), "isPressureInRange, isTemperatureInRange=" + isPressureInRange + "," + isTemperatureInRange);
					}
				}
				// load status for rear wheel!
				else {
					if (tire != null
							&& !TextUtils.isEmpty(tire.getSensorId())
							&& tire.getSensorId().equals(sensorID)) {
						positionId = tire.getPositionId();
						indexTire = i;
						isPressureInRange = checkPressureInRange(pressure, monitor.getRearTireRangeStart(), monitor.getRearTireRangeEnd());
						isTemperatureInRange = checkTemperatureInRange(temperature, monitor.getRearTireTemperature());
						U.log(TireStatusDetecor.class.getSimpleName(), "isPressureInRange, isTemperatureInRange=" + isPressureInRange + "," + isTemperatureInRange);
					}

				}
			}
		} else if (countTires == 16) {
			// Sixteen tires treat indices 0 and 1 as the front axle, and as in the loop above, a
			// later matching tire overrides an earlier one.
			for (int i = 0; i < countTires; i++) {
				tire = tires[i];
				// load status for front wheel!
				if (i <= 1) {
					if (tire != null
							&& !TextUtils.isEmpty(tire.getSensorId())
							&& tire.getSensorId().equals(sensorID)) {
						positionId = tire.getPositionId();
						indexTire = i;
						isPressureInRange = checkPressureInRange(pressure, monitor.getFrontTireRangeStart(), monitor.getFrontTireRangeEnd());
						isTemperatureInRange = checkTemperatureInRange(temperature, monitor.getFrontTireTemperature());
						U.log(TireStatusDetecor.class.getSimpleName(), "isPressureInRange, isTemperatureInRange=" + isPressureInRange + "," + isTemperatureInRange);
					}
				}
				// load status for rear wheel!
				else {
					if (tire != null
							&& !TextUtils.isEmpty(tire.getSensorId())
							&& tire.getSensorId().equals(sensorID)) {
						positionId = tire.getPositionId();
						indexTire = i;
						isPressureInRange = checkPressureInRange(pressure, monitor.getRearTireRangeStart(), monitor.getRearTireRangeEnd());
						isTemperatureInRange = checkTemperatureInRange(temperature, monitor.getRearTireTemperature());
						U.log(TireStatusDetecor.class.getSimpleName(), "isPressureInRange, isTemperatureInRange=" + isPressureInRange + "," + isTemperatureInRange);
					}

				}
			}
		}

		// No matching tire, or an unhandled tire count, ends the method here before any callback,
		// so a sensor that is not in the profile is ignored.
		if (TextUtils.isEmpty(positionId)) {
			return;
		}

		// for battery error
		if (batteryError == 1) {
			U.log("dec", "one");
			// Every status call passes true for the signal flag, and one reading can trigger
			// several status calls, one per failed check.
			callback.onStatusDetected(positionId, Constants.STATUS.ERROR_BATTERY, pressure, temperature, true);
		}

		// for pressure error
		if (!isPressureInRange) {
			callback.onStatusDetected(positionId, Constants.STATUS.ERROR_PRESSURE, pressure, temperature, true);
		}

		// for temperature error
		if (!isTemperatureInRange) {
			callback.onStatusDetected(positionId, Constants.STATUS.ERROR_TEMPERATURE, pressure, temperature, true);
		}

		// for any error
		if (batteryError == 1 || (isPressureInRange == false || isTemperatureInRange == false)) {
			U.log(TireStatusDetecor.class.getSimpleName(), "isAnyErrorFound. countTires=" + countTires + " indexTire=" + indexTire);
			if (!isPressureInRange) {
				callback.onAnyErrorFound(sensorID, ErrorDescriber.describeError(context.getResources(), countTires, indexTire, ErrorDescriber.ERROR_PRESSURE));
			}
			if (!isTemperatureInRange) {
				callback.onAnyErrorFound(sensorID, ErrorDescriber.describeError(context.getResources(), countTires, indexTire, ErrorDescriber.ERROR_TEMPERATURE));
			}
			if (batteryError == 1) {
				callback.onAnyErrorFound(sensorID, ErrorDescriber.describeError(context.getResources(), countTires, indexTire, ErrorDescriber.ERROR_BATTERY));
			}
		}

		// for health tire!
		if (batteryError == 0 && isPressureInRange && isTemperatureInRange) {
			U.log("dec", "zero");
			callback.onStatusDetected(positionId, Constants.STATUS.HEALTHY, pressure, temperature, true);
		}
	}

	/**
	 * Both limits are rounded to the nearest whole number and included. Example: limits 29.6 and
	 * 35.4 become 30 and 35, so 29.8 fails while 35.0 passes.
	 */
	private boolean checkPressureInRange(double pressure, double rangeStart,
			double rangeEnd) {
		U.log(TireStatusDetecor.class.getSimpleName(), "pressure, rangestart, rangeend=" + pressure + "," + Math.round(rangeStart) + "," + Math.round(rangeEnd));
		if (pressure >= Math.round(rangeStart) && pressure <= Math.round(rangeEnd)) {
			return true;
		}
		return false;
	}

	/**
	 * Only an upper limit applies and equality passes: with a maximum of 80, a reading of 80 is in
	 * range and 81 is not, and low temperatures never fail.
	 */
	private boolean checkTemperatureInRange(int temperature, double maxTemperature) {
		if (temperature > maxTemperature) {
			return false;
		}
		return true;
	}
}
