/*
 * Reads one city's stored weather back through the repository, both as a full Weather with its
 * forecast list and as a CityInfo summary, and checks that deleting one of two cities leaves only
 * the other. Both tests get the repository through Injection for the test application.
 */
package com.cybevel.weather.data;

import com.cybevel.weather.AppTest;
import com.cybevel.weather.data.source.WeatherRepository;
import com.cybevel.weather.util.DateTimeUtils;
import com.cybevel.weather.util.Injection;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class WeatherDataTest extends AppTest {

    private WeatherRepository repository() {
        return Injection.getWeatherRepository(app);
    }

    @Test
    public void fetchedWeatherReadsBackAsWeatherAndCityInfo() {
        addCity("101050101", "哈尔滨");
        Weather weather = repository().queryWeatherByCityId("101050101");
        assertEquals("哈尔滨", weather.getWeatherInfo().getCityName());
        assertEquals("6", weather.getWeatherInfo().getTemp());
        assertEquals("西南风4级", weather.getWeatherInfo().getWind());
        StringBuilder ranges = new StringBuilder();
        for (WeatherForecast forecast : weather.getForecastList()) {
            ranges.append(forecast.getMinTemp()).append('~').append(forecast.getMaxTemp()).append(' ');
        }
        // Each forecast appends min, a tilde, max and a space, so five forecasts give this string,
        // trailing space included.
        assertEquals("-2~11 0~13 2~12 -1~7 -3~9 ", ranges.toString());
        CityInfo info = repository().getCityInfoById("101050101");
        assertEquals("哈尔滨", info.getCityName());
        assertEquals("-2℃~11℃", info.getTemp());
        // The expected condition switches with DateTimeUtils.isDay, so the test holds at any hour.
        assertEquals(DateTimeUtils.isDay() ? "晴" : "多云", info.getCondition());
    }

    @Test
    public void deletingCityRemovesItsInfoAndForecastRowsOnly() {
        addCity("101010100", "北京");
        addCity("101020100", "上海");
        // Six is the row count deleteByCityId reports for the one removed city.
        assertEquals(6, repository().deleteByCityId("101010100"));
        assertNull(repository().queryWeatherByCityId("101010100"));
        ArrayList<CityInfo> left = repository().getAllCityInfo();
        assertEquals(1, left.size());
        assertEquals("上海", left.get(0).getCityName());
    }
}
