/*
 * Turns a Gregorian date string into Chinese lunar month and day text, using ICU's ChineseCalendar
 * and two fixed name tables.
 */
package com.cybevel.weather.util;

import android.icu.util.ChineseCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 农历工具类
 */

public class LunarUtils {

    // 农历月份名称，下标为 ChineseCalendar.MONTH (0起)
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月"};

    // 农历日名称，下标为日数减一
    private static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五",
            "初六", "初七", "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五",
            "十六", "十七", "十八", "十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五",
            "廿六", "廿七", "廿八", "廿九", "三十"};

    /**
     * 公历日期转农历日期，例如 2026-12-17 返回 十一月初九，闰月前加"闰"
     * @param date 公历日期 yyyy-MM-d，即 DateTimeUtils.getWeekDate 的格式
     * @return 农历月日，日期无法解析时返回空字符串
     */
    public static String getLunar_Date(String date) {
        Date solarDate;
        try {
            solarDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        ChineseCalendar calendar = new ChineseCalendar(solarDate);
        int month = calendar.get(ChineseCalendar.MONTH);
        int day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
        // Worked example: MONTH 10 and DAY_OF_MONTH 9 give LUNAR_MONTHS[10] + LUNAR_DAYS[8], which
        // is 十一月初九. A day of 30 uses the last entry, 三十.
        String lunar = LUNAR_MONTHS[month] + LUNAR_DAYS[day - 1];
        // A leap month has the same MONTH number as the regular month before it, so IS_LEAP_MONTH
        // is the only way to tell them apart, and the 闰 prefix marks it.
        if (calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
            lunar = "闰" + lunar;
        }
        return lunar;
    }
}
