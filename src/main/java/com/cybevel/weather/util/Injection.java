/*
 * Wires the weather repository with its remote and local data sources, each taken from its own
 * getInstance with the same context.
 */
package com.cybevel.weather.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cybevel.weather.data.source.WeatherRepository;
import com.cybevel.weather.data.source.local.WeatherLocalDataSource;
import com.cybevel.weather.data.source.remote.WeatherRemoteDataSource;

public class Injection {
    public static WeatherRepository getWeatherRepository(@NonNull Context context){
        return WeatherRepository.getInstance(WeatherRemoteDataSource.getInstance(context), WeatherLocalDataSource.getInstance(context));
    }
}
