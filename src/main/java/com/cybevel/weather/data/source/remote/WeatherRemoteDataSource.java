/*
 * Fetches a city's current conditions and week forecast from a weather web service and stores them
 * in the SQLite tables weatherInfo and weatherForecast. setWeather drives the fetch:
 * getTodayWeatherInfo and getWeekWeatherInfo each make a blocking HTTP call, then setWeatherInfo
 * and setWeatherForecast merge both replies into one Weather. addCityWeather saves a newly fetched
 * Weather through insert, while updateWeather rewrites an existing city's rows inside one
 * transaction. Because execute() blocks, callers must run the fetching methods off the main
 * thread.
 */
package com.cybevel.weather.data.source.remote;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.cybevel.weather.data.City;
import com.cybevel.weather.data.CityInfo;
import com.cybevel.weather.data.TodayWeatherInfo;
import com.cybevel.weather.data.TodayWeatherResult;
import com.cybevel.weather.data.Weather;
import com.cybevel.weather.data.WeatherForecast;
import com.cybevel.weather.data.WeatherInfo;
import com.cybevel.weather.data.WeekWeatherInfo;
import com.cybevel.weather.data.WeekWeatherResult;
import com.cybevel.weather.data.source.WeatherDataSource;
import com.cybevel.weather.data.source.local.WeatherDBHelper;
import com.cybevel.weather.util.DateTimeUtils;
import com.cybevel.weather.util.LunarUtils;
import com.cybevel.weather.util.ToolUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 天气数据远程数据源实现类
 */
public class WeatherRemoteDataSource implements WeatherDataSource {

    /**
     * Lazily created by getInstance; the public constructor can still build separate objects.
     */
    private static WeatherRemoteDataSource instance;
    private Context mContext;
    /**
     * Opens the database for insert and updateWeather; each of those closes it when done, and the
     * next call reopens it with getWritableDatabase.
     */
    private WeatherDBHelper mHelper;

    public WeatherRemoteDataSource(@NonNull Context context) {
        mContext = context;
        mHelper = new WeatherDBHelper(context);
    }

    public static WeatherRemoteDataSource getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new WeatherRemoteDataSource(context);
        }

        return instance;
    }

    @Override
    public void addCity(@NonNull City city) {

    }

    @Override
    public ArrayList<City> getAllCity() {
        return null;
    }

    @Override
    public ArrayList<City> getDefaultCity() {
        return null;
    }

    @Override
    public String getCityIdByCityName(@NonNull String cityName) {
        return null;
    }

    @Override
    public CityInfo getCityInfoById(@NonNull String cityId) {
        return null;
    }

    @Override
    public ArrayList<CityInfo> getAllCityInfo() {
        return null;
    }

    @Override
    public void deleteAllCity() {

    }

    @Override
    public int deleteByCityId(@NonNull String cityId) {
        return 0;
    }

    @Override
    public void insert(@NonNull Weather weather) {
        // insert expects a Weather that has already passed through setWeatherInfo and
        // setWeatherForecast; otherwise getWeatherInfo or getForecastList would be missing.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try {
            WeatherInfo weatherInfo = weather.getWeatherInfo();
            ArrayList<WeatherForecast> forecastList = weather.getForecastList();

            // The current-conditions row and all forecast rows are committed together or not at
            // all.
            db.beginTransaction();

            // 插入当天天气实况数据
            ContentValues values_info = new ContentValues();
            values_info.put("cityId", weatherInfo.getCityId());
            values_info.put("cityName", weatherInfo.getCityName());
            values_info.put("cityName_en", weatherInfo.getCityNameEn());
            values_info.put("temp", weatherInfo.getTemp());
            values_info.put("wind", weatherInfo.getWind());
            values_info.put("sd", weatherInfo.getSd());
            // Replaces every "T" with a space, e.g. "12T08:00" is stored as "12 08:00".
            values_info.put("time", weatherInfo.getTime().replace("T", " "));
            values_info.put("index_cy", weatherInfo.getIndex_cy());
            values_info.put("index_d", weatherInfo.getIndex_d());
            values_info.put("index_uv", weatherInfo.getIndex_uv());
            values_info.put("index_xc", weatherInfo.getIndex_xc());
            values_info.put("index_tr", weatherInfo.getIndex_tr());
            values_info.put("index_co", weatherInfo.getIndex_co());
            values_info.put("index_cl", weatherInfo.getIndex_cl());
            values_info.put("index_ls", weatherInfo.getIndex_ls());
            values_info.put("index_ag", weatherInfo.getIndex_ag());

            // Adds a new row without removing any older row for this cityId; replacing existing
            // rows is done by updateWeather.
            db.insert("weatherInfo", null, values_info);

            // 插入未来五日天气预报数据
            int size = forecastList.size();
            // One forecast row per list entry; setWeatherForecast always builds five.
            for (int i = 0; i < size; i++) {
                WeatherForecast weatherForecast = forecastList.get(i);

                ContentValues values_forecast = new ContentValues();

                values_forecast.put("cityId", weatherForecast.getCityId());
                values_forecast.put("date_y", weatherForecast.getDate_y());
                values_forecast.put("date", weatherForecast.getDate());
                values_forecast.put("week", weatherForecast.getWeek());
                values_forecast.put("maxTemp", weatherForecast.getMaxTemp());
                values_forecast.put("minTemp", weatherForecast.getMinTemp());
                values_forecast.put("todayWeather", weatherForecast.getTodayWeather());
                values_forecast.put("dayWeather", weatherForecast.getDayWeather());
                values_forecast.put("nightWeather", weatherForecast.getNightWeather());
                values_forecast.put("wind", weatherForecast.getWind());

                db.insert("weatherForecast", null, values_forecast);
            }

            // Only reached when every insert above returned without throwing. If anything threw,
            // endTransaction rolls everything back.
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
            // Closing here means each insert call opens and closes its own connection.
            db.close();
        }
    }

    @Override
    public boolean isExistCityWeather(@NonNull String cityId) {
        return false;
    }

    @Override
    public Weather queryWeatherByCityId(@NonNull String cityId) {
        return null;
    }

    @Override
    public Weather updateWeather(@NonNull String cityId) {
        Weather weather = null;

        // The database is opened before the fetch, so the network calls in setWeather run while
        // the transaction is open.
        SQLiteDatabase db = mHelper.getWritableDatabase();

        try {
            db.beginTransaction();

            // Fetches fresh data first; the rows are touched only if both replies arrived and
            // parsed.
            weather = setWeather(cityId);
            // The early return still passes through finally. Since the transaction was never
            // marked successful, it ends with no change and the database is closed.
            if (weather == null) return null;

            WeatherInfo weatherInfo = weather.getWeatherInfo();
            ArrayList<WeatherForecast> forecastList = weather.getForecastList();

            // 更新当天天气实况数据
            ContentValues values_info = new ContentValues();
            values_info.put("temp", weatherInfo.getTemp());
            values_info.put("wind", weatherInfo.getWind());
            values_info.put("sd", weatherInfo.getSd());
            values_info.put("time", weatherInfo.getTime().replace("T", " "));
            values_info.put("index_cy", weatherInfo.getIndex_cy());
            values_info.put("index_d", weatherInfo.getIndex_d());
            values_info.put("index_uv", weatherInfo.getIndex_uv());
            values_info.put("index_xc", weatherInfo.getIndex_xc());
            values_info.put("index_tr", weatherInfo.getIndex_tr());
            values_info.put("index_co", weatherInfo.getIndex_co());
            values_info.put("index_cl", weatherInfo.getIndex_cl());
            values_info.put("index_ls", weatherInfo.getIndex_ls());
            values_info.put("index_ag", weatherInfo.getIndex_ag());

            // If no weatherInfo row exists for this cityId, SQLite updates zero rows and none is
            // created. updateWeather assumes the city was added earlier.
            db.update("weatherInfo", values_info, "cityId=?", new String[]{weatherInfo.getCityId()});

            // Old forecast rows are deleted first so the five new ones replace them rather than
            // piling up; both steps share the transaction.
            db.delete("weatherForecast", "cityId=?",
                    new String[]{weatherInfo.getCityId()});

            // 插入未来五日天气预报数据
            int size = forecastList.size();
            for (int i = 0; i < size; i++) {
                WeatherForecast weatherForecast = forecastList.get(i);
                ContentValues values_forecast = new ContentValues();

                values_forecast.put("cityId", weatherForecast.getCityId());
                values_forecast.put("date_y", weatherForecast.getDate_y());
                values_forecast.put("date", weatherForecast.getDate());
                values_forecast.put("week", weatherForecast.getWeek());
                values_forecast.put("maxTemp", weatherForecast.getMaxTemp());
                values_forecast.put("minTemp", weatherForecast.getMinTemp());
                values_forecast.put("todayWeather", weatherForecast.getTodayWeather());
                values_forecast.put("dayWeather", weatherForecast.getDayWeather());
                values_forecast.put("nightWeather", weatherForecast.getNightWeather());
                values_forecast.put("wind", weatherForecast.getWind());

                db.insert("weatherForecast", null, values_forecast);
            }

            // The commit covers the update, the delete and all inserts at once.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Rolled back, so nothing was saved.
            weather = null;
        } finally {
            db.endTransaction();
            db.close();
        }

        return weather;
    }

    @Override
    public boolean addCityWeather(@NonNull String cityId) {
        boolean result = false;

        // The network fetch happens outside any transaction. insert then opens its own.
        Weather weather = setWeather(cityId);

        if (weather != null) {
            insert(weather);
            result = true;
        }

        // True only means the fetch produced a Weather. insert returns nothing, so a failed write
        // still yields true here.
        return result;
    }

    /**
     * Public entry for a full fetch: returns null if either request fails or does not parse. The
     * week request is skipped when the today request already failed.
     */
    public Weather setWeather(@NonNull String cityId) {
        Weather weather = null;

        TodayWeatherInfo todayWeatherInfo = getTodayWeatherInfo(cityId);

        if (todayWeatherInfo != null) {
            WeekWeatherInfo weekWeatherInfo = getWeekWeatherInfo(cityId);

            if (weekWeatherInfo != null) {
                weather = new Weather();
                weather.setTodayWeatherInfo(todayWeatherInfo);
                weather.setWeekWeatherInfo(weekWeatherInfo);

                // Must run before setWeatherForecast, which reads the city id from the WeatherInfo
                // built here.
                weather = setWeatherInfo(weather);

                weather = setWeatherForecast(weather);
            }
        }

        return weather;
    }

    /**
     * Merges the two replies. Id, humidity, temperature, time and wind come from the today reply;
     * names and the index fields come from the week reply. Passing null returns null.
     */
    public Weather setWeatherInfo(Weather weather) {
        if (weather != null) {
            WeatherInfo weatherInfo = new WeatherInfo();
            weatherInfo.setCityId(weather.getTodayWeatherInfo().getCityid());
            weatherInfo.setCityName(weather.getWeekWeatherInfo().getCity());
            weatherInfo.setCityNameEn(weather.getWeekWeatherInfo().getCity_en());
            weatherInfo.setIndex_ag(weather.getWeekWeatherInfo().getIndex_ag());
            weatherInfo.setIndex_ls(weather.getWeekWeatherInfo().getIndex_ls());
            weatherInfo.setIndex_cl(weather.getWeekWeatherInfo().getIndex_cl());
            weatherInfo.setIndex_co(weather.getWeekWeatherInfo().getIndex_co());
            weatherInfo.setIndex_cy(weather.getWeekWeatherInfo().getIndex());
            weatherInfo.setIndex_d(weather.getWeekWeatherInfo().getIndex_d());
            weatherInfo.setIndex_tr(weather.getWeekWeatherInfo().getIndex_tr());
            weatherInfo.setIndex_uv(weather.getWeekWeatherInfo().getIndex_uv());
            weatherInfo.setIndex_xc(weather.getWeekWeatherInfo().getIndex_xc());
            weatherInfo.setIndex_ag(weather.getWeekWeatherInfo().getIndex_ag());
            weatherInfo.setSd(weather.getTodayWeatherInfo().getSD());
            weatherInfo.setTemp(weather.getTodayWeatherInfo().getTemp());
            weatherInfo.setTime(weather.getTodayWeatherInfo().getTime());
            // Wind is direction text followed directly by speed text, with no separator.
            weatherInfo.setWind(weather.getTodayWeatherInfo().getWD() + weather.getTodayWeatherInfo().getWS());
            weather.setWeatherInfo(weatherInfo);
        }

        return weather;
    }

    /**
     * Builds exactly five forecasts from the numbered week fields. Day k uses weatherK, windK and
     * tempK, with img_title(2k-1) as day weather and img_title(2k) as night weather; e.g. day 2
     * uses img_title3 and img_title4.
     */
    public Weather setWeatherForecast(Weather weather) {
        if (weather != null) {
            ArrayList<WeatherForecast> weatherForecastList = new ArrayList<>();
            WeatherForecast weatherForecast = new WeatherForecast();
            // Depends on setWeatherInfo having already set the WeatherInfo; without it this line
            // throws a NullPointerException.
            weatherForecast.setCityId(weather.getWeatherInfo().getCityId());
            weatherForecast.setTodayWeather(weather.getWeekWeatherInfo().getWeather1());
            weatherForecast.setDayWeather(weather.getWeekWeatherInfo().getImg_title1());
            weatherForecast.setNightWeather(weather.getWeekWeatherInfo().getImg_title2());
            weatherForecast.setWind(weather.getWeekWeatherInfo().getWind1());
            // spiltTemp's result is read as index 0 = minimum and index 1 = maximum. Both are
            // stored as strings.
            int[] temp = ToolUtils.spiltTemp(weather.getWeekWeatherInfo().getTemp1());
            weatherForecast.setMinTemp(String.valueOf(temp[0]));
            weatherForecast.setMaxTemp(String.valueOf(temp[1]));
            // Dates come from the device clock, not from the reply: slot 0 of getWeekDate and
            // getWeek_day labels the first forecast, and the lunar date is computed from that same
            // entry.
            weatherForecast.setDate_y(DateTimeUtils.getWeekDate()[0]);
            weatherForecast.setDate(LunarUtils.getLunar_Date(DateTimeUtils.getWeekDate()[0]));
            weatherForecast.setWeek(DateTimeUtils.getWeek_day()[0]);
            weatherForecastList.add(weatherForecast);

            weatherForecast = new WeatherForecast();
            weatherForecast.setCityId(weather.getWeatherInfo().getCityId());
            weatherForecast.setTodayWeather(weather.getWeekWeatherInfo().getWeather2());
            weatherForecast.setDayWeather(weather.getWeekWeatherInfo().getImg_title3());
            weatherForecast.setNightWeather(weather.getWeekWeatherInfo().getImg_title4());
            weatherForecast.setWind(weather.getWeekWeatherInfo().getWind2());
            temp = ToolUtils.spiltTemp(weather.getWeekWeatherInfo().getTemp2());
            weatherForecast.setMinTemp(String.valueOf(temp[0]));
            weatherForecast.setMaxTemp(String.valueOf(temp[1]));
            weatherForecast.setDate_y(DateTimeUtils.getWeekDate()[1]);
            weatherForecast.setDate(LunarUtils.getLunar_Date(DateTimeUtils.getWeekDate()[1]));
            weatherForecast.setWeek(DateTimeUtils.getWeek_day()[1]);
            weatherForecastList.add(weatherForecast);

            weatherForecast = new WeatherForecast();
            weatherForecast.setCityId(weather.getWeatherInfo().getCityId());
            weatherForecast.setTodayWeather(weather.getWeekWeatherInfo().getWeather3());
            weatherForecast.setDayWeather(weather.getWeekWeatherInfo().getImg_title5());
            weatherForecast.setNightWeather(weather.getWeekWeatherInfo().getImg_title6());
            weatherForecast.setWind(weather.getWeekWeatherInfo().getWind3());
            temp = ToolUtils.spiltTemp(weather.getWeekWeatherInfo().getTemp3());
            weatherForecast.setMinTemp(String.valueOf(temp[0]));
            weatherForecast.setMaxTemp(String.valueOf(temp[1]));
            weatherForecast.setDate_y(DateTimeUtils.getWeekDate()[2]);
            weatherForecast.setDate(LunarUtils.getLunar_Date(DateTimeUtils.getWeekDate()[2]));
            weatherForecast.setWeek(DateTimeUtils.getWeek_day()[2]);
            weatherForecastList.add(weatherForecast);

            weatherForecast = new WeatherForecast();
            weatherForecast.setCityId(weather.getWeatherInfo().getCityId());
            weatherForecast.setTodayWeather(weather.getWeekWeatherInfo().getWeather4());
            weatherForecast.setDayWeather(weather.getWeekWeatherInfo().getImg_title7());
            weatherForecast.setNightWeather(weather.getWeekWeatherInfo().getImg_title8());
            weatherForecast.setWind(weather.getWeekWeatherInfo().getWind4());
            temp = ToolUtils.spiltTemp(weather.getWeekWeatherInfo().getTemp4());
            weatherForecast.setMinTemp(String.valueOf(temp[0]));
            weatherForecast.setMaxTemp(String.valueOf(temp[1]));
            weatherForecast.setDate_y(DateTimeUtils.getWeekDate()[3]);
            weatherForecast.setDate(LunarUtils.getLunar_Date(DateTimeUtils.getWeekDate()[3]));
            weatherForecast.setWeek(DateTimeUtils.getWeek_day()[3]);
            weatherForecastList.add(weatherForecast);

            weatherForecast = new WeatherForecast();
            weatherForecast.setCityId(weather.getWeatherInfo().getCityId());
            weatherForecast.setTodayWeather(weather.getWeekWeatherInfo().getWeather5());
            weatherForecast.setDayWeather(weather.getWeekWeatherInfo().getImg_title9());
            weatherForecast.setNightWeather(weather.getWeekWeatherInfo().getImg_title10());
            weatherForecast.setWind(weather.getWeekWeatherInfo().getWind5());
            temp = ToolUtils.spiltTemp(weather.getWeekWeatherInfo().getTemp5());
            weatherForecast.setMinTemp(String.valueOf(temp[0]));
            weatherForecast.setMaxTemp(String.valueOf(temp[1]));
            weatherForecast.setDate_y(DateTimeUtils.getWeekDate()[4]);
            weatherForecast.setDate(LunarUtils.getLunar_Date(DateTimeUtils.getWeekDate()[4]));
            weatherForecast.setWeek(DateTimeUtils.getWeek_day()[4]);
            weatherForecastList.add(weatherForecast);

            // Replaces any existing forecast list on this Weather.
            weather.setForecastList(weatherForecastList);
        }

        return weather;
    }

    /**
     * Returns null on network failure, unparseable JSON or an empty reply. IOException and
     * JsonParseException are caught and logged, not thrown.
     */
    private TodayWeatherInfo getTodayWeatherInfo(@NonNull String cityId) {
        TodayWeatherInfo todayInfo = null;
        ResponseBody responseBody = null;

        // The weatherType=1 response is parsed as TodayWeatherResult. cityId is appended to the
        // query without encoding. The system property weather.url replaces the server's address.
        String ENDPOINT = System.getProperty("weather.url", "http://weather.51wnl.com") + "/weatherinfo/GetMoreWeather?weatherType=1&cityCode=" + cityId;

        // A new client is built on every call. Only the connect timeout is changed; the other
        // timeouts keep OkHttp's defaults.
        OkHttpClient client = new OkHttpClient();

        OkHttpClient eagerClient = client.newBuilder()
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .build();

        Request request = new Request.Builder().url(ENDPOINT).build();

        try {
            // Blocks the calling thread until the server responds or a timeout throws IOException,
            // which is caught below.
            Response response = eagerClient.newCall(request).execute();

            responseBody = response.body();

            // Only the first line of the body is read, so the JSON must arrive on one line. At end
            // of input readUtf8Line returns null, Gson then returns null, and todayInfo stays
            // null.
            String responseJson = responseBody.source().readUtf8Line();

            TodayWeatherResult todayWeatherResult = new Gson().fromJson(responseJson, TodayWeatherResult.class);

            // A parsed reply without a result object still leaves todayInfo null, which makes
            // setWeather give up.
            if (todayWeatherResult != null) todayInfo = todayWeatherResult.getResult();

            return todayInfo;
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return todayInfo;
        } finally {
            // Closing the body frees the connection on both the success path and the error path.
            if (responseBody != null) {
                responseBody.close();
            }
        }
    }

    /**
     * Same request, parsing and failure handling as getTodayWeatherInfo, but weatherType=0 and the
     * reply is parsed as WeekWeatherResult.
     */
    private WeekWeatherInfo getWeekWeatherInfo(@NonNull String cityId) {
        WeekWeatherInfo weekInfo = null;
        ResponseBody responseBody = null;

        // Same base-address rule as the today request, and cityId is appended the same way.
        String ENDPOINT = System.getProperty("weather.url", "http://weather.51wnl.com") + "/weatherinfo/GetMoreWeather?weatherType=0&cityCode=" + cityId;

        OkHttpClient client = new OkHttpClient();

        OkHttpClient eagerClient = client.newBuilder()
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .build();

        Request request = new Request.Builder().url(ENDPOINT).build();

        try {
            Response response = eagerClient.newCall(request).execute();

            responseBody = response.body();

            // As with the today reply, only the first line is parsed.
            String responseJson = responseBody.source().readUtf8Line();

            WeekWeatherResult weekWeatherResult = new Gson().fromJson(responseJson, WeekWeatherResult.class);

            if (weekWeatherResult != null) weekInfo = weekWeatherResult.getResult();

            return weekInfo;
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return weekInfo;
        } finally {
            if (responseBody != null) {
                responseBody.close();
            }
        }
    }
}
