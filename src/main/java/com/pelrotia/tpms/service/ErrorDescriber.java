/*
 * Builds a localized alert sentence for one tire from Android string resources: a tire name chosen
 * by tire count and tire index, then the text for a pressure, temperature or battery error, then a
 * shared closing phrase. describeError looks up the error text first, switches on the tire count
 * and index to pick the tire name, and passes the joined string to addSuffix. All text comes from
 * the Resources passed in, so the result is in whatever language those resources resolve to. Tire
 * counts other than 2, 6, 10 and 16, and indices a count does not list, give null.
 */
package com.pelrotia.tpms.service;

import android.content.res.Resources;

import com.pelrotia.tpms.R;

public class ErrorDescriber {
    /**
     * Error ids for describeError; each one selects the error string placed after the tire name.
     */
    public final static int ERROR_PRESSURE = 0;
    public final static int ERROR_TEMPERATURE = 1;
    public final static int ERROR_BATTERY = 2;

    /**
     * Returns tire name, a space, error text, a space, then the closing phrase. Example:
     * countTires 6, indexTire 2, id ERROR_TEMPERATURE joins message_tire_2, a space plus
     * message_error_temperature, then a space plus message_error_tire. Tire names are shared
     * across counts, so index 3 gives message_tire_3 whether the vehicle has 6, 10 or 16 tires.
     */
    public static String describeError(
            Resources resources,
            int countTires,
            int indexTire,
            int id) {

        // Stays null when id matches none of the three constants; Java string concatenation then
        // writes the four characters null into the message instead of throwing.
        String strError = null;
        if (id == ERROR_PRESSURE) {
            // The leading space separates the error text from the tire name it is appended to.
            strError = " " + resources.getString(R.string.message_error_pressure);
        } else if (id == ERROR_TEMPERATURE) {
            strError = " " + resources.getString(R.string.message_error_temperature);
        } else if (id == ERROR_BATTERY) {
            strError = " " + resources.getString(R.string.message_error_battery);
        }

        // Each tire-count branch is a switch whose cases map an index straight to the resource
        // with the same number; an index with no case skips past the switch and reaches the final
        // return null.
        if (countTires == 10) {
            switch (indexTire) {
                case 0:
                    return addSuffix(resources, resources.getString(R.string.message_tire_0) + strError);
                case 1:
                    return addSuffix(resources, resources.getString(R.string.message_tire_1) + strError);
                case 2:
                    return addSuffix(resources, resources.getString(R.string.message_tire_2) + strError);
                case 3:
                    return addSuffix(resources, resources.getString(R.string.message_tire_3) + strError);
                case 4:
                    return addSuffix(resources, resources.getString(R.string.message_tire_4) + strError);
                case 5:
                    return addSuffix(resources, resources.getString(R.string.message_tire_5) + strError);
                case 6:
                    return addSuffix(resources, resources.getString(R.string.message_tire_6) + strError);
                case 7:
                    return addSuffix(resources, resources.getString(R.string.message_tire_7) + strError);
                case 8:
                    return addSuffix(resources, resources.getString(R.string.message_tire_8) + strError);
                case 9:
                    return addSuffix(resources, resources.getString(R.string.message_tire_9) + strError);
            }
        } else if (countTires == 16) {
            // The 16-tire layout is the only one that reaches message_tire_10 through
            // message_tire_15.
            switch (indexTire) {
                case 0:
                    return addSuffix(resources, resources.getString(R.string.message_tire_0) + strError);
                case 1:
                    return addSuffix(resources, resources.getString(R.string.message_tire_1) + strError);
                case 2:
                    return addSuffix(resources, resources.getString(R.string.message_tire_2) + strError);
                case 3:
                    return addSuffix(resources, resources.getString(R.string.message_tire_3) + strError);
                case 4:
                    return addSuffix(resources, resources.getString(R.string.message_tire_4) + strError);
                case 5:
                    return addSuffix(resources, resources.getString(R.string.message_tire_5) + strError);
                case 6:
                    return addSuffix(resources, resources.getString(R.string.message_tire_6) + strError);
                case 7:
                    return addSuffix(resources, resources.getString(R.string.message_tire_7) + strError);
                case 8:
                    return addSuffix(resources, resources.getString(R.string.message_tire_8) + strError);
                case 9:
                    return addSuffix(resources, resources.getString(R.string.message_tire_9) + strError);
                case 10:
                    return addSuffix(resources, resources.getString(R.string.message_tire_10) + strError);
                case 11:
                    return addSuffix(resources, resources.getString(R.string.message_tire_11) + strError);
                case 12:
                    return addSuffix(resources, resources.getString(R.string.message_tire_12) + strError);
                case 13:
                    return addSuffix(resources, resources.getString(R.string.message_tire_13) + strError);
                case 14:
                    return addSuffix(resources, resources.getString(R.string.message_tire_14) + strError);
                case 15:
                    return addSuffix(resources, resources.getString(R.string.message_tire_15) + strError);
            }
        } else if (countTires == 6) {
            switch (indexTire) {
                case 0:
                    return addSuffix(resources, resources.getString(R.string.message_tire_0) + strError);
                case 1:
                    return addSuffix(resources, resources.getString(R.string.message_tire_1) + strError);
                case 2:
                    return addSuffix(resources, resources.getString(R.string.message_tire_2) + strError);
                case 3:
                    return addSuffix(resources, resources.getString(R.string.message_tire_3) + strError);
                case 4:
                    return addSuffix(resources, resources.getString(R.string.message_tire_4) + strError);
                case 5:
                    return addSuffix(resources, resources.getString(R.string.message_tire_5) + strError);
            }
        } else if (countTires == 2) {
            switch (indexTire) {
                case 0:
                    return addSuffix(resources, resources.getString(R.string.message_tire_0) + strError);
                case 1:
                    return addSuffix(resources, resources.getString(R.string.message_tire_1) + strError);
                case 2:
                    return addSuffix(resources, resources.getString(R.string.message_tire_2) + strError);
                case 3:
                    return addSuffix(resources, resources.getString(R.string.message_tire_3) + strError);
                case 4:
                    return addSuffix(resources, resources.getString(R.string.message_tire_4) + strError);
                case 5:
                    return addSuffix(resources, resources.getString(R.string.message_tire_5) + strError);
            }
        }
        // Reached for an unlisted tire count or for an index outside the branch's cases, negative
        // ones included; callers get null rather than a message.
        return null;
    }

    /**
     * Appends one space and the message_error_tire string, which every non-null result of
     * describeError ends with.
     */
    private static String addSuffix(Resources resources, String msg) {
        return msg + " " + resources.getString(R.string.message_error_tire);
    }
}
