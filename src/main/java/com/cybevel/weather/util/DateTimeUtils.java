/*
 * Static helpers that turn the device clock and stored preference times into display strings and
 * checks for the weather screens. getWeekDate builds five year-month-day strings from today onward
 * and, as a side effect, stores the matching weekday names in the shared static week_day array
 * that getWeek_day returns, so that array reflects the most recent getWeekDate call. fabuDate
 * calls getWeekDate itself. compaterDate and compaterTime both read the start and end times from
 * WeatherPreferences as hour:minute strings split at a colon.
 */
package com.cybevel.weather.util;

import android.text.format.Time;

import com.cybevel.weather.data.source.local.WeatherPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {

    // 在GridView控件中显示的星期对应的名称
    private static String[] week_day = new String[5];

    public static String[] getWeek_day() {
        return week_day;
    }

    public static void setWeek_day(String[] week_day) {
        DateTimeUtils.week_day = week_day;
    }

    /**
     * 根据传入的数字，获取其对应的星期名称，如果该数字不是1...7其中之一则返回空字符串
     *
     * @param number
     * @return
     */
    public static String getDayOfTheWeek(int number) {
        // Any value outside 1..7 matches no branch and leaves this empty string; Calendar numbers
        // Sunday as 1, so 1 maps to 周日 and 2 to 周一.
        String day = "";
        if (number == 2) {// number的值是由日历之中Calendar.DAY_OF_WEEK获取的值
            day = "周一";
        } else if (number == 3) {
            day = "周二";
        } else if (number == 4) {
            day = "周三";
        } else if (number == 5) {
            day = "周四";
        } else if (number == 6) {
            day = "周五";
        } else if (number == 7) {
            day = "周六";
        } else if (number == 1) {
            day = "周日";
        }
        return day;
    }
    /**
     * Only hours 8 through 17 count as day: 7:59 gives false, 8:00 gives true and 18:00 gives
     * false.
     */
    public static boolean isDay() {
        Time t = new Time();
        t.setToNow();
        int timeInt = t.hour; //当前时间的小时数
        if (timeInt > 7 && timeInt < 18) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取从当天开始5天的日期，返回数组结果
     */
    public static String[] getWeekDate() {
        // date and dayToWeek are filled in step, index 0 being today and index 4 four days later.
        String[] date = new String[5];
        String[] dayToWeek = new String[5];
        Calendar cal = Calendar.getInstance();
        int nowWeekNumber;
        for (int i = 0; i < date.length; i++) {
            // The first pass keeps today; each later pass moves the same Calendar on by one day,
            // so month and year rollovers are handled by Calendar.
            if (i == 0) {
                cal.add(Calendar.DATE, 0);
            } else {
                cal.add(Calendar.DATE, 1);
            }
            // 获取周几
            nowWeekNumber = cal.get(Calendar.DAY_OF_WEEK);
            int year = cal.get(Calendar.YEAR);// 获取当天的年份
            int month = cal.get(Calendar.MONTH);// 获取月
            int day = cal.get(Calendar.DATE);// 获取日
            // Calendar.MONTH is zero-based, hence the +1; the month is padded to two digits but
            // the day is not, so month index 5 with day 7 gives "-06-7".
            date[i] = year + "-" + getTwoString(month + 1 + "") + "-" + day;
            dayToWeek[i] = DateTimeUtils.getDayOfTheWeek(nowWeekNumber);
        }
        // Publishes the weekday names to the shared array so getWeek_day returns the same five
        // days just computed.
        setWeek_day(dayToWeek);
        return date;
    }

    /**
     * 把一个字符变为两位，如果是一位字符则在前面添0变为两位
     *
     * @param str
     * @return
     */
    public static String getTwoString(String str) {
        // Only a one-character string is padded: "7" becomes "07", while "12" and an empty string
        // come back unchanged.
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * 从返回的日期字符中调整格式 例如改为06月26日
     *
     * @param str
     * @return
     */
    public static String setDate(String str) {
        // Expects a yyyy-MM-dd string: dropping the first five characters leaves MM-dd, and the
        // dash becomes 月, so "06-26" ends as "06月26日".
        String date = str.substring(5);// 去掉前面的年份,返回月-日
        date = date.replace("-", "月");
        date = date + "日";
        return date;
    }

    /**
     * Builds a publish label from a date (yyyy-MM-dd) and a time string: the day gap to today
     * picks 今天, 昨天 or 前天, otherwise date1 itself is shown, and date2 plus 发布 follows in every
     * case. If either input is empty the result is an empty string.
     */
    public static String fabuDate(String date1, String date2) {
        String result = "";
        if (date1.length() > 0 && date2.length() > 0) {
            String[] strings = DateTimeUtils.getWeekDate();
            Date d2 = null;
            Date d1 = null;
            try {
                // Today comes from getWeekDate, which also refreshes week_day; both strings parse
                // to midnight of their date, so the gap below counts whole days.
                d1 = new SimpleDateFormat("yyyy-MM-dd").parse(strings[0]);
                d2 = new SimpleDateFormat("yyyy-MM-dd").parse(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long day;
            // 发布日期与当天的天数差
            if ((d1.getTime() - d2.getTime()) / (60 * 60 * 24 * 1000) > 0) {
                day = (d1.getTime() - d2.getTime()) / (60 * 60 * 24 * 1000);
            } else {
                day = (d2.getTime() - d1.getTime()) / (60 * 60 * 24 * 1000);
            }
            if (day == 0) {
                result = result + "今天";
            } else if (day == 1) {
                result = result + "昨天";
            } else if (day == 2) {
                result = result + "前天";
            } else {
                result = result + date1 + " ";
            }
            result = result + date2 + "发布";
        }
        return result;
    }

    /**
     * 返回当前时间的小时数和分钟数
     * @return
     */
    public static  int[] getNowTimeHourAndMinute(){
        // Returns {hour, minute} in the device's current time zone, the shape compaterTime expects
        // for nowTime.
        Time time = new Time();
        time.setToNow();
        int hour = time.hour; // 当前的小时数
        int minute = time.minute; // 当前的分钟数
        int[] nowTime = {hour, minute};
        return nowTime;
    }

    /**
     * 抽取设置时间对话框的日期比较函数
     * @param weatherPreferences
     * @param mType
     * @param hour
     * @param minutes
     * @return
     */
    public static boolean compaterDate(WeatherPreferences weatherPreferences, int mType, int hour, int minutes) {
        // mType 0 means the start time is being changed, so it is checked against the stored end
        // time; any other value checks a new end time against the stored start.
        String time = "";
        if(mType == 0) {
            time = weatherPreferences.getEndTime();
        } else {
            time = weatherPreferences.getStartTime();
        }
        // Stored times need a colon between hour and minutes, otherwise the index or parseInt
        // throws.
        int hour1 = Integer.parseInt(time.split(":")[0]);
        int minutes1 = Integer.parseInt(time.split(":")[1]);

        boolean compData;
        if(mType == 0) {
            // True when the new start is at or before the end: an earlier hour passes, and the
            // same hour passes only if its minutes do not exceed. With end 18:30, 18:30 passes and
            // 18:45 fails.
            compData = hour <= hour1 && (hour != hour1 || minutes <= minutes1);
        } else {
            // Mirror check for a new end time at or after the start, equal times included.
            compData =  hour >= hour1 && (hour != hour1 || minutes >= minutes1);
        }
        return compData;
    }


    /**
     *    对比有效时间判断是够再有效时间段内，是否在开始时间和结束时间之间，再之内返回true
     * @param weatherPreferences
     * @param nowTime
     * @return
     */
    public static boolean compaterTime(WeatherPreferences weatherPreferences, int[] nowTime){

        boolean onNow = false;
        int hour = nowTime[0];
        int minute = nowTime[1];
        String startTime = weatherPreferences.getStartTime();
        int shour = Integer.parseInt(startTime.split(":")[0]);
        int smine = Integer.parseInt(startTime.split(":")[1]);
        String endTime = weatherPreferences.getEndTime();
        int ehour = Integer.parseInt(endTime.split(":")[0]);
        int emine = Integer.parseInt(endTime.split(":")[1]);
        // Both bounds are inclusive: with start 07:00 and end 22:00, 07:00 and 22:00 count as
        // inside and 22:01 does not.
        if ((hour > shour || (shour == hour && minute >= smine)) && (hour < ehour || (hour == ehour && minute <= emine))) {
            onNow = true; // 在有效时间内显示
        }
        return onNow;

    }

}
