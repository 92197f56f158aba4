/*
 * Mirrors one weatherInfo row: a city's live temperature, wind, humidity and publish time, plus
 * nine index_* texts. All fields are Strings moved in and out through setters and getters with no
 * checking. The only field whose name differs from its column is cityNameEn, which is stored under
 * cityName_en.
 */
package com.cybevel.weather.data;

/**
 * 城市天气实况及生活指数，对应weatherInfo表
 */

public class WeatherInfo {

    /**
     * Identifies the city's single row, since the table keeps one row per city.
     */
    private String cityId;
    private String cityName;
    // 存入cityName_en列
    private String cityNameEn;
    /**
     * Live temperature kept as text rather than as a number.
     */
    private String temp;
    // 风向风力
    private String wind;
    // 相对湿度
    private String sd;
    /**
     * CityActivityTest takes substring(11) of this text, dropping its first eleven characters, to
     * build the expected 今天…发布 label.
     */
    private String time;
    // 穿衣指数
    private String index_cy;
    /**
     * index_d through index_ag share their names with WeekWeatherInfo's fields. index_cy
     * corresponds to the field that class calls plain index; both carry the note 穿衣指数.
     */
    private String index_d;
    private String index_uv;
    private String index_xc;
    private String index_tr;
    private String index_co;
    private String index_cl;
    private String index_ls;
    /**
     * Last of the nine index fields. Adding one also needs a new column in WeatherDBHelper's
     * create statement, since the fields and columns line up.
     */
    private String index_ag;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityNameEn() {
        return cityNameEn;
    }

    public void setCityNameEn(String cityNameEn) {
        this.cityNameEn = cityNameEn;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIndex_cy() {
        return index_cy;
    }

    public void setIndex_cy(String index_cy) {
        this.index_cy = index_cy;
    }

    public String getIndex_d() {
        return index_d;
    }

    public void setIndex_d(String index_d) {
        this.index_d = index_d;
    }

    public String getIndex_uv() {
        return index_uv;
    }

    public void setIndex_uv(String index_uv) {
        this.index_uv = index_uv;
    }

    public String getIndex_xc() {
        return index_xc;
    }

    public void setIndex_xc(String index_xc) {
        this.index_xc = index_xc;
    }

    public String getIndex_tr() {
        return index_tr;
    }

    public void setIndex_tr(String index_tr) {
        this.index_tr = index_tr;
    }

    public String getIndex_co() {
        return index_co;
    }

    public void setIndex_co(String index_co) {
        this.index_co = index_co;
    }

    public String getIndex_cl() {
        return index_cl;
    }

    public void setIndex_cl(String index_cl) {
        this.index_cl = index_cl;
    }

    public String getIndex_ls() {
        return index_ls;
    }

    public void setIndex_ls(String index_ls) {
        this.index_ls = index_ls;
    }

    public String getIndex_ag() {
        return index_ag;
    }

    public void setIndex_ag(String index_ag) {
        this.index_ag = index_ag;
    }
}
