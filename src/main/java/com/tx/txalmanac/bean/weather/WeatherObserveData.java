/*
 * Models a current-conditions reading as two nested parts, city info and weather info, both static
 * and Serializable so the whole object serializes together. Every value, including temperature,
 * humidity and air quality, is a String, so any arithmetic needs parsing first.
 */
package com.tx.txalmanac.bean.weather;

import java.io.Serializable;

/**
 * 实况天气。
 */
public class WeatherObserveData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Left null until set, so code reading name or province through it needs a null check.
     */
    private Cityinfo cityinfo;
    private WeatherInfo weatherInfo;

    public Cityinfo getCityinfo() {
        return cityinfo;
    }

    public void setCityinfo(Cityinfo cityinfo) {
        this.cityinfo = cityinfo;
    }

    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    /**
     * Cityinfo carries the area id, name and province, all as text.
     */
    public static class Cityinfo implements Serializable {
        private String areaid;
        private String name;
        private String province;
        public String getAreaid() { return areaid; }
        public void setAreaid(String areaid) { this.areaid = areaid; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getProvince() { return province; }
        public void setProvince(String province) { this.province = province; }
    }

    /**
     * WeatherInfo keeps the description, code, temperature, humidity, wind, AQI and quality as
     * separate strings; nothing here checks that code and description agree.
     */
    public static class WeatherInfo implements Serializable {
        private String weather;
        private String weather_code;
        private String temperature;
        private String humidity;
        private String wind_direction;
        private String wind_power;
        /**
         * A String, so an empty or missing value passes here but makes Integer.parseInt throw if a
         * caller converts it.
         */
        private String aqi;
        private String quality;
        public String getAqi() { return aqi; }
        public void setAqi(String aqi) { this.aqi = aqi; }
        public String getQuality() { return quality; }
        public void setQuality(String quality) { this.quality = quality; }
        public String getWeather() { return weather; }
        public void setWeather(String weather) { this.weather = weather; }
        public String getWeather_code() { return weather_code; }
        public void setWeather_code(String weather_code) { this.weather_code = weather_code; }
        public String getTemperature() { return temperature; }
        public void setTemperature(String temperature) { this.temperature = temperature; }
        public String getHumidity() { return humidity; }
        public void setHumidity(String humidity) { this.humidity = humidity; }
        public String getWind_direction() { return wind_direction; }
        public void setWind_direction(String wind_direction) { this.wind_direction = wind_direction; }
        public String getWind_power() { return wind_power; }
        public void setWind_power(String wind_power) { this.wind_power = wind_power; }
    }

}
