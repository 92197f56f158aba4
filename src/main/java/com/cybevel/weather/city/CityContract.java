package com.cybevel.weather.city;

import android.support.annotation.NonNull;

import com.cybevel.weather.BasePresenter;
import com.cybevel.weather.BaseView;
import com.cybevel.weather.data.City;
import com.cybevel.weather.data.CityInfo;

import java.util.ArrayList;

/**
 * This specifies the contract between the view and the presenter.
 */
public class CityContract {

    /**
     * Callbacks the presenter drives; refreshing runs off the main thread, so implementations move
     * UI work onto it themselves.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Here is some tips :
         * 1.where should we update textView:main thread or other thread? Main thread and runOnUiThread
         * 2.is this presenter call the same method  for diff data type ? Use generic !
         */

        void addCity(@NonNull City city);

        void showDelCityMessage();

        void refreshAllCityWeather();

        /**
         * flag true means a refresh of cityName is in progress; false means an error stopped it.
         */
        void showRefreshMessage(@NonNull String cityName,boolean flag);

    }

    interface Presenter extends BasePresenter {

        /**
         * Returns true when the city was added; the view treats false as a failure.
         */
        boolean addCity(@NonNull String city_id);

        void delCity(@NonNull String city_id);

        ArrayList<City> getDefaultCity();

        ArrayList<City> getAllCity();

        ArrayList<CityInfo> getAllCityInfo();

        CityInfo getCityInfoById(@NonNull String city_id);

        boolean isExistCity(@NonNull String city_id);

        void refreshAllCityWeather();
    }

}
