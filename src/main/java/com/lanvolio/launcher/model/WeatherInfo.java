package com.lanvolio.launcher.model;

/**
 * The last saved weather: temperature in Kelvin, place, condition text and an
 * OpenWeatherMap-style icon code such as "01d".
 */
public class WeatherInfo {

    private String temprature;
    private String location;
    private String weatherConditiongString;
    private String weatherIcon;

    public WeatherInfo(String temprature, String location, String weatherConditiongString, String weatherIcon) {
        this.temprature = temprature;
        this.location = location;
        this.weatherConditiongString = weatherConditiongString;
        this.weatherIcon = weatherIcon;
    }

    public String getTemprature() {
        return temprature;
    }

    public String getLocation() {
        return location;
    }

    public String getWeatherConditiongString() {
        return weatherConditiongString;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }
}
