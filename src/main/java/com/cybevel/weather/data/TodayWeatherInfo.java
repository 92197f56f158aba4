/*
 * Read-only holder for the live weather of one city. It has no setters and no constructor
 * arguments, so its fields change only through Gson's reflection. Serializable lets an instance be
 * written with Java serialization.
 */
package com.cybevel.weather.data;

import java.io.Serializable;

/**
 * 实况天气，服务器 weatherType=1 返回的 weatherinfo 对象
 * 字段名即JSON键名，由Gson直接赋值
 */

public class TodayWeatherInfo implements Serializable {

    private String cityid;
    private String temp;
    // 风向
    private String WD;
    // 风力
    private String WS;
    // 相对湿度
    private String SD;
    // 发布时间
    private String time;

    public String getCityid() {
        return cityid;
    }

    public String getTemp() {
        return temp;
    }

    public String getWD() {
        return WD;
    }

    public String getWS() {
        return WS;
    }

    public String getSD() {
        return SD;
    }

    public String getTime() {
        return time;
    }
}
