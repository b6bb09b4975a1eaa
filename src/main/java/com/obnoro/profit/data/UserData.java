/*
 * Keeps the user's profile, device and settings in the SharedPreferences file UserData through one
 * shared instance that is created on first use. Plain values go in under the key constants, with
 * defaults from Constanst; alarms and the sedentary setting are stored as JSON text written by
 * Gson, and the birthday as a string in the dateFormat pattern. ProfitApp.app must be set before
 * the first getInstance, because the sp field reads preferences from it when the instance is
 * built. The firmware version is kept only in memory.
 */
package com.obnoro.profit.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obnoro.profit.ProfitApp;
import com.obnoro.profit.config.Constanst;
import com.obnoro.profit.model.AlarmModel;
import com.obnoro.profit.model.SedentaryModel;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserData{
    /**
     * Shared by the date helpers: getDateString cuts its 19-character output, and getBirthday and
     * getAge parse the stored birthday with it.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static int FORMAT_DATE = 0;
    public static int FORMAT_DATE_HOUR =1;
    public static int FORMAT_DATE_ALL = 2;

    private static UserData instance;
    /**
     * The first call builds the instance, which also opens the preferences through the sp field
     * initializer.
     */
    public static UserData getInstance() {
        if (instance == null){
            instance = new UserData();
        }
        return instance;
    }
    public static final String UNIT = "unit";
    public static final String VIBRATE = "vibrate";
    public static final String GENDER = "gender";
    public static final String BIRTHDAY = "birthday";
    public static final String DEVICE = "device";
    public static final String WEIGHT = "weight";
    public static final String HEIGHT = "height";

    public static final String TODAY = "today";
    public static final String TARGET_STEPS = "target_steps";
    public static final String TODAY_STEPS = "today_steps";
    /**
     * Same string as Constanst.WEATHER_UNIT, and WEATHER_CITY matches too, so either constant
     * reaches the same preference.
     */
    public static final String WEATHER_UNIT = "weather_unit";
    public static final String LOCATION = "location";
    public static final String WEATHER_CITY = "weather_city";

    public static final String ALARM = "alarm";
    public static final String DND = "dnd";
    public static final String DND_END = "DND_END";
    public static final String DND_START = "DND_START";
    public static final String LIFT = "lift";
    public static final String SEDENTARY = "sedentary";
    public static final String QQ = "qq";
    public static final String CALL = "call";
    public static final String SMS = "sms";
    public static final String WECHAT = "wechat";
    public static final String FACEBOOK = "facebook";
    public static final String TWITTER = "twitter";
    public static final String WHATSAPP = "whatsapp";
    public static final String INSTAGRAM = "instagram";
    public static final String LINE = "line";
    public static final String ENABLE_TMP = "enable_tmp";

    /**
     * Returns the first ten characters, the yyyy-MM-dd day, which getTodaySteps compares to tell
     * whether the stored count is from today.
     */
    public String getDateString(Date date){
        return dateFormat.format(date).substring(0,10);
    }
    public String getDateString(Date date, int format){
        String dateStr = dateFormat.format(date);
        // FORMAT_DATE_HOUR drops the last three characters, :ss, leaving yyyy-MM-dd HH:mm.
        // FORMAT_DATE keeps yyyy-MM-dd, and any other value, FORMAT_DATE_ALL included, returns all
        // 19 characters.
        if(format==FORMAT_DATE_HOUR){
            return dateStr.substring(0,dateStr.length()-3);
        }
        else if(format==FORMAT_DATE)
            dateStr = dateStr.substring(0,10);
        return  dateStr;
    }

    public List<AlarmModel> getAlarm(){

        List<AlarmModel> models = new ArrayList<>();
        // A missing key yields an empty array and so an empty list; a malformed entry stops the
        // loop and returns the alarms read so far.
        String val = sp.getString(ALARM, "[]");
        try {
            JSONArray array = new JSONArray(val);
            for(int i=0; i< array.length();i++){
                AlarmModel model = new AlarmModel();
                JSONObject object = array.getJSONObject(i);
                // Reads the keys repeat, time and enable, so it depends on Gson in saveAlarm
                // writing AlarmModel under those names; an absent key gives 0 or false.
                model.setRepeat((byte)object.optInt("repeat"));
                model.setTime(object.optInt("time"));
                model.setEnable(object.optBoolean("enable"));
                models.add(model);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return models;
    }

    public void saveAlarm(List<AlarmModel> models){
        sp.edit().putString(ALARM,new Gson().toJson(models)).apply();
    }

    public void saveSedentary(SedentaryModel model){
        sp.edit().putString(SEDENTARY,new Gson().toJson(model)).apply();
    }

    public SedentaryModel getSedentary(){
        SedentaryModel model = new SedentaryModel();
        try {
            String json = sp.getString(SEDENTARY, "");
            // An empty or one-character value keeps the default SedentaryModel, and so does a
            // parse failure, since model is replaced only on success.
            if (json.length() > 1){
                model = new Gson().fromJson(json,SedentaryModel.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return model;
    }
    public void setTargetSteps(int steps){
        sp.edit().putInt(TARGET_STEPS,steps).apply();
    }
    public int getTargetSteps(){
        // 8000 when unset; no range check is made here or in setTargetSteps, so the value is
        // stored as given.
        return sp.getInt(TARGET_STEPS,Constanst.DEFAULT_TARGET_STEPS);
    }

    public int getHeight(){
        return sp.getInt(HEIGHT,Constanst.DEFAULT_HEIGHT);
    }
    public void setHeight(int height){
        sp.edit().putInt(HEIGHT,height).apply();
    }

    public int getWeight(){
        return sp.getInt(WEIGHT,Constanst.DEFAULT_WEIGHT);
    }
    public void setWeight(int weight){
        sp.edit().putInt(WEIGHT,weight).apply();
    }

    public void setGender(int gender){
        sp.edit().putInt(GENDER,gender).apply();
    }
    public int getGender(){
        return sp.getInt(GENDER,Constanst.DEFAULT_GENDER);
    }

    public void setBirthday(int year, int month, int day){
        // Written in the pattern dateFormat parses, with month and day as given, so MM reads the
        // same month number back.
        sp.edit().putString(BIRTHDAY,String.format(Locale.CHINA,"%04d-%02d-%02d 00:00:00",year,month,day)).apply();
    }
    public Calendar getBirthday(){
        Calendar calendar = Calendar.getInstance();
        String szBirthday = sp.getString(BIRTHDAY, "");
        // Fewer than eight characters counts as no birthday, and the result is now moved back
        // DEFAULT_AGE years.
        if(szBirthday.length() < 8){
            calendar.add(Calendar.YEAR , -Constanst.DEFAULT_AGE);
        }else {
            Date date = dateFormat.parse(szBirthday,new ParsePosition(0));
            calendar.setTimeInMillis(date.getTime());
        }
        return calendar;
    }
    public int getAge(){
        Calendar today = Calendar.getInstance();
        String szBirthday = sp.getString(BIRTHDAY, "");
        if(szBirthday.length() < 8) return Constanst.DEFAULT_AGE;
        Date date = dateFormat.parse(szBirthday,new ParsePosition(0));
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(date.getTime());
        // The year difference, less one if this year's birthday is still ahead: born in year Y,
        // with today in Y+30 before the birthday, gives 29. The stored time is midnight, so on the
        // birthday itself today is not before it and the full count stands.
        int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        birthday.set(Calendar.YEAR, today.get(Calendar.YEAR));
        if(today.before(birthday))
            age -= 1;
        return age;

    }
    /**
     * Initialized when the instance is built, by reading ProfitApp.app.
     */
    SharedPreferences sp = ProfitApp.app.getSharedPreferences("UserData",Context.MODE_PRIVATE);


    public String getDevice(){
        // null when no device has been saved.
        return sp.getString(DEVICE,null);

    }
    public void setDevice(String value){
        sp.edit().putString(DEVICE,value).apply();
    }

    private String fw_version = "";
    /**
     * Held only in this field; it is not written to preferences and starts empty for each new
     * instance.
     */
    public void setFwversion(String val){
        fw_version = val;
    }
    public String getFwversion(){
        if(fw_version == null) return "";
        if(fw_version.length()<10) return this.fw_version;
        String[] vers = fw_version.split("\\.");
        return String.format("%s.%s.%s",vers[0],vers[1],vers[3]);
    }

    public void setVibrate(boolean value){
        sp.edit().putBoolean(VIBRATE,value).apply();
    }
    public boolean getVibrate(){
        // Vibration defaults to on when never set.
        return sp.getBoolean(VIBRATE,true);
    }

    public void setUnit(int unit){
        sp.edit().putInt(UNIT,unit).apply();
    }
    public int getUnit(){
        return sp.getInt(UNIT,0);
    }
    public void setObject(Object obj,String key){}

    public void setValue(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // Only String, Integer, Float, Boolean and Long are written; a null value or any other
        // type, such as Double, leaves the key unchanged even though apply still runs.
        if (value instanceof String){
            editor.putString(key,(String) value);
        }else if (value instanceof Integer){
            editor.putInt(key,(int)value);
        }else if (value instanceof Float){
            editor.putFloat(key,(float) value);
        }else if (value instanceof Boolean){
            editor.putBoolean(key,(boolean) value);
        }else if (value instanceof Long){
            editor.putLong(key,(long)value);
        }
        editor.apply();
    }
    public float getFloat(String key,float def){
        return sp.getFloat(key,def);
    }
    public int getInt(String key,int def){
        return sp.getInt(key,def);
    }
    public int getInt(String key){
        return getInt(key,0);
    }
    public boolean getBool(String key,boolean def){
        return sp.getBoolean(key,def);
    }
    public float getFloat(String key){
        return getFloat(key,0f);
    }
    public String getString(String key){
        return getString(key,null);
    }
    public boolean getBool(String key){
        return getBool(key,false);
    }
    public String getString(String key,String def){
        return sp.getString(key,def);
    }
    public long getLong(String key,long def){
        return sp.getLong(key,def);
    }

    public void setTodaySteps(int steps){
        //记录步数
        SharedPreferences.Editor editor = sp.edit();
        // The count is stored together with today's date, so that getTodaySteps can tell a stale
        // count from a current one.
        editor.putInt(TODAY_STEPS,steps);
        editor.putString(TODAY,getDateString(new Date()));
        editor.apply();
    }
    public int getTodaySteps(){
        String date = sp.getString(TODAY,"");
        // A count saved on an earlier day reads as 0 without being cleared; the next setTodaySteps
        // overwrites it.
        if(!getDateString(new Date()).equals(date)){
            return 0;
        }
        return  sp.getInt(TODAY_STEPS,0);
    }

    public void setWeatherUnit(int unit){
        sp.edit().putInt(WEATHER_UNIT,unit).apply();
    }
    public int getWeatherUnit(){
        return sp.getInt(WEATHER_UNIT,0);
    }

    public void setLocation(double Lat, double Lon){
        // Stored as lat,lon text; getLocation splits it back into two strings, 0.0 and 0.0 when
        // unset.
        sp.edit().putString(LOCATION,Lat+","+Lon).apply();
    }
    public String[] getLocation(){
        return sp.getString(LOCATION,"0.0,0.0").split(",");
    }
    public String getWeatherCity(){
        return sp.getString(WEATHER_CITY,"");
    }
    public void setWeatherCity(String city){
        sp.edit().putString(WEATHER_CITY,city).apply();
    }
    public boolean getPrivacyPolicy(){
        int val = sp.getInt("PrivacyPolicy",0);
        // True until setPrivacyPolicy has stored 4; any other stored value keeps it true.
        return val != 4;
    }
    public void setPrivacyPolicy(){
        sp.edit().putInt("PrivacyPolicy",4).apply();
    }
    public void setEnableTemperatue(boolean val){
        sp.edit().putBoolean(ENABLE_TMP,val).apply();
    }
    public boolean getEnableTemperature(){
        // Temperature defaults to off.
        return sp.getBoolean(ENABLE_TMP,false);
    }
}
