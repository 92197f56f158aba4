/*
 * Holds a run-time receiver for three clock actions while the service lives: it is registered in
 * onCreate and removed in onDestroy. Each matching broadcast redraws the widget clock through
 * WeatherWidgetProvider.
 */
package com.cybevel.weather.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.cybevel.weather.Constants;
import com.cybevel.weather.receiver.WeatherWidgetProvider;

/**
 * Keeps the widget clock current: TIME_TICK, TIME_SET and TIMEZONE_CHANGED reach only a receiver
 * registered at run time, so this service holds one while it runs.
 */
public class WeatherService extends Service {

    private BroadcastReceiver clockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every matched action takes the same path, so a tick, a time change and a zone change
            // all just redraw the clock.
            WeatherWidgetProvider.updateWidgetClock(context, AppWidgetManager.getInstance(context));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.TIME_TICK);
        filter.addAction(Constants.TIME_SET);
        filter.addAction(Constants.TIMEZONE_CHANGED);
        registerReceiver(clockReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so the receiver does not outlive the service. onCreate
        // runs once per instance, so exactly one registration is undone here.
        unregisterReceiver(clockReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }
}
