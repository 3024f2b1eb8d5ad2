package com.lanvolio.launcher.model;

/**
 * The last saved weather: temperature in Kelvin, place, condition text and an
 * OpenWeatherMap-style icon code such as "01d".
 */
public class WeatherInfo {

    private String temperature;
    private String location;
    private String weatherConditionString;
    private String weatherIcon;

    public WeatherInfo(String temperature, String location, String weatherConditionString, String weatherIcon) {
        this.temperature = temperature;
        this.location = location;
        this.weatherConditionString = weatherConditionString;
        this.weatherIcon = weatherIcon;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getLocation() {
        return location;
    }

    public String getWeatherConditionString() {
        return weatherConditionString;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }
}
