package com.google.android.gms.awareness.state;

import java.util.Arrays;

// Stand-in for Google Awareness' Weather (no version is served; the weather comes from a server,
// played by whoever calls Awareness.setWeather). Constant values are Google's.
public class Weather {

    public static final int FAHRENHEIT = 1;
    public static final int CELSIUS = 2;

    public static final int CONDITION_CLEAR = 1;
    public static final int CONDITION_CLOUDY = 2;
    public static final int CONDITION_FOGGY = 3;
    public static final int CONDITION_ICY = 5;
    public static final int CONDITION_RAINY = 6;
    public static final int CONDITION_SNOWY = 7;
    public static final int CONDITION_STORMY = 8;

    private final float temperatureCelsius;
    private final int[] conditions;

    public Weather(float temperatureCelsius, int... conditions) {
        this.temperatureCelsius = temperatureCelsius;
        this.conditions = conditions;
    }

    /** The temperature in CELSIUS or FAHRENHEIT. */
    public float getTemperature(int unit) {
        return unit == FAHRENHEIT ? temperatureCelsius * 9 / 5 + 32 : temperatureCelsius;
    }

    public int[] getConditions() {
        return conditions;
    }

    @Override
    public String toString() {
        return "Weather{" + temperatureCelsius + "\u00b0C, conditions=" + Arrays.toString(conditions) + "}";
    }
}
