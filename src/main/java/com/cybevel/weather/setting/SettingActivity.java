/*
 * Settings screen for automatic weather refresh and the ongoing status-bar notification, plus
 * static helpers that the receivers also call. Each switch saves its state to preferences through
 * its change listener, and tapping its row applies the effect right away. The refresh row shows or
 * hides the time rows and sets or cancels the alarm; the notification row posts or removes the
 * notification. The start and end rows open DialogTime pickers. The interval row opens a list
 * dialog that stores the choice and re-arms the alarm. setAutoUpdate schedules UpdateReceiver, and
 * showNotification builds its content from cached weather; both read their settings from
 * preferences.
 */
package com.cybevel.weather.setting;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.cybevel.weather.BaseActivity;
import com.cybevel.weather.LoadingActivity;
import com.cybevel.weather.R;
import com.cybevel.weather.data.Weather;
import com.cybevel.weather.data.source.local.WeatherPreferences;
import com.cybevel.weather.receiver.UpdateReceiver;
import com.cybevel.weather.util.DateTimeUtils;
import com.cybevel.weather.util.DialogTime;
import com.cybevel.weather.util.Injection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingActivity extends BaseActivity {
    /**
     * view
     **/
    private LinearLayout back, refreshContent, refreshStartTime, refreshEndTime, refreshIntervalTime;
    private TextView startTime, endTime, intervalTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // initUI must run after setContentView, because it looks up views in that layout, and
        // before the lines below that use those views.
        initUI();
        // set time info
        startTime.setText(preferences.getStartTime());
        endTime.setText(preferences.getEndTime());
        intervalTime.setText(preferences.getInterval());
        // set visible
        if (preferences.isAutoRefresh()) {
            refreshContent.setVisibility(View.VISIBLE);
        } else {
            refreshContent.setVisibility(View.GONE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The last argument tells setupSettingsSwitch which effect a row tap applies: true for
        // auto refresh, false for the notification.
        setupSettingsSwitch(R.id.settings_refresh_container, R.id.settings_refresh_label, R.id.settings_refresh_switch, preferences.isAutoRefresh(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                preferences.setAutoRefresh(b);
            }
        }, true);
        setupSettingsSwitch(R.id.settings_notification_container, R.id.settings_notification_label, R.id.settings_notification_switch, preferences.isShowNotification(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                preferences.setShowNotification(b);
            }
        }, false);
        refreshStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String time = preferences.getStartTime();
                // The stored time is read as "hour:minute". For example, "07:30" gives hour 7 and
                // minute 30; text without a colon throws here.
                int hour = Integer.parseInt(time.split(":")[0]);
                int minute = Integer.parseInt(time.split(":")[1]);
                // The start row passes 0 and the end row passes 1, and the given TextView is
                // handed to the dialog along with the current hour and minute.
                DialogTime.alertSetTime(SettingActivity.this, 0, hour, minute, startTime);
            }
        });
        refreshEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String time = preferences.getEndTime();
                int hour = Integer.parseInt(time.split(":")[0]);
                int minute = Integer.parseInt(time.split(":")[1]);
                DialogTime.alertSetTime(SettingActivity.this, 1, hour, minute, endTime);
            }
        });
        refreshIntervalTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setIntervalTime();
            }
        });
    }

    /**
     * UI
     **/
    private void initUI() {
        back = findViewById(R.id.settings_head_container);
        refreshContent = findViewById(R.id.settings_refresh_content);
        refreshStartTime = findViewById(R.id.settings_refresh_content_start);
        refreshEndTime = findViewById(R.id.settings_refresh_content_end);
        refreshIntervalTime = findViewById(R.id.settings_refresh_content_interval);
        startTime = findViewById(R.id.settings_refresh_start);
        endTime = findViewById(R.id.settings_refresh_end);
        intervalTime = findViewById(R.id.settings_refresh_interval);
    }

    /**
     * Shows the select_times strings as a plain list in a dialog. Picking one shows it in the
     * interval row, stores it, closes the dialog and re-arms the alarm so the new period takes
     * effect.
     */
    private void setIntervalTime() {
        final String[] items = getResources().getStringArray(R.array.select_times);
        final Dialog dialog = new Dialog(this, R.style.dialog);
        ListView lv = new ListView(this);
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (String item : items) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item_value", item);
            list.add(map);
        }
        String[] from = new String[]{"item_value"}; //key
        int[] to = new int[]{R.id.interval_tv};
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.interval_item, from, to);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each list row is backed by a one-entry map, so the chosen text is read back
                // under the same item_value key the adapter used.
                String item_value = ((HashMap<String, String>) adapterView.getItemAtPosition(position)).get("item_value");
                intervalTime.setText(item_value);
                preferences.setInterval(item_value);
                dialog.cancel();
                // setAutoUpdate cancels the running alarm first, then sets a new one with the
                // interval just stored.
                setAutoUpdate(SettingActivity.this, true);
            }
        });
        dialog.setContentView(lv);
        dialog.show();
    }

    /**
     * The whole row acts as the switch: a tap on the row clicks the switch, which fires the change
     * listener that saves the state, and then the row applies the matching effect. A true type
     * means the refresh switch; false means the notification switch.
     */
    private void setupSettingsSwitch(int container, int label, int switchResId, boolean checked, CompoundButton.OnCheckedChangeListener checkedChangeListener, final boolean type) {
        final ViewGroup root = findViewById(container);
        String switchLabel = ((TextView) root.findViewById(label)).getText().toString();
        final Switch switchView = root.findViewById(switchResId);
        switchView.setContentDescription(switchLabel);
        switchView.setChecked(checked);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the switch and runs its change listener before returning,
                // so the preference is already saved when the effects below read it.
                switchView.performClick();
                if (switchView.isChecked() && type) {
                    refreshContent.setVisibility(View.VISIBLE);
                    setAutoUpdate(SettingActivity.this, true);
                } else if (!switchView.isChecked() && type) {
                    refreshContent.setVisibility(View.GONE);
                    setAutoUpdate(SettingActivity.this, false);
                } else if (switchView.isChecked() && !type) {
                    showNotification(SettingActivity.this, true);
                } else if (!switchView.isChecked() && !type) {
                    showNotification(SettingActivity.this, false);
                }
            }
        });
        // The listener is attached only after the initial setChecked, so loading the saved state
        // does not write back to preferences.
        switchView.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Posts or cancels the ongoing notification with ID 0. When posting, it sets the launcher icon
     * and, if cached weather exists, a title of city, today's weather and temperature, and a line
     * of wind and update time. Without cached weather, only the icon is set. Tapping the
     * notification opens LoadingActivity.
     */
    public static void showNotification(Context context, boolean flag) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        if (flag) {
            int icon = R.mipmap.ic_launcher_foreground;
            CharSequence tickerText = context.getString(R.string.app_name);
            long when = System.currentTimeMillis();
            Notification notification = new Notification(icon, tickerText, when);
            // FLAG_NO_CLEAR keeps the notification from being removed by clearing all
            // notifications, so only cancel(0) below takes it down.
            notification.flags = Notification.FLAG_NO_CLEAR;
            // contentViews
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
            contentView.setImageViewResource(R.id.notification_image, R.mipmap.ic_launcher_foreground);
            Weather weather = Injection.getWeatherRepository(context).queryWeatherByCityId(WeatherPreferences.getInstance(context).getCityId());
            if (weather != null) {
                contentView.setTextViewText(R.id.notification_title, weather.getWeatherInfo().getCityName() + " " + weather.getForecastList().get(0).getTodayWeather() + " " + weather.getWeatherInfo().getTemp() + "\u00b0");
                String weatherInfo;
                try {
                    // A time with a "T" or a space between date and time is split into those two
                    // parts for fabuDate. Any exception, such as no separator leaving split[1] out
                    // of range, falls back to the raw time text.
                    String update_date = weather.getWeatherInfo().getTime().replace("T", " ");
                    String[] split = update_date.split(" ");
                    weatherInfo = DateTimeUtils.fabuDate(split[0], split[1]);
                } catch (Exception e) {
                    weatherInfo = weather.getWeatherInfo().getTime();
                }
                contentView.setTextViewText(R.id.notification_text, weather.getWeatherInfo().getWind() + "  " + weatherInfo);
            }
            notification.contentView = contentView;
            Intent notificationIntent = new Intent(context, LoadingActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            notification.contentIntent = contentIntent;
            // Notifying with the same ID 0 each time replaces the shown notification instead of
            // adding another.
            mNotificationManager.notify(0, notification);
        } else {
            mNotificationManager.cancel(0);
        }
    }

    /**
     * set Alarm is update the Weather
     **/
    public static void setAutoUpdate(Context context, boolean flag) {
        // Cancels any pending update alarm and, when flag is true, sets a repeating one that wakes
        // the device. The intent is rebuilt the same way with request code 0, so it matches the
        // stored PendingIntent and cancel finds it.
        WeatherPreferences preferences = WeatherPreferences.getInstance(context);
        long firstTime = SystemClock.elapsedRealtime(); // time since boot
        // Only the first character of the interval text is parsed, and it is read as hours. For
        // example, an interval starting with "3" gives 3 × 60 × 60 × 1000 = 10,800,000 ms. Text
        // that does not begin with a digit throws NumberFormatException.
        long realtime_wakeup = Long.parseLong(preferences.getInterval().substring(0, 1)) * 60l * 60l * 1000l;
        Intent intent = new Intent(context, UpdateReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        if (flag) {
            // ELAPSED_REALTIME_WAKEUP counts time since boot, so a first time of now fires at
            // once. Alarms are cleared on reboot, which is why BootReceiver calls this method
            // again.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, realtime_wakeup, pi);
        }
    }
}
