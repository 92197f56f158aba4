/*
 * Carries one row of the citys table: a city's id, name and two name variants, plus the id, name
 * and variants of its province. The fields use the table's column names from CityDBHelper. Either
 * constructor leaves unset Strings null and pro_id 0, and the two-argument one fills only id and
 * name.
 */
package com.cybevel.weather.data;

/**
 * 城市，对应citys表中的一行
 */

public class City {

    /**
     * Kept as a String, so an id is stored and compared as text exactly as given.
     */
    private String city_id;
    private String city_name;
    private String city_pyname;
    private String city_shortpy;
    // 同一省份的城市共用一个pro_id
    private int pro_id;
    private String pro_name;
    private String pro_pyname;
    private String pro_shortpy;

    /**
     * Leaves every field unset, so a caller fills the object through the setters one column at a
     * time.
     */
    public City() {
    }

    /**
     * 默认城市列表只需要id和名称
     */
    public City(String city_id, String city_name) {
        this.city_id = city_id;
        this.city_name = city_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_pyname() {
        return city_pyname;
    }

    public void setCity_pyname(String city_pyname) {
        this.city_pyname = city_pyname;
    }

    public String getCity_shortpy() {
        return city_shortpy;
    }

    public void setCity_shortpy(String city_shortpy) {
        this.city_shortpy = city_shortpy;
    }

    public int getPro_id() {
        return pro_id;
    }

    public void setPro_id(int pro_id) {
        this.pro_id = pro_id;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public String getPro_pyname() {
        return pro_pyname;
    }

    public void setPro_pyname(String pro_pyname) {
        this.pro_pyname = pro_pyname;
    }

    public String getPro_shortpy() {
        return pro_shortpy;
    }

    public void setPro_shortpy(String pro_shortpy) {
        this.pro_shortpy = pro_shortpy;
    }
}
