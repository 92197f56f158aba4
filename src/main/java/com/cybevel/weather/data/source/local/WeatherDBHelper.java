/*
 * Creates weather.db with its two tables the first time the database is requested.
 * SQLiteOpenHelper calls onCreate once, for a file with no stored version, and calls onUpgrade
 * only when DB_VERSION rises above the stored version.
 */
package com.cybevel.weather.data.source.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 天气数据库，保存已添加城市的实况(weatherInfo)与预报(weatherForecast)
 */

public class WeatherDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "weather.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which as written leaves the existing
     * tables untouched.
     */
    private static final int DB_VERSION = 1;

    // 实况天气及生活指数，每个城市一行
    private static final String CREATE_WEATHER_INFO = "create table weatherInfo ("
            + "cityId text, cityName text, cityName_en text, temp text, wind text, sd text, time text, "
            + "index_cy text, index_d text, index_uv text, index_xc text, index_tr text, "
            + "index_co text, index_cl text, index_ls text, index_ag text)";

    // 未来五日预报，每个城市每天一行
    private static final String CREATE_WEATHER_FORECAST = "create table weatherForecast ("
            + "cityId text, date text, date_y text, dayWeather text, maxTemp text, minTemp text, "
            + "nightWeather text, todayWeather text, week text, wind text)";

    public WeatherDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate in one transaction, so a failure in either statement
        // leaves neither table.
        db.execSQL(CREATE_WEATHER_INFO);
        db.execSQL(CREATE_WEATHER_FORECAST);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 目前只有版本1，无需升级
    }
}
