package com.google.android.gms.awareness.snapshot;

import com.google.android.gms.awareness.state.Weather;

// Stand-in for Google Awareness' WeatherResponse (no version is served; the weather comes from a
// server, played by whoever calls Awareness.setWeather).
public class WeatherResponse {

    private final Weather weather;

    public WeatherResponse(Weather weather) {
        this.weather = weather;
    }

    public Weather getWeather() {
        return weather;
    }
}
