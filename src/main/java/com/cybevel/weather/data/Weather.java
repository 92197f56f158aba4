/*
 * Gathers several weather results for one city in a single object: a TodayWeatherInfo, a
 * WeekWeatherInfo, a WeatherForecast list and a WeatherInfo. It is a plain holder with getters and
 * setters, and any field that was never set stays null. CityPresenter treats a null Weather
 * returned by updateWeather as a failed refresh.
 */
package com.cybevel.weather.data;

import java.util.ArrayList;

/**
 * 综合天气，包含实况，七天，现况
 */

public class Weather {

    private TodayWeatherInfo todayWeatherInfo;
    private WeekWeatherInfo weekWeatherInfo;
    private ArrayList<WeatherForecast> forecastList;
    private WeatherInfo weatherInfo;

    public TodayWeatherInfo getTodayWeatherInfo() {
        return todayWeatherInfo;
    }

    public void setTodayWeatherInfo(TodayWeatherInfo todayWeatherInfo) {
        this.todayWeatherInfo = todayWeatherInfo;
    }

    public WeekWeatherInfo getWeekWeatherInfo() {
        return weekWeatherInfo;
    }

    public void setWeekWeatherInfo(WeekWeatherInfo weekWeatherInfo) {
        this.weekWeatherInfo = weekWeatherInfo;
    }

    public ArrayList<WeatherForecast> getForecastList() {
        return forecastList;
    }

    public void setForecastList(ArrayList<WeatherForecast> forecastList) {
        this.forecastList = forecastList;
    }

    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }
}
