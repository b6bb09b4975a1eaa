/*
 * Exercises the weather code from fetch to display values. The two server tests start
 * WeatherServer, have YahooWeather fetch for one coordinate, then read the parsed TodayWeather and
 * FiveDaysWeather. The shared stopServer hook stops the server after each test. The other tests
 * need no server: TodayWeather parses an HTML fragment, WeatherType classifies condition text, and
 * Weather converts and parses temperatures.
 */
package com.obnoro.profit.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obnoro.profit.R;

import standin.weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @After
    public void stopServer() throws Exception {
        // @After runs even when a test fails, so a server started in one test is stopped before
        // the next test starts its own.
        WeatherServer.stop();
    }

    @Test
    public void yahooReadsTheForecastForTheLocation() throws Exception {
        WeatherServer.start();
        YahooWeather yahoo = new YahooWeather();
        // Greenwich: the nearest place of the service is London.
        yahoo.requestWeahter(RuntimeEnvironment.getApplication(), 51.48, -0.01);

        // The results are read as soon as requestWeahter returns, so the test relies on that call
        // having finished the fetch and the parse by then.
        TodayWeather today = yahoo.getTodayWeather();
        assertEquals("London", today.getCity());
        int temperature = Integer.parseInt(today.getTemperature());
        int humidity = Integer.parseInt(today.getHumidity());
        assertTrue(humidity > 0 && humidity <= 100);
        ArrayList<HashMap<String, String>> days = yahoo.getFiveDaysWeather().getModels(Weather.TEMP_UNIT_F);
        // Today and the five days after it: the parser reads six of the service's days.
        assertEquals(6, days.size());
        assertEquals(days.get(0).get("low_temp"), today.getLow());
        // Today's high is the larger of the current temperature and day 0's high: with a current
        // 70 and a forecast high of 65 it is "70".
        assertEquals("" + Math.max(temperature, Integer.parseInt(days.get(0).get("hig_temp"))), today.getHigh());

        SimpleDateFormat format = new SimpleDateFormat("yyyy MM dd");
        Calendar date = Calendar.getInstance();
        // The day strings carry only month and day, such as "12 17", so the current year is
        // prefixed to parse day 0. The loop then expects each following entry to fall one calendar
        // day later.
        date.setTime(format.parse(date.get(Calendar.YEAR) + " " + days.get(0).get("date")));
        for (HashMap<String, String> day : days) {
            assertEquals(new SimpleDateFormat("MM dd").format(date.getTime()), day.get("date"));
            assertTrue(Integer.parseInt(day.get("low_temp")) < Integer.parseInt(day.get("hig_temp")));
            assertTrue(!day.get("weather").isEmpty());
            date.add(Calendar.DATE, 1);
        }

        // In Celsius each day is a converted copy; the Fahrenheit days stay as they were.
        String high = days.get(1).get("hig_temp");
        // getModels is called again with the other unit, so the unit is applied on each call
        // rather than fixed by the first one.
        assertEquals(Weather.TempFToC(high), yahoo.getFiveDaysWeather().getModels(Weather.TEMP_UNIT_C).get(1).get("hig_temp"));
        assertEquals(high, days.get(1).get("hig_temp"));
    }

    @Test
    public void aRefusedRequestIsNotKeptAsTheWeather() throws Exception {
        WeatherServer.start();
        // With refusal set, the request fails and getTodayWeather stays null instead of holding a
        // partly read result.
        WeatherServer.refusal = "HTTP/1.1 401 Unauthorized";
        YahooWeather yahoo = new YahooWeather();
        yahoo.requestWeahter(RuntimeEnvironment.getApplication(), 51.48, -0.01);
        assertNull(yahoo.getTodayWeather());

        WeatherServer.refusal = null;
        // Once refusal is cleared, the same YahooWeather object fetches normally, so a refused
        // request leaves nothing that blocks the next one.
        yahoo.requestWeahter(RuntimeEnvironment.getApplication(), 51.48, -0.01);
        assertEquals("London", yahoo.getTodayWeather().getCity());
    }

    /**
     * Today's page of the second service (WeatherNet): without the humidity span, the rest is read.
     */
    @Test
    public void readsTodaysPageWithoutHumidity() {
        // The high is read from the first hi-lo span and the low from the second. The empty-class
        // span is read as the ray value. With no humidity span, getHumidity is null while the
        // others are still filled.
        TodayWeather today = new TodayWeather("<div class=\"today_nowcard-temp\"><span>61\u00B0</span></div>"
                + "<div class=\"today_nowcard-phrase\">Cloudy</div><div class=\"today_nowcard-hilo\">"
                + "<span class=\"deg-hilo-nowcard\">64\u00B0</span><span class=\"deg-hilo-nowcard\">50\u00B0</span>"
                + "<span class=\"\">2 of 10</span></div>");
        assertEquals("61 Cloudy 64 50 2 of 10 null", today.getTemperature() + " " + today.getWeather() + " "
                + today.getHigh() + " " + today.getLow() + " " + today.getRay() + " " + today.getHumidity());
    }

    @Test
    public void aTorrentialRainstormIsAStormNotRain() {
        String storm = "Torrential Rainstorm";
        // The condition text contains "Rain", yet it must map to the thunderstorm id, icons and
        // label, while plain "Rain" stays rain.
        assertEquals(WeatherType.WEATHER_TYPE_THUNDERSTORM, WeatherType.getWeatherid(storm));
        assertEquals(R.mipmap.su_weather_blizzard_iconx, WeatherType.getWeatherIcon(storm));
        assertEquals(R.mipmap.su_weather_blizzard_icon, WeatherType.getWeatherWhiteIcon(storm));
        assertEquals("Thunder shower", WeatherType.chineseWeather(RuntimeEnvironment.getApplication(), storm));
        assertEquals(WeatherType.WEATHER_TYPE_RAIN, WeatherType.getWeatherid("Rain"));
        assertEquals("Rain", WeatherType.chineseWeather(RuntimeEnvironment.getApplication(), "Rain"));
    }

    @Test
    public void unitConversions() {
        // TempFToC turns °F into °C and TempCToF °C into °F, truncated toward zero.
        assertEquals("25", Weather.TempFToC("77"));
        // 0 °F gives (0 − 32) × 5 / 9 = −17.8, which is truncated to −17 rather than rounded to
        // −18.
        assertEquals("-17", Weather.TempFToC("0"));
        assertEquals("77", Weather.TempCToF("25"));
        assertEquals("-40", Weather.TempCToF("-40"));
        assertEquals("--", Weather.TempFToC("--"));
        assertEquals("--", Weather.TempCToF("--"));

        assertEquals(-5, Weather.tempForInt("-5"));
        // Unreadable text and null give Short.MAX_VALUE, 32767. Written high byte first, that is
        // 7F FF, the unknown marker WeatherModel puts in its frames.
        assertEquals(Short.MAX_VALUE, Weather.tempForInt("--"));
        assertEquals(Short.MAX_VALUE, Weather.tempForInt("n/a"));
        assertEquals(Short.MAX_VALUE, Weather.tempForInt(null));
    }
}
