/*
 * Describes one forecast day of one city using the columns of the weatherForecast table: dates,
 * day, night and whole-day weather, both temperatures, weekday and wind. Every field is a String
 * set through its setter, so nothing is parsed, converted or checked here.
 */
package com.cybevel.weather.data;

/**
 * 单日天气预报，对应weatherForecast表
 */

public class WeatherForecast {

    /**
     * Repeats across one city's rows, since that table keeps one row per city per day.
     */
    private String cityId;
    // 农历日期
    private String date;
    // 公历日期 yyyy-MM-d
    private String date_y;
    private String dayWeather;
    private String nightWeather;
    // 全天天气描述
    private String todayWeather;
    /**
     * Temperatures stay text, like every weatherForecast column, and are never converted to
     * numbers here.
     */
    private String maxTemp;
    private String minTemp;
    /**
     * Holds the weekday text as given; nothing here derives it from date_y.
     */
    private String week;
    private String wind;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate_y() {
        return date_y;
    }

    public void setDate_y(String date_y) {
        this.date_y = date_y;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
    }

    public String getTodayWeather() {
        return todayWeather;
    }

    public void setTodayWeather(String todayWeather) {
        this.todayWeather = todayWeather;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }
}
