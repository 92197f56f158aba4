/*
 * Drives MainActivity under Robolectric. It checks the city header, the current conditions, the
 * date line with its lunar date and the four-page forecast pager. It then covers refresh through
 * success, failure, no network and leaving mid-refresh, the header navigation buttons, and two
 * date helpers. Tests that start from open store one city and wait until the temperature reads
 * 16°, so their assertions see loaded data. The activity field is shared by shown, textIs and the
 * tests.
 */
package com.cybevel.weather.main;

import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevel.weather.AppTest;
import com.cybevel.weather.R;
import com.cybevel.weather.city.CityActivity;
import com.cybevel.weather.data.source.local.WeatherDBHelper;
import com.cybevel.weather.setting.SettingActivity;
import com.cybevel.weather.util.DateTimeUtils;
import com.cybevel.weather.util.LunarUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private MainActivity activity;

    /**
     * Returns only once the temperature view reads 16°, so callers can assert on loaded values
     * straight away.
     */
    private MainActivity open() throws Exception {
        addCity("101010100", "北京");
        activity = start(MainActivity.class);
        waitFor(textIs(R.id.weather_forcast_temp, "16°"));
        return activity;
    }

    /**
     * Builds a waitFor condition that reads the view anew on every call, so it sees text that
     * changes later.
     */
    private Callable<Boolean> textIs(final int id, final String expected) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(shown(id));
            }
        };
    }

    /**
     * Met once the latest toast equals the string resource, for example the update-complete
     * message.
     */
    private Callable<Boolean> toastIs(final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(id).equals(latestToast());
            }
        };
    }

    private String shown(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * DayOfWeek runs from 1 for Monday to 7 for Sunday, so value minus one indexes the seven
     * characters; a Wednesday gives 3 - 1 = 2, the third character.
     */
    private static String week(LocalDate day) {
        return "周" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1);
    }

    /**
     * Fails the test with a cast or null error if the id is not a TextView under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCurrentCityWeatherAndNextFourDays() throws Exception {
        View root = open().getWindow().getDecorView();
        LocalDate today = LocalDate.now();
        assertEquals("北京", text(root, R.id.head_city_name));
        assertEquals("晴", text(root, R.id.weather_forcast_weather));
        assertEquals("南风2级", text(root, R.id.weather_forcast_wind));
        // The time varies, so only its shape, two-digit hour and minute between the fixed words,
        // is matched.
        assertTrue(text(root, R.id.weather_forcast_update_time).matches("今天\\d\\d:\\d\\d发布"));
        // The expected line is a zero-padded month, an unpadded day, a space, the weekday, then
        // the lunar date for today's ISO date; the 7th of March starts 03月7日.
        assertEquals(String.format("%02d月%d日 ", today.getMonthValue(), today.getDayOfMonth()) + week(today)
                + " 农历" + LunarUtils.getLunar_Date(today.toString()), text(root, R.id.weather_forcast_date));

        final ViewPager pager = (ViewPager) root.findViewById(R.id.hicvp);
        assertEquals(4, pager.getAdapter().getCount());
        // Page views appear after the adapter count is known, so the test polls until the pager
        // has at least one child before reading it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getChildCount() > 0;
            }
        });
        View first = pager.getChildAt(0);
        LocalDate tomorrow = today.plusDays(1);
        assertEquals(week(tomorrow), text(first, R.id.weather_forcast_grid_item_week));
        assertEquals(String.format("%02d-%d", tomorrow.getMonthValue(), tomorrow.getDayOfMonth()), text(first, R.id.weather_forcast_grid_item_date));
        assertEquals("晴", text(first, R.id.weather_forcast_grid_item_weather));
        assertEquals("22", text(first, R.id.weather_forcast_grid_item_tempHigh));
        assertEquals("8", text(first, R.id.weather_forcast_grid_item_tempLow));
        ImageView icon = (ImageView) first.findViewById(R.id.weather_forcast_grid_item_weatherIcon);
        // Robolectric's drawable shadow records the resource it was created from, which lets the
        // icon be compared by id.
        assertEquals(R.drawable.pw01_sunny, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Either background is allowed because the choice follows day or night, keeping the test
        // independent of the clock.
        assertTrue(Arrays.asList(R.drawable.bg02_good_day, R.drawable.bg02_good_night)
                .contains(shadowOf(first.getBackground()).getCreatedFromResId()));
    }

    @Test
    public void refreshFetchesAgainAndShowsIt() throws Exception {
        addCity("101010100", "北京");
        // Overwrites the stored temperature before start, so the first screen shows 0° and a later
        // 16° can only come from the refresh.
        SQLiteDatabase db = new WeatherDBHelper(app).getWritableDatabase();
        db.execSQL("update weatherInfo set temp = '0'");
        db.close();
        activity = start(MainActivity.class);
        waitFor(textIs(R.id.weather_forcast_temp, "0°"));
        activity.findViewById(R.id.head_update).performClick();
        // The progress layout must already be visible right after the click, before the fetch
        // ends.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weather_forcast_progressBarLayout).getVisibility());
        waitFor(toastIs(R.string.weather_update_complete));
        assertEquals("16°", shown(R.id.weather_forcast_temp));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weather_forcast_update_time).getVisibility());
    }

    @Test
    public void leavingDuringRefreshDoesNotCrash() throws Exception {
        addCity("101010100", "北京");
        // Built through a controller so the test can later pause, stop and destroy the activity
        // itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(textIs(R.id.weather_forcast_temp, "16°"));
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions that reach the default handler on any thread, such as work ending
        // after destroy; finally restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            activity.findViewById(R.id.head_update).performClick();
            controller.pause().stop().destroy();
            // Gives the refresh time to finish after the activity is gone, then runs queued
            // main-looper tasks so any late callback executes inside the test.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void failedRefreshToastsAndTapsMeanwhileAreIgnored() throws Exception {
        open();
        View update = activity.findViewById(R.id.head_update);
        // Binds a free local port and never accepts, so a request to it gets no reply and the
        // refresh stays pending.
        ServerSocket silent = new ServerSocket(0);
        try {
            // Points the weather.url property at the silent socket; finally sets it back to the
            // test server URL for later steps and tests.
            System.setProperty("weather.url", "http://127.0.0.1:" + silent.getLocalPort());
            update.performClick();
            Animation running = update.getAnimation();
            update.performClick();
            // The same animation object after a second tap shows the tap during a running refresh
            // was ignored.
            assertSame(running, update.getAnimation());
            // The socket is closed before waiting so the pending request can fail and the failure
            // toast can appear.
            silent.close();
            waitFor(toastIs(R.string.weather_update_fail));
        } finally {
            // Closing an already closed ServerSocket does nothing, so this also covers an
            // exception before the first close.
            silent.close();
            System.setProperty("weather.url", server.url());
        }
        // With the URL restored, a new tap completes, proving the failed refresh left the button
        // usable.
        update.performClick();
        waitFor(toastIs(R.string.weather_update_complete));
    }

    @Test
    public void refreshWithoutNetworkToasts() throws Exception {
        open();
        // With no active network the click is handled at once: the error toast is already present
        // and the progress layout stays invisible without any waiting.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.head_update).performClick();
        assertEquals(app.getString(R.string.weather_update_error), latestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.weather_forcast_progressBarLayout).getVisibility());
    }

    @Test
    public void menuOpensSettingsAndCityButtonSwitchesToCityScreen() throws Exception {
        open().findViewById(R.id.head_menu).performClick();
        // getNextStartedActivity removes the recorded start, so the next call sees the
        // CityActivity intent rather than the settings one.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.head_icon).performClick();
        assertEquals(CityActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Unlike the menu button, the city button also finishes the main screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void publishTimeNamesYesterdayAndDayBeforeElseDate() {
        LocalDate today = LocalDate.now();
        // fabuDate takes an ISO date and a time; one and two days back get relative words, while
        // three days back gets the date, a space and the time.
        assertEquals("昨天10:00发布", DateTimeUtils.fabuDate(today.minusDays(1).toString(), "10:00"));
        assertEquals("前天10:00发布", DateTimeUtils.fabuDate(today.minusDays(2).toString(), "10:00"));
        assertEquals(today.minusDays(3) + " 10:00发布", DateTimeUtils.fabuDate(today.minusDays(3).toString(), "10:00"));
    }

    @Test
    public void lunarDateNamesMonthAndDayWithLeapMonth() {
        // The second and third dates are consecutive days, covering the step from the last day of
        // a month into the first day of its leap month.
        assertEquals("十一月初九", LunarUtils.getLunar_Date("2026-12-17"));
        assertEquals("六月三十", LunarUtils.getLunar_Date("2025-07-24"));
        assertEquals("闰六月初一", LunarUtils.getLunar_Date("2025-07-25"));
    }
}
