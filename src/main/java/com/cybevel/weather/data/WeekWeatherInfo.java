/*
 * Receives the forecast object Gson builds from the server's JSON: the city's names, nine index
 * texts, and, for days numbered 1 to 5, a weather text, a wind text, a temperature range and two
 * image titles. Only getters exist, so values arrive solely through Gson's reflection. Each day is
 * a separate field, so a caller reads day N by naming getters such as getWeatherN rather than by
 * looping over an array.
 */
package com.cybevel.weather.data;

import java.io.Serializable;

/**
 * 七天预报，服务器 weatherType=0 返回的 weatherinfo 对象
 * 字段名即JSON键名，由Gson直接赋值
 */

public class WeekWeatherInfo implements Serializable {

    private String city;
    private String city_en;
    // 穿衣指数
    private String index;
    /**
     * These index fields match WeatherInfo's names one for one, while index above lines up with
     * WeatherInfo's index_cy.
     */
    private String index_d;
    private String index_uv;
    private String index_xc;
    private String index_tr;
    private String index_co;
    private String index_cl;
    private String index_ls;
    private String index_ag;
    // 第N天的天气描述
    private String weather1;
    /**
     * weather1 to weather5 cover five days; a day missing from the JSON leaves its field null.
     */
    private String weather2;
    private String weather3;
    private String weather4;
    private String weather5;
    // img_title(2N-1)为第N天白天，img_title(2N)为夜间
    private String img_title1;
    /**
     * Worked example of the pairing: day 3 takes img_title5 for daytime and img_title6 for night,
     * and day 5 ends at img_title10.
     */
    private String img_title2;
    private String img_title3;
    private String img_title4;
    private String img_title5;
    private String img_title6;
    private String img_title7;
    private String img_title8;
    private String img_title9;
    private String img_title10;
    // 第N天的风向风力
    private String wind1;
    /**
     * wind1 to wind5 follow the same day numbering, so windN and weatherN describe the same day.
     */
    private String wind2;
    private String wind3;
    private String wind4;
    private String wind5;
    // 第N天的温度范围，如 12℃~3℃
    private String temp1;
    /**
     * tempN is a single text holding both ends of the range, so splitting it into two temperatures
     * is left to the caller.
     */
    private String temp2;
    private String temp3;
    private String temp4;
    private String temp5;

    public String getCity() {
        return city;
    }

    public String getCity_en() {
        return city_en;
    }

    public String getIndex() {
        return index;
    }

    public String getIndex_d() {
        return index_d;
    }

    public String getIndex_uv() {
        return index_uv;
    }

    public String getIndex_xc() {
        return index_xc;
    }

    public String getIndex_tr() {
        return index_tr;
    }

    public String getIndex_co() {
        return index_co;
    }

    public String getIndex_cl() {
        return index_cl;
    }

    public String getIndex_ls() {
        return index_ls;
    }

    public String getIndex_ag() {
        return index_ag;
    }

    public String getWeather1() {
        return weather1;
    }

    public String getWeather2() {
        return weather2;
    }

    public String getWeather3() {
        return weather3;
    }

    public String getWeather4() {
        return weather4;
    }

    public String getWeather5() {
        return weather5;
    }

    public String getImg_title1() {
        return img_title1;
    }

    public String getImg_title2() {
        return img_title2;
    }

    public String getImg_title3() {
        return img_title3;
    }

    public String getImg_title4() {
        return img_title4;
    }

    public String getImg_title5() {
        return img_title5;
    }

    public String getImg_title6() {
        return img_title6;
    }

    public String getImg_title7() {
        return img_title7;
    }

    public String getImg_title8() {
        return img_title8;
    }

    public String getImg_title9() {
        return img_title9;
    }

    public String getImg_title10() {
        return img_title10;
    }

    public String getWind1() {
        return wind1;
    }

    public String getWind2() {
        return wind2;
    }

    public String getWind3() {
        return wind3;
    }

    public String getWind4() {
        return wind4;
    }

    public String getWind5() {
        return wind5;
    }

    public String getTemp1() {
        return temp1;
    }

    public String getTemp2() {
        return temp2;
    }

    public String getTemp3() {
        return temp3;
    }

    public String getTemp4() {
        return temp4;
    }

    public String getTemp5() {
        return temp5;
    }
}
