/*
 * Holds the latest today and five-day weather results and gives subtypes a shared HTTP GET helper.
 * Weather keeps one instance and calls requestWeahter with coordinates. It then reads the results
 * through the getters or through the package-visible fields.
 */
package com.obnoro.profit.weather;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseWeather {
    TodayWeather todayWeather;
    FiveDaysWeather fiveDaysWeather;

    public TodayWeather getTodayWeather(){
        return todayWeather;
    }

    public FiveDaysWeather getFiveDaysWeather(){
        return fiveDaysWeather;
    }

    public void setTodayWeather(TodayWeather weather) {todayWeather = weather;}

    public void setFiveDaysWeather(FiveDaysWeather week){fiveDaysWeather = week;}

    /**
     * Does nothing here, so both results stay as they are; the types Weather creates in its place
     * supply the actual request.
     */
    public void requestWeahter(Context context, double latitude,double longitude){}

    protected HttpURLConnection getHttpURLConnection(String urlName) throws IOException {
        URL url = new URL(urlName);
        return (HttpURLConnection)url.openConnection();
    }

    /**
     * Returns the response body with its lines joined without line breaks and then trimmed. On any
     * exception, including a failed connect, it prints the stack trace and returns null.
     */
    protected String requestURL(String uri)  {
        try {
            HttpURLConnection conn = getHttpURLConnection(uri);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            // Connect timeout is 100 s and read timeout is 600 s.
            conn.setConnectTimeout(100000);
            conn.setReadTimeout(600000);
            conn.setUseCaches(false);
            conn.connect();


            BufferedReader bReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = bReader.readLine()) != null) {
                sb.append(line);
            }

            conn.disconnect();
            return sb.toString().trim();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return  null;
    }

}
