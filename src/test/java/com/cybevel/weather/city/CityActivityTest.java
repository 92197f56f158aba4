/*
 * Drives CityActivity end to end against the local weather server. Each test adds cities through
 * the repository, opens the screen and waits for the list rows, then clicks, swipes, types or
 * presses back. It checks row texts and colours, the add-city popup, toasts, preferences, alarms
 * and notifications. Tests that point weather.url at a failing address restore it in a finally
 * block, so later tests reach the normal server.
 */
package com.cybevel.weather.city;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybevel.weather.AppTest;
import com.cybevel.weather.R;
import com.cybevel.weather.data.City;
import com.cybevel.weather.data.source.local.WeatherDBHelper;
import com.cybevel.weather.main.MainActivity;
import com.cybevel.weather.setting.SettingActivity;
import com.cybevel.weather.util.DateTimeUtils;
import com.cybevel.weather.util.Injection;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CityActivityTest extends AppTest {

    /**
     * Ids of the four texts in one list row, read by the text and colour helpers.
     */
    private static final int NAME = R.id.citymanager_item_cityName, TEMP = R.id.citymanager_item_temp,
            CONDITION = R.id.citymanager_item_condition, TIME = R.id.citymanager_item_updateTime;
    /**
     * Ids the tests pair with 北京 and 上海 when adding them.
     */
    private static final String BJ = "101010100", SH = "101020100";
    private CityActivity activity;

    /**
     * Waits until the list has exactly the given number of child rows, so the cell lookups find
     * laid-out rows.
     */
    private void open(int rows) throws Exception {
        activity = start(CityActivity.class);
        waitFor(() -> list().getChildCount() == rows);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.citymanager_lv_city);
    }

    /**
     * row is a child index of the RecyclerView, meaning a laid-out row, not an adapter position.
     */
    private TextView cell(int row, int id) {
        return list().getChildAt(row).findViewById(id);
    }

    private String text(int row, int id) {
        return cell(row, id).getText().toString();
    }

    private int colour(int row, int id) {
        return cell(row, id).getCurrentTextColor();
    }

    /**
     * Compares the string resource with the newest toast text; a null toast never matches.
     */
    private boolean toasted(int id) {
        return app.getString(id).equals(latestToast());
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private <T extends View> T inPopup(int id) {
        return popup().getContentView().findViewById(id);
    }

    /**
     * Passes position and id both as i, with the child view at index i.
     */
    private void pick(AdapterView<?> view, int i) {
        view.performItemClick(view.getChildAt(i), i, i);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Only ACTION_DOWN is sent; the tests expect the screen to react to that alone.
     */
    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * getNextStartedActivity returns null when nothing was started, so this then throws and the
     * test errors.
     */
    private String nextActivity() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /** Down at the first x, moves, up at the last, across the row's middle. */
    private void touch(int row, float... xs) {
        View child = list().getChildAt(row);
        // All events use the row's vertical middle and share one timestamp, t.
        float y = (child.getTop() + child.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // Worked example: with three x values the actions are DOWN, MOVE, UP; with two, DOWN
            // then UP, which acts as a tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < xs.length - 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            list().dispatchTouchEvent(MotionEvent.obtain(t, t, action, xs[i], y, 0));
        }
    }

    private void swipe(int row, int rowsLeft, float from, float to) throws Exception {
        float w = list().getWidth();
        // Worked example: width 1000, from .1 and to .9 give x values 100, 180, 500, 900, 900.
        // That makes DOWN at 100, MOVEs at 180, 500 and 900, and UP at 900, so the final MOVE and
        // the UP land together.
        touch(row, w * from, w * (from * .9f + to * .1f), w * (from + to) / 2, w * to, w * to);
        // The swipe counts as done once the list has rowsLeft children.
        waitFor(() -> list().getChildCount() == rowsLeft);
    }

    private String published(String id) {
        // Builds the expected label from the stored publish time, dropping its first eleven
        // characters.
        return "今天" + Injection.getWeatherRepository(app).queryWeatherByCityId(id).getWeatherInfo().getTime().substring(11) + "发布";
    }

    private void cities(int count) {
        // Each addCity makes its city current, so with two cities Shanghai ends as the current
        // one.
        addCity(BJ, "北京");
        if (count > 1) addCity(SH, "上海");
    }

    @Test
    public void savedCitiesShowWeatherCurrentInOrange() throws Exception {
        cities(2);
        open(2);
        // Read once, so the expected condition and icon follow the same day-or-night choice as the
        // screen.
        boolean day = DateTimeUtils.isDay();
        assertEquals("北京", text(0, NAME));
        assertEquals("上海", text(1, NAME));
        assertEquals(day ? "多云" : "阴", text(1, CONDITION));
        assertEquals("13℃~21℃", text(1, TEMP));
        assertEquals(published(SH), text(1, TIME));
        ImageView icon = list().getChildAt(1).findViewById(R.id.citymanager_item_weatherIcon);
        assertEquals(day ? R.drawable.pw02_cloudy : R.drawable.pw02_cloudy_n, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Beijing's row is white and the current city Shanghai's row is orange, in all four texts.
        for (int id : new int[]{NAME, TEMP, CONDITION, TIME}) {
            assertEquals(app.getColor(R.color.white), colour(0, id));
            assertEquals(app.getColor(R.color.orange), colour(1, id));
        }
    }

    @Test
    public void hotCityIsAddedMadeCurrentAndListed() throws Exception {
        cities(1);
        open(1);
        click(R.id.citymanager_btn_add);
        assertTrue(popup().isShowing());
        AdapterView<?> grid = inPopup(R.id.citymanager_add_grid_default_city);
        // The popup's grid lists 36 preset cities; index 1 is picked, and the test then expects SH
        // to be current.
        assertEquals(36, grid.getCount());
        pick(grid, 1);
        // Adding makes the new city current and leaves exactly one alarm scheduled; this is
        // checked together with the closed popup and the second row.
        waitFor(() -> !popup().isShowing() && list().getChildCount() == 2 && alarms().getScheduledAlarms().size() == 1);
        assertEquals(SH, preferences.getCityId());
        assertEquals("上海", text(1, NAME));
    }

    @Test
    public void addedOrUnknownCityOnlyShowsToast() throws Exception {
        cities(1);
        open(1);
        click(R.id.citymanager_btn_add);
        // Grid index 0 must be the city already added, since the duplicate toast is expected.
        pick(inPopup(R.id.citymanager_add_grid_default_city), 0);
        assertTrue(toasted(R.string.cityManager_double_city));
        CityFragment fragment = (CityFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // An id the server does not know: the add fails with the error toast, and the popup stays
        // open.
        fragment.addCity(new City("000000000", "x"));
        waitFor(() -> toasted(R.string.weather_update_error_city));
        assertTrue(popup().isShowing());
        // a server that answers an error page instead of JSON
        HttpServer text = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        text.createContext("/", exchange -> {
            // Status 500 with length 0 sends a chunked body of plain text rather than JSON.
            exchange.sendResponseHeaders(500, 0);
            exchange.getResponseBody().write("Server Error".getBytes());
            exchange.close();
        });
        text.start();
        System.setProperty("weather.url", "http://127.0.0.1:" + text.getAddress().getPort());
        try {
            // Cleared because the expected toast has the same text as the previous one, so only a
            // new toast can satisfy the wait.
            ShadowToast.reset();
            pick(inPopup(R.id.citymanager_add_grid_default_city), 1);
            waitFor(() -> toasted(R.string.weather_update_error_city));
        } finally {
            // Both are reset in finally, so a failed wait does not leave later tests on the error
            // server.
            text.stop(0);
            System.setProperty("weather.url", server.url());
        }
    }

    /**
     * Builds each row with the adapter's getView, so names are read even for rows that are not
     * laid out.
     */
    private List<String> results(AdapterView<?> view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getCount(); i++) {
            names.add(((TextView) view.getAdapter().getView(i, null, view)
                    .findViewById(R.id.searchcitylist_item_cityName)).getText().toString());
        }
        return names;
    }

    @Test
    public void firstOpenShowsPopupAndSearchResultIsAdded() throws Exception {
        open(0);
        // With no city saved, the popup opens without a click, so the test waits for it.
        waitFor(() -> popup() != null && popup().isShowing());
        ((EditText) inPopup(R.id.citymanager_add_search_et)).setText("lasa");
        AdapterView<?> results = inPopup(R.id.citymanager_add_city_list);
        // The result list must hold exactly one name before it is picked.
        waitFor(() -> results(results).equals(Arrays.asList("拉萨")));
        pick(results, 0);
        waitFor(() -> !popup().isShowing() && list().getChildCount() == 1);
        // The picked search result becomes the current city.
        assertEquals("101140101", preferences.getCityId());
        assertEquals("拉萨", text(0, NAME));
    }

    @Test
    public void searchMatchesNamesPinyinAndClearRestoresGrid() throws Exception {
        cities(1);
        open(1);
        click(R.id.citymanager_btn_add);
        EditText search = inPopup(R.id.citymanager_add_search_et);
        AdapterView<?> results = inPopup(R.id.citymanager_add_city_list);
        View grid = inPopup(R.id.citymanager_add_layout_grid), clear = inPopup(R.id.citymanager_add_btn_clear);
        // city and province name, short pinyin in any case, pinyin (province only by prefix)
        String[][] cases = {{"哈尔", "哈尔滨"}, {"广东", "广州", "深圳", "珠海"}, {"WLMQ", "乌鲁木齐"},
                {"nan", "济南", "南京", "南昌", "南宁"}, {"guang", "广州", "深圳", "珠海", "南宁"}, {"hlj", "哈尔滨"}};
        // Each case's first entry is typed, and the rest are the expected results in order. The
        // wait compares whole lists, so extra or reordered results fail.
        for (String[] c : cases) {
            search.setText(c[0]);
            waitFor(() -> results(results).equals(Arrays.asList(c).subList(1, c.length)));
        }
        assertEquals(View.GONE, grid.getVisibility());
        // Clearing hides the result list and the clear button, and brings back the grid that
        // searching had hidden.
        clear.performClick();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void swipeDeletesCurrentCityAndFirstLeftBecomesCurrent() throws Exception {
        cities(2);
        // Notification is switched on beforehand, so the test can check that deleting the current
        // city turns it off and removes any shown notification.
        preferences.setShowNotification(true);
        SettingActivity.showNotification(app, true);
        open(2);
        // Swipes row 1, the current city Shanghai, rightwards; the first city left then becomes
        // current and orange.
        swipe(1, 1, .1f, .9f);
        assertTrue(toasted(R.string.delete_city_success));
        waitFor(() -> preferences.getCityId().equals(BJ) && colour(0, NAME) == app.getColor(R.color.orange));
        assertEquals("北京", text(0, NAME));
        assertFalse(preferences.isShowNotification());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void swipeOtherKeepsCurrentAndLastClearsCityAndAlarm() throws Exception {
        cities(2);
        open(2);
        // An auto-update alarm is set so the last deletion can be seen to cancel it.
        SettingActivity.setAutoUpdate(activity, true);
        // Swipes rightwards on Beijing, which is not current, so Shanghai stays current.
        swipe(0, 1, .1f, .9f);
        assertEquals(SH, preferences.getCityId());
        assertEquals("上海", text(0, NAME));
        // Swipes leftwards on the last row: both directions delete, and with no city left the id
        // reads -1 and no alarm remains.
        swipe(0, 0, .9f, .1f);
        assertEquals("-1", preferences.getCityId());
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void updateAllRefreshesEveryCity() throws Exception {
        cities(2);
        // Marks the stored times as old directly in weather.db, so only a refresh from the server
        // can change the label.
        new WeatherDBHelper(app).getWritableDatabase().execSQL("update weatherInfo set time='2000-01-01 08:00'");
        open(2);
        assertEquals("2000-01-01 08:00发布", text(0, TIME));
        click(R.id.citymanager_btn_updateAll);
        waitFor(() -> text(0, TIME).equals(published(BJ)) && text(1, TIME).equals(published(SH)));
    }

    @Test
    public void updateAllWithoutCityOrNetworkShowsToast() throws Exception {
        open(0);
        // With no city, update-all only shows a toast.
        click(R.id.citymanager_btn_updateAll);
        assertTrue(toasted(R.string.dialog_msg_error_edit));
        cities(1);
        open(1);
        // Clearing the active network makes NetsUtils.getNetType return false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.citymanager_btn_updateAll);
        assertTrue(toasted(R.string.weather_update_error));
    }

    @Test
    public void failedUpdateAllShowsErrorToast() throws Exception {
        cities(1);
        open(1);
        // Opening and then closing a socket yields a port with nothing listening, so the refresh
        // fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("weather.url", "http://127.0.0.1:" + closed.getLocalPort());
        try {
            click(R.id.citymanager_btn_updateAll);
            waitFor(() -> toasted(R.string.weather_update_error_city));
        } finally {
            System.setProperty("weather.url", server.url());
        }
    }

    @Test
    public void tapRowMakesItCurrentAndOpensWeather() throws Exception {
        cities(2);
        open(2);
        // DOWN and UP at the same spot form a tap rather than a swipe.
        touch(0, 100, 100);
        assertEquals(BJ, preferences.getCityId());
        assertEquals(MainActivity.class.getName(), nextActivity());
        // The city screen closes itself after opening the weather screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOpensWeatherWithCityAndWarnsWithout() throws Exception {
        open(0);
        back();
        // Without a city, back only warns and the screen stays.
        assertTrue(toasted(R.string.alert_title));
        assertFalse(activity.isFinishing());
        cities(1);
        open(1);
        back();
        // With a city saved, back opens the weather screen and finishes this one.
        assertEquals(MainActivity.class.getName(), nextActivity());
        assertTrue(activity.isFinishing());
    }
}
