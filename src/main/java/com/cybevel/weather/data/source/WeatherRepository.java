/*
 * Presents one WeatherDataSource to callers by combining a remote and a local source, each passed
 * in at creation. Every method forwards its call unchanged to exactly one of the two sources and
 * returns that source's result. City list reads, city-id lookups, city summaries, deletes,
 * existence checks and weather reads go to the local source. The insert, updateWeather and
 * addCityWeather calls go to the remote source. A single shared instance is built on the first
 * getInstance call and reused after that.
 */
package com.cybevel.weather.data.source;

import android.support.annotation.NonNull;

import com.cybevel.weather.data.City;
import com.cybevel.weather.data.CityInfo;
import com.cybevel.weather.data.Weather;

import java.util.ArrayList;

/**
 * 天气数据访问类(Model)
 * 1.定义统一的数据访问接口
 * 2.包含WeatherLocalDataSource/WeatherRemoteDataSource 两个数据源
 */
public class WeatherRepository implements WeatherDataSource {

    /**
     * Process-wide instance; stays null until the first getInstance call creates it.
     */
    private static WeatherRepository instance = null;

    /**
     * Both sources are fixed at construction and never replaced, so routing cannot change for the
     * life of the instance.
     */
    private final WeatherDataSource mWeatherRemoteDataSource;
    private final WeatherDataSource mWeatherLocalDataSource;

    private WeatherRepository(@NonNull WeatherDataSource weatherRemoteDataSource,
                                 @NonNull WeatherDataSource weatherLocalDataSource) {
        mWeatherLocalDataSource = weatherLocalDataSource;
        mWeatherRemoteDataSource = weatherRemoteDataSource;
    }

    /**
     * Only the arguments of the first call are used; later calls return the existing instance and
     * ignore whatever sources they pass.
     */
    public static WeatherRepository getInstance(WeatherDataSource weatherRemoteDataSource,
                                                   WeatherDataSource weatherLocalDataSource) {
        if (instance == null) {
            instance = new WeatherRepository(weatherRemoteDataSource, weatherLocalDataSource);
        }
        return instance;
    }

    @Override
    public void addCity(@NonNull City city) {
        mWeatherLocalDataSource.addCity(city);
    }

    @Override
    public ArrayList<City> getAllCity() {
        return mWeatherLocalDataSource.getAllCity();
    }

    @Override
    public ArrayList<City> getDefaultCity() {
        return mWeatherLocalDataSource.getDefaultCity();
    }

    @Override
    public String getCityIdByCityName(@NonNull String cityName) {
        return mWeatherLocalDataSource.getCityIdByCityName(cityName);
    }

    @Override
    public CityInfo getCityInfoById(@NonNull String cityId) {
        return mWeatherLocalDataSource.getCityInfoById(cityId);
    }

    @Override
    public ArrayList<CityInfo> getAllCityInfo() {
        return mWeatherLocalDataSource.getAllCityInfo();
    }

    @Override
    public void deleteAllCity() {
        mWeatherLocalDataSource.deleteAllCity();
    }

    @Override
    public int deleteByCityId(@NonNull String cityId) {
        return mWeatherLocalDataSource.deleteByCityId(cityId);
    }

    @Override
    public void insert(@NonNull Weather cityWeather) {
        // Routed to the remote source, unlike the deletes and reads on the same tables, which go
        // to the local source.
        mWeatherRemoteDataSource.insert(cityWeather);
    }

    @Override
    public boolean isExistCityWeather(@NonNull String cityId) {
        return mWeatherLocalDataSource.isExistCityWeather(cityId);
    }

    @Override
    public Weather queryWeatherByCityId(@NonNull String cityId) {
        return mWeatherLocalDataSource.queryWeatherByCityId(cityId);
    }

    @Override
    public Weather updateWeather(@NonNull String cityId) {
        // Refreshing and adding city weather are delegated to the remote source; any local storage
        // of the result happens outside this class.
        return mWeatherRemoteDataSource.updateWeather(cityId);
    }

    @Override
    public boolean addCityWeather(@NonNull String cityId) {
        return mWeatherRemoteDataSource.addCityWeather(cityId);
    }
}
