/*
 * Constants shared by the weather code: an action string for finished loading, two temperature
 * unit codes, and a store name with keys for weather fields.
 */
package com.obnoro.profit.weather;

public class WeatherConstant {
    public static final String ACTION_LOAD_WEATHER_FINISH = "com.obnoro.profit.ACTION_LOAD_WEATHER_FINISH";
    /**
     * Units are plain int codes, Celsius 0 and Fahrenheit 1, so stored or compared units must use
     * these values.
     */
    public static final int TEMP_UNIT_C = 0;
    public static final int TEMP_UNIT_F = 1;

    public static final String SP_NAME = "weather_db";
    public static final String WEATHER = "weather_type";
    public static final String WEATHER_CITY = "weather_city";
    public static final String WEATHER_LON = "weather_lon";
    public static final String WEATHER_LAT = "weather_lat";
    public static final String LOW_TEMP = "low_temp";
    public static final String HIG_TEMP = "hig_temp";
    public static final String DATE = "weather_date";
}
