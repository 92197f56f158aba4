/*
 * Connects the city management view to WeatherRepository. Most methods pass straight through to
 * the repository, while delete and refresh also report their outcome to the view. The constructor
 * casts the given Fragment to CityContract.View and registers itself through setPresenter, so a
 * fragment that does not implement that interface makes construction throw ClassCastException.
 */
package com.cybevel.weather.city;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.cybevel.weather.data.City;
import com.cybevel.weather.data.CityInfo;
import com.cybevel.weather.data.Weather;
import com.cybevel.weather.data.source.WeatherRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市管理Presenter
 */

public class CityPresenter implements CityContract.Presenter{

    private WeatherRepository mWeatherRepository;
    private CityContract.View cityView;

    public CityPresenter(@NonNull WeatherRepository weatherRepository, @NonNull Fragment view) {
        this.mWeatherRepository = weatherRepository;
        this.cityView = (CityContract.View) view;
        cityView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public boolean addCity(@NonNull String code) {
        return mWeatherRepository.addCityWeather(code) ;
    }

    @Override
    public void delCity(@NonNull String id) {
        // The message is shown only when at least one row was removed; deleting an unknown id
        // reports nothing.
        int num = mWeatherRepository.deleteByCityId(id);
        if (num > 0){
            cityView.showDelCityMessage();
        }
    }

    @Override
    public void refreshAllCityWeather() {
        List<String> result = new ArrayList<>();

        ArrayList<CityInfo> list = this.getAllCityInfo();//获取所有已保存的城市信息

        int listSize = list.size();
        if (listSize > 0) {
            for (int i = 0; i < listSize; i++) {
                CityInfo cityInfo = list.get(i);
                cityView.showRefreshMessage(cityInfo.getCityName(),true);

                // Cities are updated one at a time in list order on the calling thread; the first
                // null Weather reports that city as failed and returns, so later cities are not
                // updated and the view is never told to reload.
                Weather obj = mWeatherRepository.updateWeather(cityInfo.getCityId());
                if (obj == null) {
                    cityView.showRefreshMessage(cityInfo.getCityName(),false);
                    return;
                }
                // The view reloads only after the last city succeeds; for example, with three
                // cities this happens at i == 2, and with an empty list nothing is reported at
                // all.
                if (i == listSize - 1) {
                    cityView.refreshAllCityWeather();
                }

            }
        }
    }

    @Override
    public ArrayList<City> getDefaultCity() {
        return mWeatherRepository.getDefaultCity();
    }

    @Override
    public ArrayList<City> getAllCity() {

        return mWeatherRepository.getAllCity();
    }

    @Override
    public boolean isExistCity(@NonNull String cityCode) {

        return mWeatherRepository.isExistCityWeather(cityCode);
    }

    @Override
    public ArrayList<CityInfo> getAllCityInfo() {
        return mWeatherRepository.getAllCityInfo();
    }

    @Override
    public CityInfo getCityInfoById(@NonNull String id) {
        return mWeatherRepository.getCityInfoById(id);
    }
}
