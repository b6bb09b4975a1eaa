/*
 * Builds today and five-day page addresses on a weather site from a latitude and longitude. It
 * fetches the two pages one after the other and parses each into the inherited todayWeather and
 * fiveDaysWeather fields, replacing the previous results.
 */
package com.obnoro.profit.weather;

import android.content.Context;
import android.util.Log;

public class WeatherNet extends BaseWeather {

    private static final String TAG = "WeatherNet";

    @Override
    public void requestWeahter(Context context, double latitude, double longitude) {
        // Coordinates are appended in Java's default double form, so 40.5 and -3.7 give
        // "40.5,-3.7".
        String today_url =
                "https://weather.com/en-US/weather/today/l/"
                + latitude + "," + longitude;

        String five_day_url =
                "https://weather.com/en-US/weather/5day/l/"
                + latitude + "," + longitude;

        String html;
        Log.d(TAG, "request today weather");
        html = requestURL(today_url);
        todayWeather = new TodayWeather(html);

        Log.d(TAG, "request five days weatheer");
        html = requestURL(five_day_url);
        // The five-day page is requested only after today's page has been fetched and parsed.
        fiveDaysWeather = new FiveDaysWeather(html);

        Log.d(TAG, "request weather finish");

    }

}
