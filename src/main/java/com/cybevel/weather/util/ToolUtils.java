/*
 * Maps weather text and numbers to the app's drawable resources and parses temperature ranges.
 * Weather strings are matched exactly against fixed Chinese condition names, once for a
 * full-screen background and separately for an icon, with isDay choosing day or night art for some
 * conditions; getBitmapBySize decodes the chosen icon and scales it. Unmatched conditions fall
 * back to a transparent colour for backgrounds and to the sunny icon for icons.
 */
package com.cybevel.weather.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cybevel.weather.R;

public class ToolUtils {




    /**
     * Parses a range such as "25℃~18℃": each side is cut at ℃ and parsed, and the pair comes back
     * low first, giving {18, 25}. Input without ~ or with non-numeric text makes the index or
     * parseInt throw.
     */
    public static int[] spiltTemp(String str) {
        String[] temp = str.split("~");
        int n = Integer.parseInt(temp[0].split("℃")[0]);
        int m = Integer.parseInt(temp[1].split("℃")[0]);
        // Ordering here means callers need not know which side of the source string holds the high
        // value; equal values return as that value twice.
        if (n < m) {
            return new int[]{n, m};
        } else {
            return new int[]{m, n};
        }
    }
    /**
     * Returns a background drawable id for an exact condition name; text with extra spaces or an
     * unlisted combination such as 多云转阵雨 gets the transparent default.
     */
    public static int getWeatherBgId(String weather, boolean isDay){
        int weatherId = android.R.color.transparent;
        // Sunny conditions, including the changes 晴转多云 and 多云转晴, use the good-weather art for day
        // or night.
        if(weather.equals("晴") || weather.equals("晴转多云") || weather.equals("多云转晴") || weather.equals("晴天")){
            if(isDay){
                weatherId = R.drawable.bg02_good_day;
            }else{
                weatherId = R.drawable.bg02_good_night;
            }
        } else if(weather.equals("多云") || weather.equals("阴") || weather.equals("阴天")){
            if(isDay){
                weatherId = R.drawable.bg02_cloudy_day;
            }else{
                weatherId = R.drawable.bg02_cloudy_night;
            }
        } else if(weather.equals("风") || weather.equals("小风") || weather.equals("中风") || weather.equals("大风")
                || weather.equals("台风") || weather.equals("龙卷风")){
            // Wind, and dust in the next branch, each have one image used both day and night.
            weatherId = R.drawable.bg03_wind;
        } else if(weather.equals("沙尘") || weather.equals("扬沙") || weather.equals("浮尘") || weather.equals("沙尘暴")){
            weatherId = R.drawable.bg09_dust_storm;
        } else if(weather.equals("雾") || weather.equals("小雾")){
            if(isDay){
                weatherId = R.drawable.bg06_small_fog;
            }else{
                weatherId = R.drawable.bg06_fog_night;
            }
        } else if(weather.equals("中雾") || weather.equals("大雾")){
            if(isDay){
                weatherId = R.drawable.bg06_big_fog;
            }else{
                weatherId = R.drawable.bg06_fog_night;
            }
        } else if(weather.equals("冰雹")){
            weatherId = R.drawable.bg07_hail_stone;
        } else if(weather.equals("小雨") || weather.equals("小阵雨") || weather.equals("毛毛雨")){
            if(isDay){
                weatherId = R.drawable.bg04_slight_rain;
            }else{
                weatherId = R.drawable.bg04_rain_night;
            }
        } else if( weather.equals("中雨") || weather.equals("阵雨")){
            if(isDay){
                weatherId = R.drawable.bg04_middle_rain;
            }else{
                weatherId = R.drawable.bg04_rain_night;
            }
        } else if(weather.equals("大雨") || weather.equals("暴雨") || weather.equals("大到暴雨") || weather.equals("小到中雨转暴雨")){
            if(isDay){
                weatherId = R.drawable.bg04_big_rain;
            }else{
                weatherId = R.drawable.bg04_rain_night;
            }
        } else if(weather.equals("雷阵雨")){
            if(isDay){
                weatherId = R.drawable.bg04_thunder_rain;
            }else{
                weatherId = R.drawable.bg04_rain_night;
            }
        } else if( weather.equals("雨夹雪")){
            if(isDay){
                weatherId = R.drawable.bg04_rain_snow;
            }else{
                weatherId = R.drawable.bg04_rain_night;
            }
        } else if(weather.equals("小雪")){
            // Snow images do not depend on isDay.
            weatherId = R.drawable.bg05_slight_snow;
        } else if(weather.equals("中雪") || weather.equals("中小雪")){
            weatherId = R.drawable.bg05_middle_snow;
        } else if(weather.equals("大雪") || weather.equals("暴雪") || weather.equals("大到暴雪")){
            weatherId = R.drawable.bg05_big_snow;
        }
        return weatherId;
    }
    /**
     * 获取各个天气对应的图标，背景由getWeatherBgId单独获取
     * @param weather
     * @param isDay
     * @return
     */
    public static int getWeatherIconId(String weather, boolean isDay){
        // Starts at the sunny day icon so any unmatched condition still returns a drawable.
        int weatherId = R.drawable.pw01_sunny;
        // Unlike getWeatherBgId, 晴转多云 is grouped with cloudy here, so the same text can get a
        // sunny background and a cloudy icon.
        if(weather.equals("晴") || weather.equals("多云转晴") || weather.equals("晴天")){
            if(isDay){
                weatherId = R.drawable.pw01_sunny;
            }else{
                weatherId = R.drawable.pw01_sunny_n;
            }
        } else if(weather.equals("多云") || weather.equals("阴") || weather.equals("阵雨转多云") || weather.equals("晴转多云")
                || weather.equals("大雨转阴") || weather.equals("阴转多云") || weather.equals("阵雨转阴")){
            if(isDay){
                weatherId = R.drawable.pw02_cloudy;
            }else{
                weatherId = R.drawable.pw02_cloudy_n;
            }

        } else if(weather.equals("风") || weather.equals("小风") || weather.equals("中风") || weather.equals("大风")
                || weather.equals("台风") || weather.equals("龙卷风")){
            // Wind and dust conditions share the overcast icon with no night variant.
            weatherId = R.drawable.pw03_overcast;
        } else if(weather.equals("沙尘") || weather.equals("扬沙") || weather.equals("浮尘") || weather.equals("沙尘暴")){
            weatherId = R.drawable.pw03_overcast;
        } else if(weather.equals("雾") || weather.equals("小雾") || weather.equals("中雾") || weather.equals("大雾")){
            if(isDay){
                weatherId = R.drawable.pw06_fog;
            }else{
                weatherId = R.drawable.pw06_fog_n;
            }
        } else if(weather.equals("冰雹")){
            weatherId = R.drawable.pw06_fog_n;
        } else if(weather.equals("小雨") || weather.equals("中雨") || weather.equals("中雨转阴") || weather.equals("阵雨")
                || weather.equals("大雨")  || weather.equals("暴雨") || weather.equals("大到暴雨")
                || weather.equals("小雨转阵雨") || weather.equals("小雨转中雨") || weather.equals("小雨转大雨")
                || weather.equals("小雨转多云") || weather.equals("阵雨转中雨") || weather.equals("阵雨转小雨")
                || weather.equals("中雨转阵雨") || weather.equals("大雨转小雨") || weather.equals("大雨转中雨")
                || weather.equals("小到中雨") || weather.equals("小到大雨") || weather.equals("中到大雨")
                || weather.equals("中雨转小雨") || weather.equals("暴雨转中雨") || weather.equals("暴雨转小雨")
                || weather.equals("多云转阵雨") || weather.equals("阴转小雨") || weather.equals("阵雨转小到中雨")
                || weather.equals("阴转阵雨") || weather.equals("多云转小雨") || weather.equals("多云转大雨")
                || weather.equals("多云转中雨") || weather.equals("多云转暴雨")){
            // Every listed rain wording, including changes from or to cloud, resolves to the one
            // heavy-rain icon whatever isDay is.
            weatherId = R.drawable.pw09_heavy_rain;  // 强雨
        } else if(weather.equals("雷阵雨") || weather.equals("多云转雷阵雨") || weather.equals("雷阵雨转多云")){
            // Thunderstorm wordings, including changes to or from cloud, get the storm icon with
            // no night variant.
            weatherId = R.drawable.pw05_thunderstorms;  // 雷阵雨
        } else if( weather.equals("雨夹雪")){
            // Sleet is the only rain-type condition here with a separate night icon.
            if(isDay){
                weatherId = R.drawable.pw04_shower;
            }else{
                weatherId = R.drawable.pw04_shower_n;
            }
        } else if(weather.equals("小雪") || weather.equals("中雪") || weather.equals("中小雪")
                || weather.equals("大雪") || weather.equals("暴雪") || weather.equals("大到暴雪")){
            if(isDay){
                weatherId = R.drawable.pw10_snow_shower_n;
            }else{
                weatherId = R.drawable.pw10_snow_shower_n;
            }
        }
        return weatherId;
    }

    /**
     * Looks up the icon through getWeatherIconId, decodes it at its resource size and then scales
     * it to width by hight with filtering; the scaled bitmap is the one returned.
     */
    public static Bitmap getBitmapBySize(Context context, String weather, boolean isDay, int width, int hight) {
        Bitmap bitmap;
        Resources res = context.getResources();
        int drawId = ToolUtils.getWeatherIconId(weather, isDay);
        bitmap = BitmapFactory.decodeResource(res, drawId);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, hight, true);
        return bitmap;
    }
    /**
     * Maps a single digit 0 to 9 to its clock digit image; any other value, negative or two-digit,
     * falls to the num0 image.
     */
    public static int getClockNumberPic(int number){
        int pic;
        switch (number){
            case 0:
                pic = R.drawable.num0;
                break;
            case 1:
                pic = R.drawable.num1;
                break;
            case 2:
                pic = R.drawable.num2;
                break;
            case 3:
                pic = R.drawable.num3;
                break;
            case 4:
                pic = R.drawable.num4;
                break;
            case 5:
                pic = R.drawable.num5;
                break;
            case 6:
                pic = R.drawable.num6;
                break;
            case 7:
                pic = R.drawable.num7;
                break;
            case 8:
                pic = R.drawable.num8;
                break;
            case 9:
                pic = R.drawable.num9;
                break;
            default:
                pic = R.drawable.num0;
                break;
        }
        return pic;
    }

}
