package com.obnoro.profit.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obnoro.profit.ProfitTest;
import com.obnoro.profit.R;
import com.obnoro.profit.main.MainActivity;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.weather.WeatherServer;

/**
 * The weather screen from its Settings row, and the days it sends to the watch.
 */
public class WeatherActivityTest extends ProfitTest {

    @After
    public void stopServer() throws Exception {
        WeatherServer.stop();
    }

    @Test
    public void showsTheWeatherHereInBothUnitsAndSendsTheDaysToTheWatch() throws Exception {
        WeatherServer.start();
        userData.setPrivacyPolicy();
        // The city found for a place 300 m away is kept (the service names London).
        userData.setLocation(51.4806, -0.0045);
        userData.setWeatherCity("Greenwich");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = start(MainActivity.class);
        connectWatch();
        main.findViewById(R.id.rl_weather).performClick();
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.4779);
        here.setLongitude(-0.0015);
        fixUntilSent(here, 5);

        TodayWeather today = Weather.getInstance().getToday();
        assertEquals("Greenwich", text(screen, R.id.tv_right));
        assertEquals(today.getHumidity() + "%", text(screen, R.id.tv_humitidy));
        assertEquals(5, ((RecyclerView) screen.findViewById(R.id.rv_weather)).getAdapter().getItemCount());
        assertShown(screen, Weather.TempFToC(today.getTemperature()), Weather.TEMP_UNIT_C);

        screen.findViewById(R.id.sc_unit).performClick();
        idle(6);
        assertShown(screen, today.getTemperature(), Weather.TEMP_UNIT_F);
    }

    /**
     * Far from the saved place, where the phone finds no address, the service's city is shown.
     * A request within the hour sends the loaded days again without a new fix, one after a
     * disconnect waits for the next fix, and coming back to the screen keeps one listener.
     */
    @Test
    public void farFromTheSavedPlaceWithNoAddressShowsTheServiceCity() throws Exception {
        WeatherServer.start();
        userData.setPrivacyPolicy();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = start(MainActivity.class);
        connectWatch();
        main.findViewById(R.id.rl_weather).performClick();
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.4779);
        here.setLongitude(-0.0015);
        fixUntilSent(here, 5);
        idle(6);
        assertEquals("London", text(controller.get(), R.id.tv_right));
        assertEquals(5, watch.weather().size());

        Weather.updateWeather();
        idle(6);
        assertEquals(10, watch.weather().size());
        // After a disconnect they are not sent again as they were: the next fix loads them anew.
        Weather.disconnect();
        Weather.updateWeather();
        idle(6);
        assertEquals(10, watch.weather().size());
        Location moved = new Location(here);
        moved.setLongitude(-0.0016);
        fixUntilSent(moved, 15);
        assertEquals(15, watch.weather().size());

        controller.pause().resume().pause().resume();
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("com.profit.weather_finish")).size());
    }

    /**
     * Gives the phone a fix at the place, then waits until the watch holds that many weather
     * packets.
     */
    private void fixUntilSent(Location place, int packets) throws InterruptedException {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(place);
        for (int i = 0; i < 300 && watch.weather().size() < packets; i++) {
            Thread.sleep(100);
            idle(1);
        }
    }

    /**
     * The screen shows now and today's low and high in unit, and the watch's last five packets
     * are the five days in that unit, in order, the first with the current temperature and
     * humidity.
     */
    private void assertShown(WeatherActivity screen, String now, int unit) {
        List<HashMap<String, String>> days = Weather.getInstance().getFiveDay().getModels(unit);
        assertEquals(now + "°", text(screen, R.id.tv_temp));
        assertEquals(days.get(0).get("low_temp") + "° ~ " + days.get(0).get("hig_temp") + "°", text(screen, R.id.tv_temperature));
        List<byte[]> sent = watch.weather();
        assertEquals(5 * (unit + 1), sent.size());
        for (int i = 0; i < 5; i++) {
            byte[] p = sent.get(sent.size() - 5 + i);
            HashMap<String, String> day = days.get(i);
            assertEquals(i + "/5 " + unit + " " + day.get("date") + " " + day.get("low_temp") + "~" + day.get("hig_temp"),
                    p[3] + "/" + p[4] + " " + p[8] + " " + String.format("%02d %02d", p[6], p[7]) + " "
                            + (short) (p[13] << 8 | p[14] & 0xFF) + "~" + (short) (p[15] << 8 | p[16] & 0xFF));
        }
        byte[] first = sent.get(sent.size() - 5);
        assertEquals(now + " " + text(screen, R.id.tv_humitidy), (short) (first[11] << 8 | first[12] & 0xFF) + " " + first[9] + "%");
    }

    private static String text(WeatherActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
