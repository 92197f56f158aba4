/*
 * Starts LoadingActivity from the package's launch intent and checks where it goes. With no
 * citys.db it should import the file and open the city screen; with a saved city it should open
 * the weather screen.
 */
package com.cybevel.weather;

import android.content.Intent;

import com.cybevel.weather.city.CityActivity;
import com.cybevel.weather.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoadingActivityTest extends AppTest {

    private Intent launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        // The started intent is read only once the activity is finishing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunImportsCitiesAndOpensCityScreen() throws Exception {
        File db = app.getDatabasePath("citys.db");
        // resetApp has just copied the file, so the delete succeeds and the launch must import it
        // again.
        assertTrue(db.delete());
        assertEquals(CityActivity.class.getName(), launch().getComponent().getClassName());
        assertTrue(db.length() > 0);
        // The application object must be the same one that WeatherApp.getInstance hands out.
        assertSame(app, WeatherApp.getInstance());
    }

    @Test
    public void withCityOpensWeatherScreen() throws Exception {
        preferences.setCity("101010100", "北京");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
