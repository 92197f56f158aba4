/*
 * Gson target for the weekly forecast response; the object under the "weatherinfo" key becomes the
 * WeekWeatherInfo held here.
 */
package com.cybevel.weather.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 七天预报，最终结果
 */

public class WeekWeatherResult implements Serializable {
    @SerializedName("weatherinfo")
    private WeekWeatherInfo result;

    public WeekWeatherInfo getResult() {
        return result;
    }

    public void setResult(WeekWeatherInfo result) {
        this.result = result;
    }
}
