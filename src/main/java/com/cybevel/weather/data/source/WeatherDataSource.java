package com.cybevel.weather.data.source;

import android.support.annotation.NonNull;

import com.cybevel.weather.data.City;
import com.cybevel.weather.data.CityInfo;
import com.cybevel.weather.data.Weather;

import java.util.ArrayList;

/**
 * 天气数据访问层(Model)接口
 */
public interface WeatherDataSource {

    /**
     * 增加城市
     * @param city
     */
    void addCity(@NonNull City city);


    /**
     * 获取城市列表
     * @return
     */
    ArrayList<City> getAllCity();

    /**
     * 获取默认的城市列表
     * @return
     */
    ArrayList<City> getDefaultCity();

    /**
     * 根据输入的城市拼音获取城市 cityId
     * @param cityName
     * @return
     */
    String getCityIdByCityName(@NonNull String cityName);

    /**
     * 根据城市id获取对应城市的天气信息
     * @param cityId
     * @return
     */
    CityInfo getCityInfoById(@NonNull String cityId);

    /**
     * 返回所有的cityInfo
     * @return
     */
    ArrayList<CityInfo> getAllCityInfo();

    /**
     * 删除所有CityWeatherInfo info/forecast表
     */
    void deleteAllCity();

    /**
     * 通过城市id删除所有CityWeatherInfo info/forecast表
     * @param cityId
     * @return
     */
    int deleteByCityId(@NonNull String cityId);

    /**
     * 插入查询到的城市信息到info/forecast表
     * @param cityWeather
     */
    void insert(@NonNull Weather cityWeather);

    /**
     * 通过CityId 来判断info/forcast表中是否已经包含了该城市的信息
     * @param cityId
     * @return
     */
    boolean isExistCityWeather(@NonNull String cityId);

    /**
     * 通过cityId查询info/forcast表，并返回查询的结果
     * @param cityId
     * @return
     */
    Weather queryWeatherByCityId(@NonNull String cityId);


    /**
     * 更新表单
     * @param cityId
     */
    Weather updateWeather(@NonNull String cityId);


    /**
     * 天气详情加入城市成功，根据cityId插入数据库
     * @param cityId
     */
    boolean addCityWeather(@NonNull String cityId);
}
