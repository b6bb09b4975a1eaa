/*
 * Turns one day of forecast, a string map plus a unit, into a fixed 20-byte record. The
 * constructor converts the date's month abbreviation to a number and parses the low and high
 * temperatures. A missing value or "--" becomes InvalidValue. The setters add the current
 * temperature, humidity and UV index. toBytes writes every field at a fixed offset, with each
 * temperature as two big-endian bytes.
 */
package com.obnoro.profit.weather;

import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;

public class WeatherModel {
    public  static final byte CMD = (byte)0xF1;
    public  static final byte KEY = 0x04;
    /**
     * Equals Short.MAX_VALUE. It marks a missing temperature, and every temperature field starts
     * with it.
     */
    public  static final short InvalidValue = (short)0x7FFF;
    private  short temperature = InvalidValue;
    private  short highTemperature = InvalidValue;
    private  short lowTemperature = InvalidValue;
    private  byte UVIndex = 0;
    private  byte Humidity = 0;
    private  byte unit = 1;


    /**
     * These defaults remain if parsing stops partway through the constructor.
     */
    private byte year = 19;
    private byte month = 1;
    private byte day = 1;
    private byte type = 0;

    public WeatherModel(HashMap<String, String > weatherMap, byte tempUnit){
        // The date must be non-null because it is read before the try block. After conversion it
        // is split on spaces into month and day, for example "JAN 5" becomes "1 5", then month 1
        // and day 5.
        String month_day = formateMonthDay(weatherMap.get("date"));
        String md[] = month_day.split(" ");
        try{
            Calendar calendar = Calendar.getInstance();
            unit = tempUnit;
            // Years since 2000; for example, 2024 gives 24.
            year = (byte)(calendar.get(Calendar.YEAR) - 2000);
            month = (byte)Integer.parseInt(md[0]);
            day = (byte)Integer.parseInt(md[1]);
            type = (byte)WeatherType.getWeatherid(weatherMap.get("weather"));
            String low = weatherMap.get("low_temp");
            // Parsed values are cast to short, so numbers outside its range wrap.
            if( low == null || low.equals("--") )
                lowTemperature = InvalidValue;
            else
                lowTemperature = (short)Integer.parseInt(low);
            String high = weatherMap.get("hig_temp");
            if( high == null || high.equals("--") )
                highTemperature = InvalidValue;
            else
                highTemperature = (short)Integer.parseInt(high);
        }catch (Exception e){
            // Any parse failure resets only the high temperature. Fields set before the failure
            // keep their parsed values, and later fields keep their defaults.
            e.printStackTrace();
            highTemperature = InvalidValue;
        }
    }

    public void setTemperature(short Temperature){
        temperature = Temperature;
    }
    public void setHumidity(byte humidity){
        Humidity = humidity;
    }
    public void setUVIndex(byte uvIndex){
        UVIndex = uvIndex;
    }
    public void setHighTemperature(short temperature){
        // InvalidValue falls back to the current temperature, so setTemperature must be called
        // first for that fallback to be valid.
        if(temperature == InvalidValue){
            highTemperature = this.temperature;
        }
        else{
            highTemperature = temperature;
        }
    }
    public void setLowTemperature(short temperature){
        lowTemperature = temperature;
    }

    /**
     * Byte 2 is always 0. Bytes 17 and 18 both hold the type, and byte 19 is 0xFF.
     */
    public byte[] toBytes(byte index, byte count, byte yearSince2000) {

        byte[] buffer = new byte[20];

        buffer[0] = CMD;
        buffer[1] = KEY;
        buffer[2] = 0;
        buffer[3] = index;
        buffer[4] = count;
        buffer[5] = yearSince2000;

        buffer[6] = month;
        buffer[7] = day;
        buffer[8] = unit;

        buffer[9] = Humidity;
        buffer[10] = UVIndex;
        // High byte then low byte, so -5 gives 0xFF, 0xFB and InvalidValue gives 0x7F, 0xFF.
        buffer[11] = (byte) (temperature >> 8);
        buffer[12] = (byte) (temperature & 0xff);
        buffer[13] = (byte) (lowTemperature >> 8);
        buffer[14] = (byte) (lowTemperature & 0xff);
        buffer[15] = (byte) (highTemperature >> 8);
        buffer[16] = (byte) (highTemperature & 0xff);

        buffer[18] = buffer[17] = type;

        buffer[19] = -1;

        // Built only for the log.
        String date_string = String.format("%02d-%d-%d", yearSince2000+2000, month, day);

        Log.d("Weather Model", date_string);

        return buffer;
    }

    /**
     * Matches uppercase abbreviations only. Any other form is left unchanged, so Integer.parseInt
     * fails and the constructor's catch runs.
     */
    private String formateMonthDay(String date){
        if( date.contains("JAN"))
            date = date.replace("JAN", "1");
        if( date.contains("FEB"))
            date = date.replace("FEB", "2");
        if( date.contains("MAR"))
            date = date.replace("MAR", "3");
        if( date.contains("APR"))
            date = date.replace("APR", "4");
        if( date.contains("MAY"))
            date = date.replace("MAY", "5");
        if( date.contains("JUN"))
            date = date.replace("JUN", "6");
        if( date.contains("JUL"))
            date = date.replace("JUL", "7");
        if( date.contains("AUG"))
            date = date.replace("AUG", "8");
        if( date.contains("SEP"))
            date = date.replace("SEP", "9");
        if( date.contains("OCT"))
            date = date.replace("OCT", "10");
        if( date.contains("NOV"))
            date = date.replace("NOV", "11");
        if( date.contains("DEC"))
            date = date.replace("DEC", "12");
        return date;
    }
}
