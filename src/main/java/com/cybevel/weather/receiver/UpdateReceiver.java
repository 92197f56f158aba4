/*
 * Handles the repeating alarm broadcast that SettingActivity.setAutoUpdate schedules. It reads the
 * city, the auto-refresh switch and the refresh window from preferences, checks the network, and
 * only when every check passes fetches fresh weather on a worker thread. A non-null fetch result
 * refreshes the notification and redraws every placed widget.
 */
package com.cybevel.weather.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cybevel.weather.data.Weather;
import com.cybevel.weather.data.source.WeatherRepository;
import com.cybevel.weather.data.source.local.WeatherPreferences;
import com.cybevel.weather.setting.SettingActivity;
import com.cybevel.weather.util.DateTimeUtils;
import com.cybevel.weather.util.Injection;
import com.cybevel.weather.util.NetsUtils;

public class UpdateReceiver extends BroadcastReceiver {

    /**
     * These fields are filled again from preferences on each broadcast, before the worker thread
     * reads them.
     */
    private boolean autoRefresh = false;
    // city ID
    private String cityId;
    // Weather repository
    private WeatherRepository repository;
    // preferences
    private WeatherPreferences preferences;

    @Override
    public void onReceive(final Context context, Intent intent) {
        preferences = WeatherPreferences.getInstance(context);
        cityId = preferences.getCityId();
        autoRefresh = preferences.isAutoRefresh();
        repository = Injection.getWeatherRepository(context);
        int[] times = DateTimeUtils.getNowTimeHourAndMinute();
        // This is the "within refresh time" test below: the current hour and minute are compared
        // by DateTimeUtils against the refresh times held in preferences.
        boolean refresh_time = DateTimeUtils.compaterTime(preferences, times);
        /** Update condition: Weather update switch on, have choose area, within refresh time, and Network condition OK **/
        if (autoRefresh && !"-1".equals(cityId) && refresh_time && NetsUtils.getNetType(context)) {
            // onReceive runs on the main thread, so the network fetch runs on its own thread and
            // onReceive returns at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Any exception from the fetch or the redraw is caught here and nothing
                    // further happens, so the notification and widgets keep their previous
                    // content.
                    try {
                        Weather weather = repository.updateWeather(cityId);
                        // On a null result the notification and widgets are left as they were.
                        if (weather != null) {
                            SettingActivity.showNotification(context, preferences.isShowNotification());
                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                            ComponentName componentName = new ComponentName(context, WeatherWidgetProvider.class);
                            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                            WeatherWidgetProvider.updateAppWidget(context, appWidgetManager, appWidgetIds);

                        }
                    } catch (Exception ex) {
                    }
                }
            }).start();
        }
    }

}
