package com.obnoro.profit.weather;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherModelTest {

    /**
     * F1 04 00, the three given bytes, month, day, unit, humidity, UV, then current, low and high
     * temperatures (two bytes each, high byte first, 7F FF unknown), the type twice and FF.
     */
    @Test
    public void packsADayIntoItsFrame() {
        WeatherModel today = new WeatherModel(day("JAN 05", "-5", "--", "Light Rain"), (byte) 0);
        today.setTemperature((short) -3);
        today.setHumidity((byte) 80);
        today.setUVIndex((byte) 2);
        // an unknown high falls back to the current temperature
        today.setHighTemperature(WeatherModel.InvalidValue);
        assertEquals("F1040001051A0105005002FFFDFFFBFFFD0202FF", hex(today.toBytes((byte) 1, (byte) 5, (byte) 26)));

        // a forecast day as FiveDaysWeather dates it, the high unknown
        assertEquals("F1040000051A0C110100007FFF00297FFF0000FF",
                hex(new WeatherModel(day("12 17", "41", "--", "Sunny"), (byte) 1).toBytes((byte) 0, (byte) 5, (byte) 26)));

        // a high that does not parse is unknown; the fields before it are kept
        assertEquals("F1040004051A0C1F0000007FFF00037FFF0101FF",
                hex(new WeatherModel(day("DEC 31", "3", "x", "Cloudy"), (byte) 0).toBytes((byte) 4, (byte) 5, (byte) 26)));
    }

    private static HashMap<String, String> day(String date, String low, String high, String weather) {
        HashMap<String, String> day = new HashMap<>();
        day.put("date", date);
        day.put("low_temp", low);
        day.put("hig_temp", high);
        day.put("weather", weather);
        return day;
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b));
        }
        return s.toString();
    }
}
