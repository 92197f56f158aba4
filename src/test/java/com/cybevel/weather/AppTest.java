/*
 * Base for the Robolectric tests below. A class-level hook starts one local weather server per JVM
 * and points the weather.url property at it. A per-test hook clears the app's cached singletons
 * and copies citys.db again. Helpers add a city through the repository, start an activity, run the
 * main looper until a condition holds, and read the newest toast.
 */
package com.cybevel.weather;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.cybevel.weather.data.source.local.WeatherPreferences;
import com.cybevel.weather.util.DBUtils;
import com.cybevel.weather.util.Injection;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import weatherserver.WeatherServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: the weather server's stand-in on 127.0.0.1 with the app pointed at it, the app's
 * singletons made anew for each test's application, and waits for the app's worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so test classes in the same JVM share one server; nothing here stops it.
     */
    protected static WeatherServer server;
    protected Application app;
    protected WeatherPreferences preferences;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            // Port 0 asks the system for any free port.
            server = WeatherServer.start(0);
        }
        // Set for every class even when the server already exists, which restores the address
        // after tests that pointed weather.url elsewhere.
        System.setProperty("weather.url", server.url());
    }

    @Before
    public void resetApp() throws Exception {
        // Each test gets a fresh Application, so these static caches are emptied before
        // getInstance is called below. Otherwise the new test would reuse objects built for the
        // previous one.
        clearStatic("com.cybevel.weather.data.source.local.WeatherPreferences", "sInstance");
        clearStatic("com.cybevel.weather.data.source.WeatherRepository", "instance");
        clearStatic("com.cybevel.weather.data.source.local.WeatherLocalDataSource", "instance");
        clearStatic("com.cybevel.weather.data.source.remote.WeatherRemoteDataSource", "instance");
        clearStatic("com.cybevel.weather.receiver.WeatherWidgetProvider", "views");
        app = RuntimeEnvironment.getApplication();
        preferences = WeatherPreferences.getInstance(app);
        // Overwrites citys.db, so every test begins with the asset's cities even after an earlier
        // test deleted the file.
        DBUtils.importInitDatabase(app);
    }

    private static void clearStatic(String type, String name) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        // The null target works because these fields are static; setAccessible lets this reach
        // private ones.
        field.set(null, null);
    }

    /** Fetches and stores a city's weather as adding it does, and makes it the current city. */
    protected void addCity(String id, String name) {
        // The boolean result means the fetch and store have finished before the test goes on;
        // false fails and names the id.
        if (!Injection.getWeatherRepository(app).addCityWeather(id)) {
            fail("the weather server has no " + id);
        }
        preferences.setCity(id, name);
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Runs the main looper, with its clock, until the condition holds or 10 s have passed. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round idles 50 ms of looper time, then sleeps 50 ms of real time for worker
        // threads, so 200 rounds give about 10 s.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    protected static String latestToast() {
        // Idling first lets a toast posted to the main thread appear before it is read; with no
        // toast this returns null.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }
}
