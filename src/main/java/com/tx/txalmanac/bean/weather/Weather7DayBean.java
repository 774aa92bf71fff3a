/*
 * Describes one day of a seven-day forecast. The date is a java.util.Date, day and night
 * temperatures are ints, and sun times, weather codes and titles, and wind levels and titles are
 * strings, each split into day and night halves. It is Serializable, and Date is Serializable too,
 * so a day or a list of days can be written out whole. Every accessor only stores or returns its
 * field.
 */
package com.tx.txalmanac.bean.weather;

import java.io.Serializable;
import java.util.Date;

/**
 * 七日预报的一天。
 */
public class Weather7DayBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A mutable Date kept by reference: the setter stores the caller's object and the getter hands
     * that same object out, so changing it through one holder changes it for every holder.
     */
    private Date date;
    /**
     * Whole-degree ints, unlike WeatherMain and WeatherObserveData, which keep temperature as a
     * String.
     */
    private int dayTemperature;
    private int nightTemperature;
    /**
     * Sun times stay as text, so their format is whatever was stored.
     */
    private String sun_up;
    private String sun_down;
    /**
     * Code and title are stored as separate strings for day and for night, and nothing here keeps
     * a code and its title consistent.
     */
    private String weather_code_day;
    private String weather_title_day;
    private String weather_code_night;
    private String weather_title_night;
    /**
     * Wind level is a String like its title, so no numeric range is enforced.
     */
    private String wind_day_level;
    private String wind_day_title;
    private String wind_night_level;
    private String wind_night_title;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getDayTemperature() {
        return dayTemperature;
    }

    public void setDayTemperature(int dayTemperature) {
        this.dayTemperature = dayTemperature;
    }

    public int getNightTemperature() {
        return nightTemperature;
    }

    public void setNightTemperature(int nightTemperature) {
        this.nightTemperature = nightTemperature;
    }

    public String getSun_up() {
        return sun_up;
    }

    public void setSun_up(String sun_up) {
        this.sun_up = sun_up;
    }

    public String getSun_down() {
        return sun_down;
    }

    public void setSun_down(String sun_down) {
        this.sun_down = sun_down;
    }

    public String getWeather_code_day() {
        return weather_code_day;
    }

    public void setWeather_code_day(String weather_code_day) {
        this.weather_code_day = weather_code_day;
    }

    public String getWeather_title_day() {
        return weather_title_day;
    }

    public void setWeather_title_day(String weather_title_day) {
        this.weather_title_day = weather_title_day;
    }

    public String getWeather_code_night() {
        return weather_code_night;
    }

    public void setWeather_code_night(String weather_code_night) {
        this.weather_code_night = weather_code_night;
    }

    public String getWeather_title_night() {
        return weather_title_night;
    }

    public void setWeather_title_night(String weather_title_night) {
        this.weather_title_night = weather_title_night;
    }

    public String getWind_day_level() {
        return wind_day_level;
    }

    public void setWind_day_level(String wind_day_level) {
        this.wind_day_level = wind_day_level;
    }

    public String getWind_day_title() {
        return wind_day_title;
    }

    public void setWind_day_title(String wind_day_title) {
        this.wind_day_title = wind_day_title;
    }

    public String getWind_night_level() {
        return wind_night_level;
    }

    public void setWind_night_level(String wind_night_level) {
        this.wind_night_level = wind_night_level;
    }

    public String getWind_night_title() {
        return wind_night_title;
    }

    public void setWind_night_title(String wind_night_title) {
        this.wind_night_title = wind_night_title;
    }

}
