/*
 * Base for the app's activities: binds ButterKnife and loads the shared WeatherPreferences
 * instance into the preferences field.
 */
package com.cybevel.weather;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.cybevel.weather.data.source.local.WeatherPreferences;

public class BaseActivity extends AppCompatActivity {

    protected WeatherPreferences preferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Subclasses may read preferences only after calling super.onCreate.
        preferences = WeatherPreferences.getInstance(this);
    }

}
