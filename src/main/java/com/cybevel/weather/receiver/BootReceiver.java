/*
 * Restores the app's background state after the device boots, but only once a city has been
 * chosen. It first re-applies the notification and the repeating update alarm from saved
 * preferences through SettingActivity's static helpers. Then, if at least one widget is placed, it
 * redraws the widgets through WeatherWidgetProvider.updateAppWidget and starts WeatherService.
 */
package com.cybevel.weather.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cybevel.weather.Constants;
import com.cybevel.weather.data.source.local.WeatherPreferences;
import com.cybevel.weather.service.WeatherService;
import com.cybevel.weather.setting.SettingActivity;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Constants.BOOT_COMPLETED)) {
            // service revive after phone boot
            WeatherPreferences preferences = WeatherPreferences.getInstance(context);
            String cityId = preferences.getCityId();
            // A stored city ID of "-1" is treated as no city chosen, so in that case nothing is
            // restored and no service is started.
            if (!"-1".equals(cityId)) {
                //restore pull-down-notification-bar
                SettingActivity.showNotification(context, preferences.isShowNotification());

                //restore alarm
                SettingActivity.setAutoUpdate(context, preferences.isAutoRefresh());

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName componentName = new ComponentName(context, WeatherWidgetProvider.class);
                // Widget instances are looked up by this provider's component, so the array lists
                // only this app's weather widgets.
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                // only refresh and start the service when a widget is placed
                if (appWidgetIds.length > 0) {
                    WeatherWidgetProvider.updateAppWidget(context, appWidgetManager, appWidgetIds);
                    Intent serviceIntent = new Intent(context, WeatherService.class);
                    context.startService(serviceIntent);
                }
            }
        }
    }

}
