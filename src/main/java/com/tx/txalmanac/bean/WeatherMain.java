/*
 * Carries the default city's name, temperature and daytime weather code as strings for the home
 * page; temperature stays text, so no unit or number parsing happens here.
 */
package com.tx.txalmanac.bean;

/**
 * 首页天气（默认城市）的事件。
 */
public class WeatherMain {
    private String city;
    private String temperature;
    private String weather_code_day;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWeather_code_day() {
        return weather_code_day;
    }

    public void setWeather_code_day(String weather_code_day) {
        this.weather_code_day = weather_code_day;
    }

}
