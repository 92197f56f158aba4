/*
 * Exercises the app's background work under Robolectric. It covers the update alarm and its time
 * window, the boot broadcast, the home-screen widget and the running service that redraws the
 * widget clock on time ticks. Widgets are placed through ShadowAppWidgetManager and read back as
 * real views, and the notification is inflated from its content view. Stored weather is read and
 * altered directly in the weatherInfo table so a fresh fetch can be told apart from cached data.
 * Each test first syncs the Android clock to real time, since assertions compare the widget with
 * the current hour and date.
 */
package com.cybevel.weather.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cybevel.weather.AppTest;
import com.cybevel.weather.LoadingActivity;
import com.cybevel.weather.R;
import com.cybevel.weather.data.source.local.WeatherDBHelper;
import com.cybevel.weather.service.WeatherService;
import com.cybevel.weather.setting.SettingActivity;
import com.cybevel.weather.util.DateTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundTest extends AppTest {

    /**
     * Ordered by digit, so NUMS[n] is the image for digit n; clock maps a shown drawable back to
     * its digit through this order.
     */
    private static final int[] NUMS = {R.drawable.num0, R.drawable.num1, R.drawable.num2, R.drawable.num3,
            R.drawable.num4, R.drawable.num5, R.drawable.num6, R.drawable.num7, R.drawable.num8, R.drawable.num9};

    private ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private View placeWidget() {
        // Creates one instance of the provider with the widget layout and returns the view
        // Robolectric holds for it; tests read that same view after later updates.
        return widgets().getViewFor(widgets().createWidget(WeatherWidgetProvider.class, R.layout.weather_widget));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int drawable(View widget, int id) {
        ImageView view = widget.findViewById(id);
        // An image with no drawable yields 0, which matches no digit, so an undrawn slot adds
        // nothing to the clock string.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the two hour images as digits, for example num0 then num9 give 09; unset slots give an
     * empty string.
     */
    private static String clock(View widget) {
        StringBuilder digits = new StringBuilder();
        for (int id : new int[]{R.id.weather_widget_hour_0, R.id.weather_widget_hour_1}) {
            int res = drawable(widget, id);
            for (int n = 0; n < 10; n++) {
                if (NUMS[n] == res) digits.append(n);
            }
        }
        return digits.toString();
    }

    /** Bytes of the widget's shared RemoteViews, which grow with every action it holds. */
    private static int viewsSize() throws Exception {
        // The field is private and static, so it is opened by reflection and read with a null
        // target.
        Field field = WeatherWidgetProvider.class.getDeclaredField("views");
        field.setAccessible(true);
        // The parcel's data size measures everything the RemoteViews holds; the parcel is recycled
        // back to its pool afterwards.
        Parcel parcel = Parcel.obtain();
        ((RemoteViews) field.get(null)).writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    // Robolectric's Android clock (Time.setToNow) starts at 1970-01-01 00:00; set it to the real time.
    @Before
    public void setDeviceClock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    private static String hour() {
        // Two-digit current hour, the same form clock reads from the widget.
        return String.format("%02d", DateTimeUtils.getNowTimeHourAndMinute()[0]);
    }

    private static void assertHour(String before, View widget) {
        String shown = clock(widget);
        // Accepts the hour taken before the widget drew or the hour now, so crossing an hour
        // boundary mid-test still passes.
        assertTrue(shown, shown.equals(before) || shown.equals(hour()));
    }

    private String notificationTitle() {
        // Looks up the notification posted with id 0 and returns null when none exists; otherwise
        // it inflates the content RemoteViews to read the title text.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        return n == null ? null : text(n.contentView.apply(app, null), R.id.notification_title);
    }

    private String storedTemp() {
        SQLiteDatabase db = new WeatherDBHelper(app).getReadableDatabase();
        // Reads the one added city's temperature straight from the table, bypassing the
        // repository.
        Cursor c = db.rawQuery("select temp from weatherInfo where cityId='101010100'", null);
        // The moveToFirst result is not checked, so with no row for the city getString fails the
        // test.
        c.moveToFirst();
        String temp = c.getString(0);
        c.close();
        db.close();
        return temp;
    }

    private void makeStale() {
        SQLiteDatabase db = new WeatherDBHelper(app).getWritableDatabase();
        // Sets every stored temperature to -99, unlike the 16 a fetch is expected to store, so
        // seeing 16 later proves a fetch ran.
        db.execSQL("update weatherInfo set temp='-99'");
        db.close();
    }

    private void fireAlarm() {
        // Idles the main looper before and after firing the next scheduled alarm, so posted setup
        // work and the receiver's work have both run.
        shadowOf(Looper.getMainLooper()).idle();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fireAlarmExpectingNoFetch() throws Exception {
        fireAlarm();
        // Allows time for a background fetch to write, then expects the stale -99 to remain.
        Thread.sleep(1500);
        assertEquals("-99", storedTemp());
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String startedService() {
        // getNextStartedService removes the recorded intent, so null means nothing started since
        // the last clear or read.
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void scheduledUpdateFetchesCurrentCityAndRefreshesNotificationAndWidget() throws Exception {
        addCity("101010100", "北京");
        // A window spanning the whole day lets the alarm's time check pass at any hour.
        preferences.setStartTime("00:00");
        preferences.setEndTime("23:59");
        preferences.setShowNotification(true);
        makeStale();
        final View widget = placeWidget();
        // At placement the widget shows the stale -99, before any alarm.
        assertEquals("北京 晴 -99℃", text(widget, R.id.weather_widget_condition_tem));
        SettingActivity.setAutoUpdate(app, true);
        fireAlarm();
        // Polls the widget until the fetched value shows; the stored row and the notification
        // title are then checked too, with ° in the notification and ℃ in the widget.
        waitFor(() -> text(widget, R.id.weather_widget_condition_tem).equals("北京 晴 16℃"));
        assertEquals("16", storedTemp());
        assertEquals("北京 晴 16°", notificationTitle());
    }

    @Test
    public void scheduledUpdateOnlyInsideWindowAndWhenOn() throws Exception {
        preferences.setStartTime("07:30");
        preferences.setEndTime("22:30");
        // compaterTime includes both ends to the minute: 07:30 and 22:30 pass, while 07:29 and
        // 22:31 fail.
        assertTrue(DateTimeUtils.compaterTime(preferences, new int[]{7, 30}));
        assertTrue(DateTimeUtils.compaterTime(preferences, new int[]{22, 30}));
        assertTrue(DateTimeUtils.compaterTime(preferences, new int[]{12, 0}));
        assertFalse(DateTimeUtils.compaterTime(preferences, new int[]{7, 29}));
        assertFalse(DateTimeUtils.compaterTime(preferences, new int[]{22, 31}));

        addCity("101010100", "北京");
        makeStale();
        SettingActivity.setAutoUpdate(app, true);
        int[] now = DateTimeUtils.getNowTimeHourAndMinute();
        // Builds a one-minute window two minutes ahead, wrapped past midnight by modulo 1440; at
        // 23:59, 1439 + 2 = 1441 gives 1, that is 00:01.
        int later = (now[0] * 60 + now[1] + 2) % (24 * 60);
        String outside = String.format("%02d:%02d", later / 60, later % 60);
        preferences.setStartTime(outside);
        preferences.setEndTime(outside);
        fireAlarmExpectingNoFetch();

        // A full-day window again, but with auto refresh off, so only the switch can block the
        // fetch.
        preferences.setStartTime("00:00");
        preferences.setEndTime("23:59");
        preferences.setAutoRefresh(false);
        fireAlarmExpectingNoFetch();
    }

    @Test
    public void bootRestoresNotificationAlarmAndWidget() throws Exception {
        // The widget is placed before any city exists, so its text after the broadcast comes from
        // boot handling.
        View widget = placeWidget();
        addCity("101010100", "北京");
        preferences.setShowNotification(true);
        // Drops services started by earlier setup, so startedService sees only what the boot
        // broadcast starts.
        shadowOf(app).clearStartedServices();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals("北京 晴 16°", notificationTitle());
        // Boot must schedule an alarm whose pending intent targets UpdateReceiver.
        assertEquals(UpdateReceiver.class.getName(),
                shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        assertEquals("北京 晴 16℃", text(widget, R.id.weather_widget_condition_tem));
        assertEquals(WeatherService.class.getName(), startedService());
    }

    @Test
    public void bootWithoutCityDoesNothing() {
        View widget = placeWidget();
        preferences.setShowNotification(true);
        shadowOf(app).clearStartedServices();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(notificationTitle());
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals("", text(widget, R.id.weather_widget_condition_tem));
        assertNull(startedService());
    }

    @Test
    public void widgetShowsClockWeatherAndDateAndOpensApp() throws Exception {
        addCity("101010100", "北京");
        // The hour is taken before placing the widget so assertHour tolerates an hour change in
        // between.
        String before = hour();
        View widget = placeWidget();
        // Placing a widget is expected to start WeatherService.
        assertEquals(WeatherService.class.getName(), startedService());
        assertHour(before, widget);
        assertEquals("北京 晴 16℃", text(widget, R.id.weather_widget_condition_tem));
        Calendar now = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the Sunday-first
        // string indexed by value minus one; MONTH is zero-based, so one is added.
        assertEquals(String.format("%02d月%d日 周%c", now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE),
                "日一二三四五六".charAt(now.get(Calendar.DAY_OF_WEEK) - 1)), text(widget, R.id.weather_widget_date));
        // The icon resource follows DateTimeUtils.isDay, matching the day or night variant.
        assertEquals(DateTimeUtils.isDay() ? R.drawable.pw01_sunny : R.drawable.pw01_sunny_n,
                drawable(widget, R.id.weather_widget_icon));
        // Clicking the icon fires its pending intent, which must open LoadingActivity.
        widget.findViewById(R.id.weather_widget_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoadingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void runningServiceRedrawsClockOnTimeTick() throws Exception {
        // Only create is called, so what the service registers on creation alone must handle the
        // ticks.
        ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class).create();
        View widget = placeWidget();
        // Before any tick the new widget's hour images are unset, so clock reads empty.
        assertEquals("", clock(widget));
        String before = hour();
        broadcast(Intent.ACTION_TIME_TICK);
        assertHour(before, widget);
        int size = viewsSize();
        broadcast(Intent.ACTION_TIME_TICK);
        // A repeated tick must leave the parcelled size of the shared RemoteViews unchanged, so
        // ticks do not pile up actions.
        assertEquals(size, viewsSize());
        // After the service is destroyed, a widget placed later stays blank through a tick, so
        // tick handling ends with the service.
        service.destroy();
        View later = placeWidget();
        broadcast(Intent.ACTION_TIME_TICK);
        assertEquals("", clock(later));
    }
}
