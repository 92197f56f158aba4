/*
 * Drives SettingActivity under Robolectric. It covers the auto-update switch with its repeating
 * alarm, the notification switch, the start and end time pickers with their ordering check, the
 * interval list and the back row. After each click, preferences are read directly to see what the
 * screen saved. The AlarmManager and NotificationManager shadows show what was scheduled or
 * posted.
 */
package com.cybevel.weather.setting;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cybevel.weather.AppTest;
import com.cybevel.weather.LoadingActivity;
import com.cybevel.weather.R;
import com.cybevel.weather.receiver.UpdateReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTest {

    private SettingActivity activity;

    private SettingActivity open() {
        return activity = start(SettingActivity.class);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scheduled alarms recorded by Robolectric's AlarmManager shadow.
     */
    private List<ScheduledAlarm> alarms() {
        return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /**
     * Expects exactly one repeating elapsed-time wakeup alarm that fires UpdateReceiver every
     * given number of hours; 3 hours is an interval of 10,800,000 ms.
     */
    private void assertHourlyAlarm(int hours) {
        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(hours * 3600000L, alarm.getIntervalMs());
        assertEquals(UpdateReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Taps a time row, sets the 24-hour picker, presses the given button, then idles the main
     * looper so the handler and any toast have run before the caller asserts.
     */
    private void pickTime(int row, int hour, int minute, int button) {
        activity.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.time_picker);
        assertTrue(picker.is24HourView());
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void autoUpdateSwitchShowsTimeRowsAndArmsAlarm() {
        // With auto refresh off, the time rows start hidden.
        preferences.setAutoRefresh(false);
        open();
        View rows = activity.findViewById(R.id.settings_refresh_content);
        assertEquals(View.GONE, rows.getVisibility());
        activity.findViewById(R.id.settings_refresh_container).performClick();
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertTrue(preferences.isAutoRefresh());
        // Turning the switch on arms a one-hour alarm here, and turning it off below removes it.
        assertHourlyAlarm(1);
        activity.findViewById(R.id.settings_refresh_container).performClick();
        assertEquals(View.GONE, rows.getVisibility());
        assertFalse(preferences.isAutoRefresh());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void notificationSwitchPostsCurrentWeatherAndCancelsIt() {
        addCity("101010100", "北京");
        open().findViewById(R.id.settings_notification_container).performClick();
        assertTrue(preferences.isShowNotification());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification is looked up by id 0, the same id the cancel check below uses.
        Notification notification = shadowOf(manager).getNotification(0);
        View content = notification.contentView.apply(app, null);
        assertEquals("北京 晴 16°", ((TextView) content.findViewById(R.id.notification_title)).getText().toString());
        // The body joins the wind and the publish time with two spaces; the time is matched by
        // pattern because it varies.
        assertTrue(((TextView) content.findViewById(R.id.notification_text)).getText().toString().matches("南风2级  今天\\d\\d:\\d\\d发布"));
        // Tapping the notification must open LoadingActivity.
        assertEquals(LoadingActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        activity.findViewById(R.id.settings_notification_container).performClick();
        assertFalse(preferences.isShowNotification());
        // Switching off cancels it, so id 0 is no longer found.
        assertNull(shadowOf(manager).getNotification(0));
    }

    @Test
    public void timePickersSaveStartNoLaterThanEnd() {
        open();
        // The end is set first to 07:30, so the start of 07:05 is then checked against that new
        // end and accepted; 5 minutes is shown zero-padded as 05.
        pickTime(R.id.settings_refresh_content_end, 7, 30, DialogInterface.BUTTON_POSITIVE);
        assertEquals("07:30", preferences.getEndTime());
        assertEquals("07:30", text(R.id.settings_refresh_end));
        pickTime(R.id.settings_refresh_content_start, 7, 5, DialogInterface.BUTTON_POSITIVE);
        assertEquals("07:05", preferences.getStartTime());
        assertEquals("07:05", text(R.id.settings_refresh_start));
    }

    @Test
    public void timePickersRejectStartAfterEndAndCancelKeepsTimes() {
        open();
        // A start after the end and an end before the start are each refused with their own toast.
        pickTime(R.id.settings_refresh_content_start, 22, 31, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialog_time_error1), latestToast());
        pickTime(R.id.settings_refresh_content_end, 7, 29, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialog_time_error2), latestToast());
        // The negative button discards the 08:00 pick, so the stored and shown times stay 07:30
        // and 22:30.
        pickTime(R.id.settings_refresh_content_start, 8, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("07:30", preferences.getStartTime());
        assertEquals("22:30", preferences.getEndTime());
        assertEquals("07:30", text(R.id.settings_refresh_start));
        assertEquals("22:30", text(R.id.settings_refresh_end));
    }

    @Test
    public void intervalPickSavesAndRearmsAlarm() {
        open().findViewById(R.id.settings_refresh_content_interval).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list is the first child of the dialog's content frame; its row count must equal the
        // select_times array length.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        String[] times = app.getResources().getStringArray(R.array.select_times);
        assertEquals(times.length, list.getAdapter().getCount());
        // Clicking index 2 saves that entry's text as the interval, shows it on the row, closes
        // the dialog and re-arms the alarm, which is then expected every 3 hours.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(times[2], preferences.getInterval());
        assertEquals(times[2], text(R.id.settings_refresh_interval));
        assertFalse(dialog.isShowing());
        assertHourlyAlarm(3);
    }

    @Test
    public void backRowClosesScreen() {
        // The header row acts as back and finishes the activity.
        open().findViewById(R.id.settings_head_container).performClick();
        assertTrue(activity.isFinishing());
    }
}
