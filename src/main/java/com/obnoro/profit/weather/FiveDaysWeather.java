/*
 * Builds a list of daily forecasts, each a string map with date, high, low and weather keys, from
 * either a JSON array or an HTML page scanned for text markers. Temperatures are stored as the
 * source gives them. getModels converts them from Fahrenheit to Celsius on request, so callers
 * pick the unit when they read.
 */
package com.obnoro.profit.weather;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FiveDaysWeather {
    static final String DATE = "date";
    static final String HIG_TEMP = "hig_temp";
    static final String LOW_TEMP = "low_temp";
    static final String WEATHER = "weather";
    ArrayList<HashMap<String,String>> models = new ArrayList<>();

    public FiveDaysWeather(JSONArray array){
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM dd");
            // Stops once i exceeds 5, so at most six entries (indices 0 to 5) are kept. A missing
            // or mistyped field ends the loop silently, and the days already added are kept.
            for (int i = 0; i < array.length(); i++) {
                if (i > 5) {
                    break;
                }
                JSONObject jsonObject = array.getJSONObject(i);
                long date =  jsonObject.getLong("date");
                int low = jsonObject.getInt("low");
                int high = jsonObject.getInt("high");
                String weather = jsonObject.getString("text");

                HashMap<String, String> map = new HashMap<>();
                // The date field is read as seconds and multiplied by 1000 for Date, then
                // formatted as a two-digit month, a space and a two-digit day.
                map.put(DATE,dateFormat.format(new Date(date * 1000)));
                map.put(HIG_TEMP, "" + high);
                map.put(LOW_TEMP, "" + low);
                map.put(WEATHER, weather);
                models.add(map);
            }
        }catch (Exception ex){
        }
    }

    public FiveDaysWeather(String weatherPage) {
        int index = 0;
        while (true){
            // Each pass searches from 10 past the last match, so the loop moves forward and ends
            // when no further day block exists. A block missing any inner marker is skipped by
            // continue, and its map is not added.
            index = weatherPage.indexOf("class=\"day-detail clearfix\">", index + 10);
            if (index == -1){
                break;
            }

            HashMap<String, String> model = new HashMap<>();
            int i = weatherPage.indexOf("<",index + 28);
            if (i == -1){
                continue;
            }
            // 28 is the length of the day-detail marker, so the date is the text between the
            // marker and the next tag.
            String date = weatherPage.substring(index + 28,i);
            model.put(DATE, date);

            i = weatherPage.indexOf("className=\"description\">", i);
            if (i == -1){
                continue;
            }
            i += 24;
            int i2 = weatherPage.indexOf("</span>", i);
            if (i2 == -1){
                continue;
            }
            String weather = weatherPage.substring(i, i2).replaceAll(TodayWeather.html_regx, "");
            model.put(WEATHER,weather);

            i = weatherPage.indexOf("className=\"temp\">", i);
            if (i == -1){
                continue;
            }
            i2 = weatherPage.indexOf("</span>", i);
            if (i2 == -1){
                continue;
            }
            // 17 skips the temp marker, and stripping tags and the degree sign leaves just the
            // number.
            String tempHigh = weatherPage.substring(i + 17, i2).replaceAll(TodayWeather.html_regx, "").replace(TodayWeather.DEGREE_SIGN, "");
            model.put(HIG_TEMP,tempHigh);

            i = weatherPage.indexOf("</td>", i2);
            if (i == -1){
                continue;
            }
            // The low is the text after the high's closing span (7 characters) up to the end of
            // the cell, cleaned the same way.
            String tempLow = weatherPage.substring(i2 + 7,i).replaceAll(TodayWeather.html_regx, "").replace(TodayWeather.DEGREE_SIGN, "");
            model.put(LOW_TEMP,tempLow);

            models.add(model);
        }
    }

    public ArrayList<HashMap<String,String>> getModels(int unit){
        // Any unit other than Celsius returns the internal list itself, so a caller's changes
        // alter this object. Celsius returns cloned maps with both temperatures converted, so "50"
        // becomes "10".
        if (unit != Weather.TEMP_UNIT_C){
            return models;
        }
        ArrayList<HashMap<String,String>> resultModel = new ArrayList<>();
        for (HashMap<String,String> _model : models){
            HashMap<String,String> model = (HashMap<String, String>) _model.clone();
            model.put(LOW_TEMP,Weather.TempFToC(_model.get(LOW_TEMP)));
            model.put(HIG_TEMP,Weather.TempFToC(_model.get(HIG_TEMP)));
            resultModel.add(model);
        }
        return resultModel;
    }
}
