/*
 * Passes the fragment's requests to the WeatherRepository and sends results back to that view. The
 * constructor wires the pair by registering itself on the fragment, which must implement
 * WeatherContract.View. Its methods run on whatever thread calls them.
 */
package com.cybevel.weather.main;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.cybevel.weather.data.Weather;
import com.cybevel.weather.data.source.WeatherRepository;

public class MainPresenter implements WeatherContract.Presenter {
    private final WeatherContract.View mWeatherView;
    private final WeatherRepository mWeatherRepository;
    public MainPresenter(@NonNull WeatherRepository weatherRepository,@NonNull Fragment mainFragment){
        mWeatherRepository = weatherRepository;
        // The cast throws if the fragment does not implement WeatherContract.View.
        mWeatherView = (WeatherContract.View) mainFragment;
        mWeatherView.setPresenter(this);
    }
    @Override
    public void start() {
    }

    @Override
    public void result(int requestCode, int resultCode) {
    }

    @Override
    public void openDetails(@NonNull Weather requestedWeather) {
        mWeatherView.showDetails(requestedWeather);
    }

    @Override
    public Weather queryWeatherByCityId(@NonNull String cityId) {
        return mWeatherRepository.queryWeatherByCityId(cityId);
    }

    @Override
    public void refresh(@NonNull String cityId) {
        // Runs on the caller's thread; a null result from the repository counts as a failed
        // update.
        Weather weather = mWeatherRepository.updateWeather(cityId);
        if(weather != null){
            //天气更新数据
            mWeatherView.refresh(weather);
            //提示更新成功
            mWeatherView.showRefreshMessage(true);
        }else{
            //提示错误信息
            mWeatherView.showRefreshMessage(false);
        }
    }

    @Override
    public void addCityWeather(@NonNull String cityId) {
        mWeatherRepository.addCityWeather(cityId);
    }
}
