/*
 * Holds the text for one row of the city list: id, name, temperature range, condition, and update
 * time and date. All are plain Strings set one by one through setters, with no parsing or
 * checking.
 */
package com.cybevel.weather.data;

/**
 * 城市管理列表中一行显示的天气摘要
 */

public class CityInfo {

    private String cityId;
    private String cityName;
    // 温度范围，如 12℃~20℃
    private String temp;
    // 白天或夜间的天气状况
    private String condition;
    /**
     * Time and date are kept apart, so a caller can join them or show them separately; an unset
     * one stays null.
     */
    private String updateTime;
    private String updateDate;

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

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
