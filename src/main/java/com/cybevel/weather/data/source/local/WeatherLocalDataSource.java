/*
 * Stores and reads city and weather data through two SQLite helpers: CityDBHelper holds the
 * "citys" table and WeatherDBHelper holds the "weatherInfo" and "weatherForecast" tables. Each
 * method obtains a database from its helper, runs its queries, inserts or deletes, and closes the
 * cursor and database in a finally block before returning. A weather record is read in two steps:
 * queryWeatherByCityId(String) fills a WeatherInfo from weatherInfo, then hands it to the
 * two-argument overload, which attaches the forecast rows. getCityInfoById and getAllCityInfo
 * build display summaries on top of that. Methods that read through a cursor catch exceptions and
 * fall back to their default return value.
 */
package com.cybevel.weather.data.source.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.cybevel.weather.data.City;
import com.cybevel.weather.data.CityInfo;
import com.cybevel.weather.data.Weather;
import com.cybevel.weather.data.WeatherForecast;
import com.cybevel.weather.data.WeatherInfo;
import com.cybevel.weather.data.source.WeatherDataSource;
import com.cybevel.weather.util.DateTimeUtils;

import java.util.ArrayList;

/**
 * 天气数据访问层(Model)实现类
 */
public class WeatherLocalDataSource implements WeatherDataSource {

    /**
     * Shared instance for getInstance; the constructor is public, so other instances can still be
     * created directly.
     */
    private static WeatherLocalDataSource instance;

    /**
     * Helper for the weatherInfo and weatherForecast tables.
     */
    private WeatherDBHelper mHelper;
    /**
     * Helper for the citys table, used by addCity, getAllCity and getCityIdByCityName.
     */
    private CityDBHelper dbHelper;

    public WeatherLocalDataSource(@NonNull Context context) {
        mHelper = new WeatherDBHelper(context);
        dbHelper = new CityDBHelper(context);
    }

    /**
     * Lazily created; only the context from the first call is kept, and there is no
     * synchronization.
     */
    public static WeatherLocalDataSource getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new WeatherLocalDataSource(context);
        }
        return instance;
    }

    /**
     * 添加指定省份的城市到citys表中
     * @param city
     */
    public void addCity(@NonNull City city) {
        // Opens and closes the writable database on every call. The row id returned by insert (-1
        // on failure) is discarded, so a failed insert is not reported to the caller.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pro_id",city.getPro_id());
        values.put("pro_name",city.getPro_name());
        values.put("pro_pyname",city.getPro_pyname());
        values.put("pro_shortpy",city.getPro_shortpy());
        values.put("city_name",city.getCity_name());
        values.put("city_pyname",city.getCity_pyname());
        values.put("city_shortpy",city.getCity_shortpy());
        values.put("city_id",city.getCity_id());
        db.insert("citys", null, values);
        db.close();
    }

    /**
     * 获取备选城市列表
     * @return
     */
    public ArrayList<City> getAllCity(){
        // Stays null when the table is empty or the query throws, so callers receive null rather
        // than an empty list.
        ArrayList<City> allArrayList = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;
        try{
            c = db.query("citys",null,null,null,null,null,null);
            int count = c.getCount();
            if(count > 0 ){
                allArrayList = new ArrayList<>();
                for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
                    City city = new City();
                    city.setCity_id(c.getString(c.getColumnIndex("city_id")));
                    city.setCity_name(c.getString(c.getColumnIndex("city_name")));
                    city.setCity_pyname(c.getString(c.getColumnIndex("city_pyname")));
                    city.setCity_shortpy(c.getString(c.getColumnIndex("city_shortpy")));
                    // pro_id is read as text and parsed. A non-numeric value throws
                    // NumberFormatException, which the catch below absorbs. For example, if the
                    // third row fails, the method returns a list holding only the first two
                    // cities.
                    city.setPro_id(Integer.parseInt(c.getString(c.getColumnIndex("pro_id"))));
                    city.setPro_name(c.getString(c.getColumnIndex("pro_name")));
                    city.setPro_shortpy(c.getString(c.getColumnIndex("pro_shortpy")));
                    city.setPro_pyname(c.getString(c.getColumnIndex("pro_pyname")));
                    allArrayList.add(city);
                }
            }
        }catch (Exception e){
        }finally {
            if(!c.isClosed())
                c.close();
            db.close();
        }
        return allArrayList;
    }

    /**
     * 查询默认城市列表
     * @return
     */
    public ArrayList<City> getDefaultCity(){
        // Fixed list with no database access. It is built fresh on each call, so a caller may
        // modify it freely.
        ArrayList<City> defaultCityList = new ArrayList<City>();

        defaultCityList.add(new City("101010100", "北京"));
        defaultCityList.add(new City("101020100", "上海"));
        defaultCityList.add(new City("101280101", "广州"));
        defaultCityList.add(new City("101280601", "深圳"));
        defaultCityList.add(new City("101200101", "武汉"));
        defaultCityList.add(new City("101190101", "南京"));
        defaultCityList.add(new City("101210101", "杭州"));
        defaultCityList.add(new City("101030100", "天津"));
        defaultCityList.add(new City("101040100", "重庆"));
        defaultCityList.add(new City("101060101", "长春"));
        defaultCityList.add(new City("101070101", "沈阳"));
        defaultCityList.add(new City("101100101", "太原"));
        defaultCityList.add(new City("101110101", "西安"));
        defaultCityList.add(new City("101120101", "济南"));
        defaultCityList.add(new City("101140101", "拉萨"));
        defaultCityList.add(new City("101150101", "西宁"));
        defaultCityList.add(new City("101160101", "兰州"));
        defaultCityList.add(new City("101170101", "银川"));
        defaultCityList.add(new City("101180101", "郑州"));
        defaultCityList.add(new City("101220101", "合肥"));
        defaultCityList.add(new City("101230101", "福州"));
        defaultCityList.add(new City("101240101", "南昌"));
        defaultCityList.add(new City("101250101", "长沙"));
        defaultCityList.add(new City("101260101", "贵阳"));
        defaultCityList.add(new City("101270101", "成都"));
        defaultCityList.add(new City("101290101", "昆明"));
        defaultCityList.add(new City("101300101", "南宁"));
        defaultCityList.add(new City("101310101", "海口"));
        defaultCityList.add(new City("101310201", "三亚"));
        defaultCityList.add(new City("101280701", "珠海"));
        defaultCityList.add(new City("101320101", "香港"));
        defaultCityList.add(new City("101330101", "澳门"));
        defaultCityList.add(new City("101340101", "台北"));
        defaultCityList.add(new City("101050101", "哈尔滨"));
        defaultCityList.add(new City("101130101", "乌鲁木齐"));
        defaultCityList.add(new City("101080101", "呼和浩特"));
        return defaultCityList;
    }

    /**
     * 根据输入的城市名称从citys 列表中获取得到该城市对应的城市id
     * @param cityName
     * @return
     */
    public String getCityIdByCityName(@NonNull String cityName){
        // "1" is the result when no row matches or the query fails, so callers must treat "1" as
        // not found.
        String city_id = "1";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;
        try {
            // Matches on the pinyin column, not the display name, and uses SQLite's default
            // case-sensitive text comparison.
            c = db.query("citys",new String[]{"city_id"},"city_pyname=?",new String[]{cityName},null,null,null);
            // If several rows share the same pinyin, only the first returned row's id is used.
            if(c.moveToFirst()) {
                city_id = c.getString(c.getColumnIndex("city_id"));
            }
        } catch (Exception e) {
        } finally {
            if(!c.isClosed())
                c.close();
            db.close();
        }
        return city_id;
    }

    /**
     * 根据城市id获取城市信息
     * @param cityId
     * @return
     */
    public CityInfo getCityInfoById(@NonNull String cityId){
        // Requires a weatherInfo row and at least one weatherForecast row for cityId. Without them
        // queryWeatherByCityId returns null or leaves the forecast list unset, and the calls below
        // throw; nothing in this method catches that.
        CityInfo cityInfo = new CityInfo();
        //查询info/forecast 表中该城市的天气信息
        Weather weather = queryWeatherByCityId(cityId);
        WeatherInfo weatherInfo = weather.getWeatherInfo();
        // The first forecast row is taken as today's. The forecast query has no ORDER BY, so this
        // is whichever row SQLite returns first.
        WeatherForecast weatherForecast = weather.getForecastList().get(0);

        cityInfo.setCityId(weatherInfo.getCityId());
        cityInfo.setCityName(weatherInfo.getCityName());

        // Example: minTemp "3" and maxTemp "12" give temp "3℃~12℃".
        String minTemp = weatherForecast.getMinTemp() + "℃";
        String maxTemp = weatherForecast.getMaxTemp() + "℃";
        String temp = minTemp + "~" + maxTemp;
        cityInfo.setTemp(temp);

        cityInfo.setUpdateTime(weatherInfo.getTime());

        // 判断是否为白天
        if(DateTimeUtils.isDay()){
            cityInfo.setCondition(weatherForecast.getDayWeather());
        }else{
            cityInfo.setCondition(weatherForecast.getNightWeather());
        }
        // 设置天气最后的更新日期
        cityInfo.setUpdateDate(weatherForecast.getDate_y());
        return cityInfo;
    }

    /**
     * 返回所有的cityInfo 信息
     * @return
     */
    public ArrayList<CityInfo> getAllCityInfo(){
        // Starts empty, so no rows or a failed query yield an empty list, never null.
        ArrayList<CityInfo> cityInfoArrayList = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor c = null;
        try{
            // All columns are selected but only cityId is read. Each row then costs a further
            // weatherInfo query and forecast query through getCityInfoById.
            c = db.query("weatherInfo",new String[]{"cityId", "cityName", "cityName_en", "temp", "wind", "sd", "time", "index_cy", "index_d", "index_uv", "index_xc", "index_tr","index_co", "index_cl", "index_ls", "index_ag"},null,null,null,null,null);
            int count = c.getCount();
            if(count > 0){
                for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
                    //查询信息数据表
                    String cityId = c.getString(c.getColumnIndex("cityId"));
                    // An exception thrown for one city is caught by the outer catch and ends the
                    // loop. The returned list then holds only the cities processed before it.
                    CityInfo cityInfo = getCityInfoById(cityId);
                    cityInfoArrayList.add(cityInfo);
                }
            }
        }catch (Exception e){
        }finally {
            if(!c.isClosed())
                c.close();
            db.close();
        }
        return cityInfoArrayList;
    }

    /**
     * Clears both weather tables in one transaction. If either delete throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back, so the tables are emptied
     * together or not at all. The citys table is left untouched.
     */
    public void deleteAllCity(){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            db.delete("weatherInfo", null, null);
            db.delete("weatherForecast", null, null);
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 根据城市id删除对应城市的天气信息
     * @param cityId
     * @return
     */
    public int deleteByCityId(@NonNull String cityId){
        // Returns the combined number of deleted rows. For example, one info row and three
        // forecast rows give 4. On an exception, count keeps its value of 0 and the transaction
        // rolls back.
        int count = 0;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            int infoCount = db.delete("weatherInfo", "cityId=?", new String[] { cityId });
            int forcasetCount = db.delete("weatherForecast", "cityId=?", new String[] { cityId });
            count = infoCount + forcasetCount;
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
            db.close();
        }
        return count;
    }

    public void insert(@NonNull Weather weather){

    }

    /**
     * Checks only weatherInfo; a city with an info row but no forecast rows still reports true.
     */
    public boolean isExistCityWeather(@NonNull String cityId){
        boolean result = false;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor c = null;
        try{
            c = db.query("weatherInfo",new String[]{"cityId"},"cityId=?",new String[]{cityId},null,null,null);
            int count = c.getCount();
            if(count > 0){
                result = true;
            }else{
                result = false;
            }
        }catch (Exception e){
        }finally {
            // The null check here covers a failed query that never assigned c.
            if(c != null && !c.isClosed())
                c.close();
            db.close();
        }
        return result;
    }

    /**
     * Returns null when cityId has no weatherInfo row or the query throws. Otherwise the result
     * has its WeatherInfo set and, when rows exist, its forecast list.
     */
    public Weather queryWeatherByCityId(@NonNull String cityId){
        Weather weather = null;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor c = null;
        try{
            c = db.query("weatherInfo",new String[]{"cityId", "cityName", "cityName_en", "temp", "wind", "sd", "time", "index_cy", "index_d", "index_uv", "index_xc", "index_tr","index_co", "index_cl", "index_ls", "index_ag"},"cityId=?",new String[]{cityId},null,null,null);
            if(c.moveToFirst()){
                weather = new Weather();
                WeatherInfo weatherInfo = new WeatherInfo();
                weatherInfo.setCityId(c.getString(c.getColumnIndex("cityId")));
                weatherInfo.setCityName(c.getString(c.getColumnIndex("cityName")));
                weatherInfo.setCityNameEn(c.getString(c.getColumnIndex("cityName_en")));
                weatherInfo.setTemp(c.getString(c.getColumnIndex("temp")));
                weatherInfo.setWind(c.getString(c.getColumnIndex("wind")));
                weatherInfo.setSd(c.getString(c.getColumnIndex("sd")));
                weatherInfo.setTime(c.getString(c.getColumnIndex("time")));
                weatherInfo.setIndex_cy(c.getString(c.getColumnIndex("index_cy")));
                weatherInfo.setIndex_d(c.getString(c.getColumnIndex("index_d")));
                weatherInfo.setIndex_uv(c.getString(c.getColumnIndex("index_uv")));
                weatherInfo.setIndex_xc(c.getString(c.getColumnIndex("index_xc")));
                weatherInfo.setIndex_tr(c.getString(c.getColumnIndex("index_tr")));
                weatherInfo.setIndex_co(c.getString(c.getColumnIndex("index_co")));
                weatherInfo.setIndex_cl(c.getString(c.getColumnIndex("index_cl")));
                weatherInfo.setIndex_ls(c.getString(c.getColumnIndex("index_ls")));
                weatherInfo.setIndex_ag(c.getString(c.getColumnIndex("index_ag")));
                weather.setWeatherInfo(weatherInfo);
                // The overload opens its own database handle and fills the forecast list. Its
                // return value replaces weather, so a forecast query failure turns the whole
                // result into null.
                weather = queryWeatherByCityId(cityId,weather);
            }
        }catch (Exception e){
        }finally {
            if(!c.isClosed())
                c.close();
            db.close();
        }
        return weather;
    }

    /**
     * Fills weather's forecast list from every weatherForecast row for cityId, in the order SQLite
     * returns them. With zero rows, weather is returned without a forecast list being set.
     */
    public Weather queryWeatherByCityId(String cityId, Weather weather) {
        Cursor c = null;
        ArrayList<WeatherForecast> list;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        try {
            c = db.query("weatherForecast", new String[] { "cityId", "date", "date_y", "dayWeather" ,"maxTemp",
                            "minTemp", "nightWeather", "todayWeather", "week","wind" }, "cityId=?",
                    new String[] { cityId }, null, null, null);

            int count = c.getCount();
            if (count > 0) {
                list = new ArrayList<WeatherForecast>();
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    WeatherForecast weatherForecast = new WeatherForecast();
                    weatherForecast.setCityId(c.getString(c.getColumnIndex("cityId")));
                    weatherForecast.setDate(c.getString(c.getColumnIndex("date")));
                    weatherForecast.setDate_y(c.getString(c.getColumnIndex("date_y")));
                    weatherForecast.setDayWeather(c.getString(c.getColumnIndex("dayWeather")));
                    weatherForecast.setMaxTemp(c.getString(c.getColumnIndex("maxTemp")));
                    weatherForecast.setMinTemp(c.getString(c.getColumnIndex("minTemp")));
                    weatherForecast.setNightWeather(c.getString(c.getColumnIndex("nightWeather")));
                    weatherForecast.setTodayWeather(c.getString(c.getColumnIndex("todayWeather")));
                    weatherForecast.setWeek(c.getString(c.getColumnIndex("week")));
                    weatherForecast.setWind(c.getString(c.getColumnIndex("wind")));
                    list.add(weatherForecast);
                }
                weather.setForecastList(list);
            }
        } catch (Exception e) {
            // Signals failure with null; the finally block still closes the cursor and database
            // before the method returns.
            return null;
        } finally {
            if (!c.isClosed())
                c.close();
            db.close();
        }
        return weather;
    }
    
    public Weather updateWeather(@NonNull String cityId){
        return null;
    }

    @Override
    public boolean addCityWeather(@NonNull String cityId) {
        return true;
    }
}
