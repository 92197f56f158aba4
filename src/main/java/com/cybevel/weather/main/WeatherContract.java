/*
 * Pairs the main weather screen's view and presenter as two nested interfaces, so each side
 * depends only on the other's interface. The presenter gives weather to the view through
 * showDetails and refresh, and reports the outcome of an update through showRefreshMessage.
 */
package com.cybevel.weather.main;

import android.support.annotation.NonNull;

import com.cybevel.weather.BasePresenter;
import com.cybevel.weather.BaseView;
import com.cybevel.weather.data.Weather;

public interface WeatherContract {
    interface View extends BaseView<Presenter>{
        /**
         * <h3>获取并展示预报天气</h3>
         * @param requestedWeather
         */
        void showDetails(@NonNull Weather requestedWeather);

        /**
         * <h3>获取刷新状态提示</h3>
         * @param isRefresh
         */
        void showRefreshMessage(boolean isRefresh);

        /**
         * <h3>更新天气数据</h3>
         */
        void refresh(Weather weather);
    }
    interface Presenter extends BasePresenter{
        void result(int requestCode,int resultCode);
        void openDetails(@NonNull Weather requestedWeather);
        Weather queryWeatherByCityId(@NonNull String cityId);
        void refresh(@NonNull String cityId);
        void addCityWeather(@NonNull String cityId);
    }

}
