/*
 * Draws the home-screen weather widget from the weather cached for the chosen city: four clock
 * digits drawn as images, today's weather icon, a line with city, condition and temperature, and
 * the date with weekday. updateAppWidget and clockUpdate both write into one static RemoteViews,
 * which is then pushed through AppWidgetManager. The boot and alarm receivers call updateAppWidget
 * as well. Tapping the icon sends the OPEN_APP broadcast, which onReceive turns into a launch of
 * the app. The widget-enabled broadcast starts WeatherService. The two public static methods are
 * synchronized on the class, so their edits to the shared views cannot interleave.
 */
package com.cybevel.weather.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.widget.RemoteViews;

import com.cybevel.weather.Constants;
import com.cybevel.weather.R;
import com.cybevel.weather.data.Weather;
import com.cybevel.weather.data.WeatherForecast;
import com.cybevel.weather.data.WeatherInfo;
import com.cybevel.weather.data.source.local.WeatherPreferences;
import com.cybevel.weather.service.WeatherService;
import com.cybevel.weather.util.DateTimeUtils;
import com.cybevel.weather.util.Injection;
import com.cybevel.weather.util.ToolUtils;

import java.util.ArrayList;

public class WeatherWidgetProvider extends AppWidgetProvider {

    /**
     * One RemoteViews is shared by every widget instance and the static helpers. Every setter adds
     * to its action list, so each redraw makes it anew; onUpdate and onEnabled create it when it is
     * null, because a new process starts with this field cleared.
     */
    private static RemoteViews views;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget broadcasts to onUpdate, onEnabled and the
        // other callbacks before the custom actions below are checked.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (Constants.OPEN_APP.equals(action)) {
            // The icon's PendingIntent is a broadcast, so the activity start happens here: the
            // launch intent for the app's package is looked up and started.
            Intent localIntent = context.getPackageManager().getLaunchIntentForPackage(Constants.PACKAGE_NAME);
            context.startActivity(localIntent);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
            Intent serviceIntent = new Intent(context, WeatherService.class);
            context.startService(serviceIntent);
        }
    }

    /**
     * for update widget's content
     **/
    public static synchronized void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetId) {
        // Does nothing until a city is chosen, and pushes views only when cached weather exists.
        // Clock and forecast fields are filled only when info is present and there is at least one
        // forecast. Otherwise the push carries only the click handler.
        String cityId = WeatherPreferences.getInstance(context).getCityId();
        if (!cityId.equals("-1")) {
            views = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
            Intent open_app = new Intent(Constants.OPEN_APP);
            // Request code 0 and no flags mean each redraw gets the same PendingIntent back for
            // the same OPEN_APP intent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, open_app, 0);
            views.setOnClickPendingIntent(R.id.weather_widget_icon, pendingIntent);
            Weather weather = Injection.getWeatherRepository(context).queryWeatherByCityId(cityId);
            if (weather != null) {
                WeatherInfo weatherInfo = weather.getWeatherInfo();
                ArrayList<WeatherForecast> forecastArrayList = weather.getForecastList();
                if (weatherInfo != null && forecastArrayList != null && forecastArrayList.size() > 0) {
                    views.setImageViewResource(R.id.weather_widget_colon, R.drawable.clock_colon);
                    clockUpdate();
                    int resId;
                    String weatherDesc;
                    // By day, both the icon and the text come from the first forecast's day
                    // weather, and true is passed to getWeatherIconId. At night, the night weather
                    // is used and false is passed.
                    if (DateTimeUtils.isDay()) {
                        resId = ToolUtils.getWeatherIconId(forecastArrayList.get(0).getDayWeather(), true);
                        weatherDesc = forecastArrayList.get(0).getDayWeather();

                    } else {
                        resId = ToolUtils.getWeatherIconId(forecastArrayList.get(0).getNightWeather(), false);
                        weatherDesc = forecastArrayList.get(0).getNightWeather();

                    }
                    views.setImageViewResource(R.id.weather_widget_icon, resId);
                    // Builds "city condition temperature℃": for example, city Foo, condition Sunny
                    // and temperature 25 give "Foo Sunny 25℃". String.valueOf turns a null city
                    // name into the text "null".
                    StringBuilder tem_content = new StringBuilder(String.valueOf(weatherInfo.getCityName())).append(" ");
                    tem_content.append(weatherDesc).append(" ");
                    tem_content.append(weatherInfo.getTemp()).append("\u2103");
                    views.setTextViewText(R.id.weather_widget_condition_tem, tem_content.toString());

                    // set Date info
                    String date = DateTimeUtils.setDate(forecastArrayList.get(0).getDate_y());
                    String week = forecastArrayList.get(0).getWeek();
                    StringBuilder date_content = new StringBuilder(date).append(" ");
                    date_content.append(week);
                    views.setTextViewText(R.id.weather_widget_date, date_content.toString());
                }
                // This push happens whenever cached weather exists, even when the fields above
                // were skipped, so the tap handler still reaches the widget.
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

    /*
     * default update this widget
	 */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // These two callbacks only create the shared views when they are null; updateAppWidget
        // replaces them anyway once a city is chosen.
        if (views == null) {
            String packageName = context.getPackageName();
            views = new RemoteViews(packageName, R.layout.weather_widget);
        }
        updateAppWidget(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        // Enter the first widget
        super.onEnabled(context);
        if (views == null) {
            String packageName = context.getPackageName();
            views = new RemoteViews(packageName, R.layout.weather_widget);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    /**
     * Splits the current hour and minute into tens and units digits and sets one digit image in
     * each of the four clock slots. It writes only into the shared views, so the caller must
     * create views first and push them afterwards.
     */
    private static void clockUpdate() {
        // setting current time for widget
        int first_hour = 0, second_hour = 0, first_minute = 0, second_minute = 0;
        Time currentTime = new Time();
        // Time.hour runs from 0 to 23 and Time.minute from 0 to 59, so each holds one or two
        // decimal digits.
        currentTime.setToNow();
        String hour = String.valueOf(currentTime.hour);
        String mint = String.valueOf(currentTime.minute);
        //for hour
        if (hour.length() == 1) {
            second_hour = Integer.parseInt(hour);
        } else {
            first_hour = Integer.parseInt(hour.substring(0, 1));
            second_hour = Integer.parseInt(hour.substring(1, 2));
        }
        //for minutes
        if (mint.length() == 1) {
            second_minute = Integer.parseInt(mint);
        } else {
            first_minute = Integer.parseInt(mint.substring(0, 1));
            second_minute = Integer.parseInt(mint.substring(1, 2));
        }
        // getClockNumberPic maps each digit from 0 to 9 to its image resource.
        int resId_first_hour = ToolUtils.getClockNumberPic(first_hour);
        views.setImageViewResource(R.id.weather_widget_hour_0, resId_first_hour);
        int resId_second_hour = ToolUtils.getClockNumberPic(second_hour);
        views.setImageViewResource(R.id.weather_widget_hour_1, resId_second_hour);
        int resId_first_minute = ToolUtils.getClockNumberPic(first_minute);
        views.setImageViewResource(R.id.weather_widget_minute_0, resId_first_minute);
        int resId_second_minute = ToolUtils.getClockNumberPic(second_minute);
        views.setImageViewResource(R.id.weather_widget_minute_1, resId_second_minute);
    }

    /**
     * Redraws the clock digits, and does nothing when no widget is placed. The views are made anew,
     * so updateAppWidget sets the stored weather again first.
     */
    public static synchronized void updateWidgetClock(Context context, AppWidgetManager appWidgetManager) {
        ComponentName componentName = new ComponentName(context, WeatherWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        if (appWidgetIds.length > 0) {
            String packageName = context.getPackageName();
            // A new RemoteViews is made so the digit images do not pile onto an old action list.
            views = new RemoteViews(packageName, R.layout.weather_widget);
            // When a city is chosen, updateAppWidget replaces the views made just above with its
            // own and pushes the weather. clockUpdate then writes the digits into that same
            // object.
            updateAppWidget(context, appWidgetManager, appWidgetIds);
            clockUpdate();
            // This second push also runs when no city is chosen. In that case the widgets get only
            // the clock digits on the bare layout.
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        }
    }
}
