/*
 * Holds one forecast entry as plain values filled through setters, with toString printing every
 * field for logs.
 */
package com.lorrolio.apps.easyport.objects;

/**
 * One step of a weather forecast (OpenWeatherMap); dt in epoch seconds, wind speed in m/s
 */
public class InfoForecast {

    /**
     * Raw seconds; multiply by 1000 before passing to java.util.Date or Calendar, which count
     * milliseconds.
     */
    private long dt;
    private double temp;
    private int humidity;
    /**
     * Icon code kept as received; turning it into an image is left to callers.
     */
    private String icon;
    private double wind_speed;
    /**
     * Wind direction in degrees, as the weather service reports it.
     */
    private int deg;

    public InfoForecast() {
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

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    @Override
    public String toString() {
        return "InfoForecast{dt=" + dt +
                ", temp=" + temp +
                ", humidity=" + humidity +
                ", icon='" + icon + '\'' +
                ", wind_speed=" + wind_speed +
                ", deg=" + deg +
                '}';
    }
}
