/*
 * Keeps the app's settings (auto refresh, status-bar notification, refresh interval, start and end
 * times, and the current city) in one private SharedPreferences file named by
 * Constants.SHARE_PREFERENCES_NAME. getInstance builds a single shared object on first use. Each
 * getter falls back to a built-in default when its key has never been written. Each setter writes
 * through apply(), so the new value is readable at once while the disk write finishes in the
 * background.
 */
package com.cybevel.weather.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.cybevel.weather.Constants;

/**
 * 应用偏好设置类
 */

public abstract class WeatherPreferences implements Parcelable {

    private static final String TAG = "WeatherPreferences";

    // 自动更新开关键
    private static final String AUTO_REFRESH_KEY = "auto_refresh";

    // 显示状态栏开关键
    private static final String SHOW_NOTIFICATION_KEY = "show_notification";

    // 启动时间键
    private static final String START_TIME_KEY = "start_time";

    // 结束时间键
    private static final String END_TIME_KEY = "end_time";

    // 定时键
    private static final String INTERVAL_TIME_KEY = "interval_time";

    // 城市ID
    private static final String CITY_ID = "city_id";

    // 城市名称
    private static final String CITY_NAME = "city_name";

    /**
     * Set by the first getInstance call; every later call returns this same object.
     */
    private static WeatherPreferences sInstance;

    private final SharedPreferences mPrefs;

    private WeatherPreferences(Context context) {
        // Uses the application context so the held preferences never keep an Activity alive,
        // whichever context the caller passed.
        mPrefs = context.getApplicationContext().getSharedPreferences(
                Constants.SHARE_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }

    public static WeatherPreferences getInstance(Context context) {
        if (sInstance == null) {
            // Only the first caller's context is used; contexts passed to later calls are ignored.
            // The anonymous subclass exists because the class is abstract, and its parcel methods
            // write nothing.
            sInstance = new WeatherPreferences(context) {
                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            };
        }
        return sInstance;
    }


    // 自动更新开关
    public boolean isAutoRefresh() {
        return mPrefs.getBoolean(AUTO_REFRESH_KEY, true);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        mPrefs.edit().putBoolean(AUTO_REFRESH_KEY, autoRefresh).apply();
    }

    // 显示状态栏通知开关
    public boolean isShowNotification() {
        return mPrefs.getBoolean(SHOW_NOTIFICATION_KEY, false);
    }

    public void setShowNotification(boolean showNotification) {
        mPrefs.edit().putBoolean(SHOW_NOTIFICATION_KEY, showNotification).apply();
    }

    // 更新时间间隔
    public String getInterval() {
        // The default is a display string, so callers that read the interval must accept this
        // exact text.
        return mPrefs.getString(INTERVAL_TIME_KEY, "1小时");
    }

    public void setInterval(String interval) {
        mPrefs.edit().putString(INTERVAL_TIME_KEY, interval).apply();
    }

    // 启动时间
    public String getStartTime() {
        return mPrefs.getString(START_TIME_KEY, "07:30");
    }

    public void setStartTime(String startTime) {
        mPrefs.edit().putString(START_TIME_KEY, startTime).apply();
    }

    // 结束时间
    public String getEndTime() {
        return mPrefs.getString(END_TIME_KEY, "22:30");
    }

    public void setEndTime(String endTime) {
        mPrefs.edit().putString(END_TIME_KEY, endTime).apply();
    }

    // 当前城市/默认城市ID
    public String getCityId() {
        // "-1" is what callers see before setCity has ever run.
        return mPrefs.getString(CITY_ID, "-1");
    }

    // 当前城市/默认城市名称
    public String getCityName() {
        return mPrefs.getString(CITY_NAME, "");
    }

    // 设置当前城市/默认城市ID/名称
    public void setCity(String id, String name) {
        // Both keys go into one editor and one apply(), so the id and the name are always updated
        // together.
        mPrefs.edit().putString(CITY_ID, id)
                .putString(CITY_NAME, name)
                .apply();
    }

}
