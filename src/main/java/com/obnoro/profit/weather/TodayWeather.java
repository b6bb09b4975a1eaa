/*
 * Extracts current conditions from a weather page by finding fixed text markers and stripping HTML
 * tags with html_regx. The page constructor runs the location, temperature, phrase and high/low
 * parsers in turn. A field whose marker is absent stays null. Values are kept as strings,
 * temperatures without the degree sign, and the setters let another source fill the same fields
 * instead.
 */
package com.obnoro.profit.weather;

import android.util.Log;

public class TodayWeather {
    private static final String class_temp = "<div class=\"today_nowcard-temp\">";
    private static final String class_city = "\"city\":";
    private static final String class_province = "\"adminDistrict\"";
    private static final String class_phrase = "<div class=\"today_nowcard-phrase\">";
    /**
     * Matches any single opening or closing tag non-greedily, so replaceAll with it removes markup
     * and keeps the text between tags.
     */
    public static final String html_regx = "<\\/?.+?\\/?>";
    public static final String DEGREE_SIGN =  "\u00B0";

    private String city;
    private String privince;
    private String temperature;

    private String high;
    private String low;
    private String ray;
    private String humidity;

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    /**
     * Raises high to the current temperature when that is greater, so setTemperature must be
     * called first. If either value fails to parse, the stack trace is printed and the given high
     * is kept.
     */
    public void setHigh(String high) {
        this.high = high;

        try {
            float _high = Float.parseFloat(high);
            float _temp = Float.parseFloat(temperature);

            if (_temp > _high){
                this.high = temperature;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    private String weather;

    public void setLow(String low) {
        this.low = low;
    }

    public String getTemperature(){
        return temperature;
    }

    public String getCity(){
        return city;
    }

    public String getPrivince(){
        return privince;
    }

    public String getWeather(){
        return weather;
    }

    public String getHigh(){
        return high;
    }

    public String getLow(){
        return low;
    }

    public String getRay() {
        return ray;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public TodayWeather(){}
    public TodayWeather(String weatherPage){
        parsePrivinceCity(weatherPage);
        parseTemperature(weatherPage);
        parseWeather(weatherPage);
        parseHighLow(weatherPage);
    }

    private void parsePrivinceCity(String weatherPage){
        int index = weatherPage.indexOf(class_province);
        if (index != -1){
            //find province, if not found, ignore
            index += class_province.length() + 2;

            int end = weatherPage.indexOf("\"",index);
            if (end != -1){
                privince = weatherPage.substring(index,end);
                Log.i("weather","province: " + privince);
            }
        }

        index = weatherPage.indexOf(class_city);
        if (index != -1){
            //find city, if not found, ignore
            index += class_city.length() + 1;

            // The key plus one skips the opening quote of the city value, and the closing quote is
            // searched for from one character beyond that.
            int end = weatherPage.indexOf("\"",index + 1);
            if (end != -1){
                city = weatherPage.substring(index, end);
                Log.i("weather","city: " + city);
            }
        }
    }

    private void parseTemperature(String weatherPage){
        temperature = parseRegx(weatherPage, class_temp).replace(DEGREE_SIGN,"");
        Log.i("weather","temperature: " + temperature);
    }

    private void parseWeather(String weatherPage) {
        weather = parseRegx(weatherPage,class_phrase);
        Log.i("weather","phrase: " + weather);
    }

    /**
     * Returns the text from the marker through the first closing div after it (6 characters), with
     * all tags removed. Returns null when either marker is missing.
     */
    private String parseRegx(String weatherPage, String marker){
        int i = weatherPage.indexOf(marker);
        if (i == -1){
            return null;
        }
        int j = weatherPage.indexOf("</div>", i);
        if (j == -1){
            return null;
        }
        return weatherPage.substring(i,j + 6).replaceAll(html_regx,"");
    }

    private void parseHighLow(String weatherPage) {
        // Inside the hi/lo block, the first deg-hilo span holds the high and the next one holds
        // the low. A missing marker before both are found returns early and leaves high and low
        // unset.
        int i = weatherPage.indexOf("<div class=\"today_nowcard-hilo\">");
        if (i == -1){
            return;
        }
        i = weatherPage.indexOf("<span class=\"deg-hilo-nowcard\">",i);
        if (i == -1){
            return;
        }
        int j = weatherPage.indexOf("</span>",i);
        if (j == -1){
            return;
        }
        String _high = weatherPage.substring(i,j).replaceAll(html_regx,"");

        i = weatherPage.indexOf("<span class=\"deg-hilo-nowcard\">",j);
        if (i == -1){
            return;
        }
        j = weatherPage.indexOf("</span>",i);
        if (j == -1){
            return;
        }
        String _low = weatherPage.substring(i,j).replaceAll(html_regx,"");

        if (_high.endsWith(DEGREE_SIGN)){
            _high = _high.substring(0, _high.length() - 1);
        }
        if (_low.endsWith(DEGREE_SIGN)){
            _low = _low.substring(0, _low.length() - 1);
        }
        high = _high;
        low = _low;

        // 15 is the length of <span class="">.
        i = weatherPage.indexOf("<span class=\"\">", j);
        if (i == -1){
            return;
        }
        i += 15;
        j = weatherPage.indexOf("<", i);
        if (j == -1){
            return;
        }
        // Ray is the raw text of the first class-less span after the low, up to the next tag.
        ray = weatherPage.substring(i, j);

        // Humidity is the tag-stripped text from a plain span starting at most 20 characters
        // before the percent-symbol span. If the percent span is absent, i2 is -1 and the search
        // starts at -21, which indexOf treats as 0. Any hit then lies after i2, so the method
        // returns with humidity unset.
        int i2 = weatherPage.indexOf("<span class=\"Percentage__percentSymbol__2Q_AR\">", j);
        i = weatherPage.indexOf("<span>", i2 - 20);
        if (i == -1 || i > i2){
            return;
        }
        humidity = weatherPage.substring(i,i2).replaceAll(html_regx,"");
        Log.d("weather","high: " + high + " low: " + low);
    }
}
