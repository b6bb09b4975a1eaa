/*
 * Turns free-text weather descriptions into an icon resource id, a numeric category code or a
 * localized label, and rewrites dates that start with an uppercase month abbreviation into numeric
 * form. Each of the four weather methods lowercases its input and walks the same ordered chain of
 * substring tests against the lowercase keyword fields, returning on the first match. Because
 * several keywords contain others, the order of the tests decides which one wins. Text that
 * matches nothing falls back to the sunny result. All state is in public static fields, and the
 * month method does not use the weather fields.
 */
package com.obnoro.profit.weather;

import android.content.Context;

import com.obnoro.profit.R;

public class WeatherType {

    /**
     * Category codes 0 to 13 returned by getWeatherid; each code in this block is returned by at
     * least one branch there, and these fields are not final, so assigning one elsewhere changes
     * every later result.
     */
    public static int WEATHER_TYPE_SUNNY = 0;
    public static int WEATHER_TYPE_CLOUDY = 1;
    public static int WEATHER_TYPE_LIGHT_RAIN = 2;
    public static int WEATHER_TYPE_RAIN = 3;
    public static int WEATHER_TYPE_HEAVY_RAIN = 4;
    public static int WEATHER_TYPE_THUNDERSTORM = 5;
    public static int WEATHER_TYPE_SLEET = 6; //雨夹雪
    public static int WEATHER_TYPE_HAIL = 7;
    public static int WEATHER_TYPE_LIGHT_SNOW = 8;
    public static int WEATHER_TYPE_MEDIUM_SNOW = 9;
    public static int WEATHER_TYPE_HEAVY_SNOW = 10;
    public static int WEATHER_TYPE_FOG_OR_HAZE = 11;
    public static int WEATHER_TYPE_SANDSTROM = 12;
    public static int WEATHER_TYPE_WIND = 13;




    /**
     * Keywords matched with contains against lowercased input, so they must stay lowercase or they
     * can never match; many overlap, for example "rain" is inside "light rain", "heavy rain" and
     * "torrential rainstorm", and "shower" is inside "thunder shower" and "snow shower", which is
     * why the branch order below matters.
     */
    public static String WEATHER_TEXT_FIAR = "fiar";
    public static String WEATHER_TEXT_SUNNY = "sunny";
    public static String WEATHER_TEXT_CLOUDY = "cloudy";
    public static String WEATHER_TEXT_LIGHT_RAIN = "light rain";
    public static String WEATHER_TEXT_RANI = "rain";
    public static String WEATHER_TEXT_HEAVY_RAIN = "heavy rain";
    public static String WEATHER_TEXT_THUNDER_SHOWER = "thunder shower";
    public static String WEATHER_TEXT_FREEZING_RAIN = "freezing rain";
    public static String WEATHER_TEXT_SLEET = "sleet";
    public static String WEATHER_TEXT_HAIL = "hail";
    public static String WEATHER_TEXT_LIGHT_SNOW = "light snow";
    public static String WEATHER_TEXT_MEDIUM_SNOW = "medium snow";
    public static String WEATHER_TEXT_HEAVY_SNOW = "heavy snow";
    public static String WEATHER_TEXT_SANDSTORM = "sandstorm";
    public static String WEATHER_TEXT_SNOW = "snow";
    public static String WEATHER_TEXT_SHOWER = "shower";
    public static String WEATHER_TEXT_HEAVY_RAIN_STORM = "heavy rainstorm";
    public static String WEATHER_TEXT_TORRENTIAL_RAINSTORM = "torrential rainstorm";
    public static String WEATHER_TEXT_OVERCAST = "overcast";
    public static String WEATHER_TEXT_SNOW_SHOWER = "snow shower";
    public static String WEATHER_TEXT_FOG = "fog";
    public static String WEATHER_TEXT_HAZE = "haze";
    public static String WEATHER_TEXT_WIND = "wind";
    public static String WEATHER_TEXT_THUNDERSTORM = "thunderstorm";







    /**
     * Returns the "x" variant mipmap id for a description; a null argument throws
     * NullPointerException at toLowerCase. Example: "Light Rain Showers" becomes "light rain
     * showers", misses sunny, fiar, cloudy and overcast, and hits "light rain", so the light-rain
     * icon is returned before "rain" or "shower" is tested.
     */
    public static int getWeatherIcon(String weather){
        weather = weather.toLowerCase();
        if(weather.contains(WEATHER_TEXT_SUNNY))
            return R.mipmap.su_weather_asd_iconx;
        if(weather.contains(WEATHER_TEXT_FIAR))
            return R.mipmap.su_weather_asd_iconx;
        if(weather.contains(WEATHER_TEXT_CLOUDY))
            return R.mipmap.su_weather_cloudy_iconx;
        if(weather.contains(WEATHER_TEXT_OVERCAST))
            return  R.mipmap.su_weather_cloudy_iconx;
        if(weather.contains(WEATHER_TEXT_LIGHT_RAIN))
            return R.mipmap.su_weather_lr_iconx;
        // Heavy rainstorm is tested before heavy rain because it contains that text; here both
        // give the same icon, but chineseWeather gives them different labels.
        if(weather.contains(WEATHER_TEXT_HEAVY_RAIN_STORM))
            return R.mipmap.su_weather_hr_iconx;
        if(weather.contains(WEATHER_TEXT_HEAVY_RAIN))
            return R.mipmap.su_weather_hr_iconx;
        if(weather.contains(WEATHER_TEXT_FREEZING_RAIN))
            return R.mipmap.su_weather_mr_iconx;
        if(weather.contains(WEATHER_TEXT_THUNDER_SHOWER))
            return R.mipmap.su_weather_mr_iconx;
        // Plain "rain" would also match "torrential rainstorm", so that phrase is excluded here
        // and falls through to its own branch further down.
        if(weather.contains(WEATHER_TEXT_RANI) && !weather.contains(WEATHER_TEXT_TORRENTIAL_RAINSTORM))
            return R.mipmap.su_weather_mr_iconx;
        if(weather.contains(WEATHER_TEXT_SLEET))
            return R.mipmap.su_weather_sleet_iconx;
        if(weather.contains(WEATHER_TEXT_HAIL))
            return R.mipmap.su_weather_hail_iconx;
        if(weather.contains(WEATHER_TEXT_LIGHT_SNOW))
            return R.mipmap.su_weather_ls_iconx;
        if(weather.contains(WEATHER_TEXT_MEDIUM_SNOW))
            return R.mipmap.su_weather_ms_iconx;
        if(weather.contains(WEATHER_TEXT_HEAVY_SNOW))
            return R.mipmap.su_weather_hs_iconx;
        // Must come before the generic "shower" and "snow" tests, since "snow shower" contains
        // both.
        if(weather.contains(WEATHER_TEXT_SNOW_SHOWER))
            return R.mipmap.su_weather_ms_iconx;
        if(weather.contains(WEATHER_TEXT_FOG))
            return R.mipmap.su_weather_fog_iconx;
        if(weather.contains(WEATHER_TEXT_HAZE))
            return R.mipmap.su_weather_fog_iconx;
        if(weather.contains(WEATHER_TEXT_SANDSTORM))
            return R.mipmap.su_weather_blizzard_iconx;
        if(weather.contains(WEATHER_TEXT_TORRENTIAL_RAINSTORM))
            return R.mipmap.su_weather_blizzard_iconx;
        // Only reached once thunder shower and snow shower have been ruled out, so for example
        // "showers" gets the medium-rain icon.
        if(weather.contains(WEATHER_TEXT_SHOWER))
            return R.mipmap.su_weather_mr_iconx;
        // Wind is tested before thunderstorm, so "thunderstorm with wind" returns the wind icon,
        // not the thunderstorm one.
        if(weather.contains(WEATHER_TEXT_WIND))
            return R.mipmap.su_weather_wind_iconx;
        if(weather.contains(WEATHER_TEXT_THUNDERSTORM))
            return R.mipmap.su_weather_t_iconx;
        // The bare "snow" test is last, so it only catches snow text not already matched, such as
        // "blowing snow", which gets the medium-snow icon.
        if(weather.contains(WEATHER_TEXT_SNOW))
            return R.mipmap.su_weather_ms_iconx;

        // Reached by anything unmatched, including an empty string.
        return R.mipmap.su_weather_asd_iconx;


    }
    /**
     * Same chain and order as getWeatherIcon, but returns the mipmap ids without the "x" suffix;
     * an edit to one chain needs the same edit in the other, or the two icon sets will disagree
     * for the same text.
     */
    public static int getWeatherWhiteIcon(String weather){
        weather = weather.toLowerCase();
        if(weather.contains(WEATHER_TEXT_SUNNY))
            return R.mipmap.su_weather_asd_icon;
        if(weather.contains(WEATHER_TEXT_FIAR))
            return R.mipmap.su_weather_asd_icon;
        if(weather.contains(WEATHER_TEXT_CLOUDY))
            return R.mipmap.su_weather_cloudy_icon;
        if(weather.contains(WEATHER_TEXT_OVERCAST))
            return  R.mipmap.su_weather_cloudy_icon;
        if(weather.contains(WEATHER_TEXT_LIGHT_RAIN))
            return R.mipmap.su_weather_lr_icon;
        if(weather.contains(WEATHER_TEXT_HEAVY_RAIN_STORM))
            return R.mipmap.su_weather_hr_icon;
        if(weather.contains(WEATHER_TEXT_HEAVY_RAIN))
            return R.mipmap.su_weather_hr_icon;
        if(weather.contains(WEATHER_TEXT_FREEZING_RAIN))
            return R.mipmap.su_weather_mr_icon;
        if(weather.contains(WEATHER_TEXT_THUNDER_SHOWER))
            return R.mipmap.su_weather_mr_icon;
        if(weather.contains(WEATHER_TEXT_RANI) && !weather.contains(WEATHER_TEXT_TORRENTIAL_RAINSTORM))
            return R.mipmap.su_weather_mr_icon;
        if(weather.contains(WEATHER_TEXT_SLEET))
            return R.mipmap.su_weather_sleet_icon;
        if(weather.contains(WEATHER_TEXT_HAIL))
            return R.mipmap.su_weather_hail_icon;
        if(weather.contains(WEATHER_TEXT_LIGHT_SNOW))
            return R.mipmap.su_weather_ls_icon;
        if(weather.contains(WEATHER_TEXT_MEDIUM_SNOW))
            return R.mipmap.su_weather_ms_icon;
        if(weather.contains(WEATHER_TEXT_HEAVY_SNOW))
            return R.mipmap.su_weather_hs_icon;
        if(weather.contains(WEATHER_TEXT_SNOW_SHOWER))
            return R.mipmap.su_weather_ms_icon;
        if(weather.contains(WEATHER_TEXT_FOG))
            return R.mipmap.su_weather_fog_icon;
        if(weather.contains(WEATHER_TEXT_HAZE))
            return R.mipmap.su_weather_fog_icon;
        if(weather.contains(WEATHER_TEXT_SANDSTORM))
            return R.mipmap.su_weather_blizzard_icon;
        if(weather.contains(WEATHER_TEXT_TORRENTIAL_RAINSTORM))
            return R.mipmap.su_weather_blizzard_icon;
        if(weather.contains(WEATHER_TEXT_SHOWER))
            return R.mipmap.su_weather_mr_icon;
        if(weather.contains(WEATHER_TEXT_WIND))
            return R.mipmap.su_weather_wind_icon;
        if(weather.contains(WEATHER_TEXT_THUNDERSTORM))
            return R.mipmap.su_weather_t_icon;
        if(weather.contains(WEATHER_TEXT_SNOW))
            return R.mipmap.su_weather_ms_icon;

        return R.mipmap.su_weather_asd_icon;


    }


    /**
     * Returns a WEATHER_TYPE code from the same chain. Freezing rain, thunder shower, plain rain
     * and generic shower all collapse to RAIN, and torrential rainstorm maps to THUNDERSTORM.
     */
    public static int getWeatherid(String weather){
        weather = weather.toLowerCase();
        if(weather.contains(WEATHER_TEXT_SUNNY))
            return WEATHER_TYPE_SUNNY;
        if(weather.contains(WEATHER_TEXT_FIAR))
            return WEATHER_TYPE_SUNNY;
        if(weather.contains(WEATHER_TEXT_CLOUDY))
            return WEATHER_TYPE_CLOUDY;
        if(weather.contains(WEATHER_TEXT_OVERCAST))
            return  WEATHER_TYPE_CLOUDY;
        if(weather.contains(WEATHER_TEXT_LIGHT_RAIN))
            return WEATHER_TYPE_LIGHT_RAIN;
        // As in the icon chains, this must precede the heavy rain test because "heavy rainstorm"
        // contains "heavy rain".
        if(weather.contains(WEATHER_TEXT_HEAVY_RAIN_STORM))
            return WEATHER_TYPE_HEAVY_RAIN;
        if(weather.contains(WEATHER_TEXT_HEAVY_RAIN))
            return WEATHER_TYPE_HEAVY_RAIN;
        if(weather.contains(WEATHER_TEXT_FREEZING_RAIN))
            return WEATHER_TYPE_RAIN;
        if(weather.contains(WEATHER_TEXT_THUNDER_SHOWER))
            return WEATHER_TYPE_RAIN;
        if(weather.contains(WEATHER_TEXT_RANI) && !weather.contains(WEATHER_TEXT_TORRENTIAL_RAINSTORM))
            return WEATHER_TYPE_RAIN;
        if(weather.contains(WEATHER_TEXT_SLEET))
            return WEATHER_TYPE_SLEET;
        if(weather.contains(WEATHER_TEXT_HAIL))
            return WEATHER_TYPE_HAIL;
        if(weather.contains(WEATHER_TEXT_LIGHT_SNOW))
            return WEATHER_TYPE_LIGHT_SNOW;
        if(weather.contains(WEATHER_TEXT_MEDIUM_SNOW))
            return WEATHER_TYPE_MEDIUM_SNOW;
        if(weather.contains(WEATHER_TEXT_HEAVY_SNOW))
            return WEATHER_TYPE_HEAVY_SNOW;
        if(weather.contains(WEATHER_TEXT_SNOW_SHOWER))
            return WEATHER_TYPE_MEDIUM_SNOW;
        if(weather.contains(WEATHER_TEXT_FOG))
            return WEATHER_TYPE_FOG_OR_HAZE;
        if(weather.contains(WEATHER_TEXT_HAZE))
            return WEATHER_TYPE_FOG_OR_HAZE;
        if(weather.contains(WEATHER_TEXT_SANDSTORM))
            return WEATHER_TYPE_SANDSTROM;
        // Reached only because the RAIN branch above skips text containing "torrential rainstorm".
        if(weather.contains(WEATHER_TEXT_TORRENTIAL_RAINSTORM))
            return WEATHER_TYPE_THUNDERSTORM;
        if(weather.contains(WEATHER_TEXT_SHOWER))
            return WEATHER_TYPE_RAIN;
        if(weather.contains(WEATHER_TEXT_WIND))
            return WEATHER_TYPE_WIND;
        if(weather.contains(WEATHER_TEXT_THUNDERSTORM))
            return WEATHER_TYPE_THUNDERSTORM;
        if(weather.contains(WEATHER_TEXT_SNOW))
            return WEATHER_TYPE_MEDIUM_SNOW;

        // Unmatched text returns SUNNY (0), so a caller cannot tell unknown weather from sunny
        // weather by the code alone.
        return WEATHER_TYPE_SUNNY;


    }



    /**
     * Returns a string resource through context.getString, so context must be non-null. Unlike the
     * icon chains, the order of the heavy rainstorm and heavy rain tests changes the result:
     * "heavy rainstorm" gets the rain-storm label only because it is tested first.
     */
    public static String chineseWeather(Context context,String weather){
        weather = weather.toLowerCase();
        if(weather.contains(WEATHER_TEXT_SUNNY)) {
            return context.getString(R.string.weather_sunny);
        }
        if(weather.contains(WEATHER_TEXT_FIAR))
            return context.getString(R.string.weather_sunny);
        if(weather.contains(WEATHER_TEXT_CLOUDY))
            return context.getString(R.string.weather_cloudy);
        if(weather.contains(WEATHER_TEXT_OVERCAST))
            return  context.getString(R.string.weather_cloudy);
        // Light rain and freezing rain share the same rain label as plain rain.
        if(weather.contains(WEATHER_TEXT_LIGHT_RAIN))
            return context.getString(R.string.weather_rain);
        if(weather.contains(WEATHER_TEXT_HEAVY_RAIN_STORM))
            return context.getString(R.string.weather_rain_strom);
        if(weather.contains(WEATHER_TEXT_HEAVY_RAIN))
            return context.getString(R.string.weather_heavy_rain);
        if(weather.contains(WEATHER_TEXT_FREEZING_RAIN))
            return context.getString(R.string.weather_rain);
        if(weather.contains(WEATHER_TEXT_THUNDER_SHOWER))
            return context.getString(R.string.weather_thunder_shnower);
        if(weather.contains(WEATHER_TEXT_RANI) && !weather.contains(WEATHER_TEXT_TORRENTIAL_RAINSTORM))
            return context.getString(R.string.weather_rain);
        if(weather.contains(WEATHER_TEXT_SLEET))
            return context.getString(R.string.weather_sleet);
        if(weather.contains(WEATHER_TEXT_HAIL))
            return context.getString(R.string.weather_hail);
        if(weather.contains(WEATHER_TEXT_LIGHT_SNOW))
            return context.getString(R.string.weather_light_snow);
        if(weather.contains(WEATHER_TEXT_MEDIUM_SNOW))
            return context.getString(R.string.weather_snow);
        if(weather.contains(WEATHER_TEXT_HEAVY_SNOW))
            return context.getString(R.string.weather_heavy_snow);
        if(weather.contains(WEATHER_TEXT_SNOW_SHOWER))
            return context.getString(R.string.weather_snow_shower);
        if(weather.contains(WEATHER_TEXT_FOG))
            return context.getString(R.string.weather_fog);
        if(weather.contains(WEATHER_TEXT_HAZE))
            return context.getString(R.string.weather_fog);
        if(weather.contains(WEATHER_TEXT_SANDSTORM))
            return context.getString(R.string.weather_sandstorm);
        // Torrential rainstorm and generic shower both reuse the thunder shower label.
        if(weather.contains(WEATHER_TEXT_TORRENTIAL_RAINSTORM))
            return context.getString(R.string.weather_thunder_shnower);
        if(weather.contains(WEATHER_TEXT_SHOWER))
            return context.getString(R.string.weather_thunder_shnower);
        if(weather.contains(WEATHER_TEXT_WIND))
            return context.getString(R.string.weather_wind);
        if(weather.contains(WEATHER_TEXT_THUNDERSTORM))
            return context.getString(R.string.weather_thunderstorm);
        if(weather.contains(WEATHER_TEXT_SNOW))
            return context.getString(R.string.weather_snow);

        // Any unmatched description, including an empty one, is labelled sunny.
        return context.getString(R.string.weather_sunny);


    }



    /**
     * Rewrites a date such as "MAR 5" into month-number form. The abbreviation match is
     * case-sensitive, so "Mar 5" is not replaced. Trace: "MAR 5" becomes "3- 5", splits into "3-"
     * and "5", and the day is padded to give "3-05"; "DEC 12" becomes "12- 12" and then "12-12". A
     * null argument throws NullPointerException at the first contains.
     */
    public static String chinesMonth(String month){



        // These are separate ifs, not else-ifs, and replace changes every occurrence, so every
        // abbreviation present in the string is rewritten.
        if(month.contains("JAN")){
            month = month.replace("JAN","1-");
        }
        if(month.contains("FEB")){
            month = month.replace("FEB","2-");
        }if(month.contains("MAR")){
            month = month.replace("MAR","3-");
        }
        if(month.contains("APR")){
            month = month.replace("APR","4-");
        }
        if(month.contains("MAY")){
            month = month.replace("MAY","5-");
        }
        if(month.contains("JUN")){
            month = month.replace("JUN","6-");
        }
        if(month.contains("JUL")){
            month = month.replace("JUL","7-");
        }
        if(month.contains("AUG")){
            month = month.replace("AUG","8-");
        }
        if(month.contains("SEP")){
            month = month.replace("SEP","9-");
        }
        if(month.contains("OCT")){
            month = month.replace("OCT","10-");
        }
        if(month.contains("NOV")){
            month = month.replace("NOV","11-");
        }
        if(month.contains("DEC")){
            month = month.replace("DEC","12-");
        }
        // Pads a single-digit day with a leading zero
        String[] parts = month.split(" ");
        // Only the first two space-separated tokens are kept, and any further tokens are dropped.
        // With no space, parts[1] throws ArrayIndexOutOfBoundsException, which is caught below.
        try{
            // A doubled space leaves an empty second token: "MAR  5" becomes "3-  5", splits into
            // "3-", "" and "5", and parts[1] is empty, so the result is "3-0" and the day token is
            // dropped.
            if(parts[1].length()<2)
                month =  parts[0]+"0"+parts[1];
            else
                month = parts[0]+parts[1];

        }catch (Exception e){
            // After the exception the month-replaced string is kept as is, so "MAR" alone returns
            // "3-".
            e.printStackTrace();
        }



        // No trimming or validation is applied, so the result is only in the padded form when the
        // input had exactly one space before the day.
        return month;


    }
}
