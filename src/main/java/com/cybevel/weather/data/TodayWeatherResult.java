/*
 * Gson target for the live weather response: the object under the "weatherinfo" key is
 * deserialized into the TodayWeatherInfo held here.
 */
package com.cybevel.weather.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 实况天气，最终返回结果
 */

public class TodayWeatherResult implements Serializable {

    @SerializedName("weatherinfo")
    private TodayWeatherInfo result;

    public TodayWeatherInfo getResult() {
        return result;
    }

    public void setResult(TodayWeatherInfo result) {
        this.result = result;
    }
}
