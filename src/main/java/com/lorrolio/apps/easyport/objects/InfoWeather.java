/*
 * Holds the current weather of one place as plain values filled through setters. temp_max and
 * temp_min have setters but no getters, so only toString reads them.
 */
package com.lorrolio.apps.easyport.objects;

/**
 * Current weather of a place (OpenWeatherMap); times in epoch seconds, wind speed in m/s
 */
public class InfoWeather {

    /**
     * dt, sunrise and sunset are raw seconds; multiply by 1000 before handing them to
     * java.util.Date or other APIs that count milliseconds. For example, 1000 here becomes 1000000
     * ms.
     */
    private long dt;
    private double temp;
    private double temp_max;
    private double temp_min;
    /**
     * Relative humidity in percent and pressure in hPa, as the weather service sends them.
     */
    private int humidity;
    private int pressure;
    private double wind_speed;
    /**
     * Wind direction in degrees.
     */
    private int deg;
    private long sunrise;
    private long sunset;
    /**
     * Cloud cover in percent.
     */
    private int clouds;
    /**
     * Stored as an int, so a fractional amount must be converted before setRain and its fraction
     * is lost.
     */
    private int rain;

    public InfoWeather() {
    }

    public long getDt() {
        return dt;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public void setTemp_max(double temp_max) {
        this.temp_max = temp_max;
    }

    public void setTemp_min(double temp_min) {
        this.temp_min = temp_min;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public double getWind_speed() {
        return wind_speed;
    }

    public void setWind_speed(double wind_speed) {
        this.wind_speed = wind_speed;
    }

    public int getDeg() {
        return deg;
    }

    public void setDeg(int deg) {
        this.deg = deg;
    }

    public long getSunrise() {
        return sunrise;
    }

    public void setSunrise(long sunrise) {
        this.sunrise = sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    public void setSunset(long sunset) {
        this.sunset = sunset;
    }

    public int getClouds() {
        return clouds;
    }

    public void setClouds(int clouds) {
        this.clouds = clouds;
    }

    public int getRain() {
        return rain;
    }

    public void setRain(int rain) {
        this.rain = rain;
    }

    @Override
    public String toString() {
        return "InfoWeather{dt=" + dt +
                ", temp=" + temp +
                ", temp_max=" + temp_max +
                ", temp_min=" + temp_min +
                ", humidity=" + humidity +
                ", pressure=" + pressure +
                ", wind_speed=" + wind_speed +
                ", deg=" + deg +
                ", sunrise=" + sunrise +
                ", sunset=" + sunset +
                ", clouds=" + clouds +
                ", rain=" + rain +
                '}';
    }
}
