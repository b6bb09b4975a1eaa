/*
 * Coordinates one shared instance that finds the phone's location, fetches weather for it on a
 * background thread and sends the result to a Bluetooth device one day at a time. InitWeather
 * creates the instance and calls requestWeather, which either sends cached data or starts
 * refreshWeather. refreshWeather reuses a recent location or registers a location listener, and
 * the listener's first new fix leads to requestWeatherWithLocation. When a load finishes,
 * setWeatherToDevice builds up to five day records, and nextDayWeather broadcasts one record per
 * call. Static state and timestamps, written from both the main and the loader thread, keep loads
 * from overlapping and limit repeat requests.
 */
package com.obnoro.profit.weather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.obnoro.profit.ble.BleServie;
import com.obnoro.profit.data.UserData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Weather {
    private final static String TAG = "weather";
    public static final int TEMP_UNIT_C = 0;
    public static final int TEMP_UNIT_F = 1;
    public static final int WEATHER_TYPE_YAHOO = 1;
    public static final int WEATHER_TYPE_WEATHERNET = 2;
    /**
     * Earth radius in kilometres, used by getDistance.
     */
    private static final double EARTH_RADIUS = 6378.137;
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_FINISH = 2;

    Context mContext;

    BaseWeather weatherModel;

    List<WeatherModel> weatherList = new ArrayList<>();

    private static Weather sWeather = null;
    /**
     * Shared load state: IDLE lets a refresh start, LOADING blocks new ones, and FINISH marks a
     * completed load whose data is reused for one minute.
     */
    private static int state = STATE_IDLE;
    /**
     * Milliseconds, set by setupLocationManager, a finished load or a send. A permission request
     * or disconnect resets it to 0.
     */
    private static long loading_timemills = 0;
    /**
     * When refreshWeather last took the lock, so that only its own timer releases it.
     */
    private static long lock_timemills = 0;

    private int weather_type = WEATHER_TYPE_YAHOO;
    private int unit = TEMP_UNIT_F;

    LocationManager locationManager;
    Location location;

    /**
     * Index of the next day record nextDayWeather sends; setWeatherToDevice resets it to 0 for
     * each new list.
     */
    public static int sendIndex = 0;

    public static void InitWeather(Context context){
        if (null == sWeather){
            sWeather = new Weather(context);
        }
        updateWeather();
    }

    public static boolean updateWeather(){
        if (null == sWeather){
            return false;
        }

        sWeather.requestWeather();
        return true;
    }

    public static Weather getInstance(){
        return sWeather;
    }

    public BaseWeather getWeatherModel(){
        return weatherModel;
    }

    LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.i("GPS", location.toString());
            // Only a first or different fix triggers a load. Updates are then removed, so the
            // listener stops after the first new fix it acts on.
            if (Weather.this.location == null || !Weather.this.location.equals(location)) {
                Weather.this.location = location;
                requestWeatherWithLocation(location);
                locationManager.removeUpdates(listener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i("GPS", extras.toString());
            // Any provider status change clears the loading state so that a later refresh can
            // start.
            state = STATE_IDLE;
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i("GPS", provider.toString());
            state = STATE_IDLE;
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i("GPS", provider.toString());
            state = STATE_IDLE;
        }
    };

    public Weather(Context context){
        Log.d(TAG,"Init Weather");
        this.mContext = context;
        // The unit comes from saved user data. weather_type still holds its initial Yahoo value
        // when the constructor runs, so the else branch builds a YahooWeather.
        unit = UserData.getInstance().getWeatherUnit();
        if (weather_type == WEATHER_TYPE_WEATHERNET) {
            weatherModel = new WeatherNet();
        }else{
            weatherModel = new YahooWeather();
        }
    }

    public boolean refreshWeather(){
        final long curTimeMills = System.currentTimeMillis();
        if (state == STATE_LOADING) {
            Log.d(TAG, "weather is loading,wait");
            return false;
        }else if (state == STATE_FINISH && loading_timemills + 1 * 60 * 1000 > curTimeMills){
            Log.d(TAG, "weather already loaded");
            setWeatherToDevice();
            return false;
        }
        state = STATE_LOADING;
        lock_timemills = curTimeMills;
        Log.d(TAG, "refreshWeather()");
        // A location less than five minutes old is reused directly; otherwise the location
        // listener is set up. setupLocationManager itself does nothing when the timestamp is that
        // recent, so in that case only the timer below clears the lock.
        if (loading_timemills + 5 * 60 * 1000 > curTimeMills && location != null){
            requestWeatherWithLocation(location);
        }
        else {
            setupLocationManager();
        }

        // Releases the lock after 60 s even if no callback or load ever finishes, so refreshes
        // cannot stay blocked, unless a later refresh has taken it since.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lock_timemills == curTimeMills) {
                    state = STATE_IDLE;
                }
            }
        }, 60 * 1000);
        return true;
    }

    public TodayWeather getToday(){
        return weatherModel.todayWeather;
    }

    public FiveDaysWeather getFiveDay(){
        return weatherModel.getFiveDaysWeather();
    }

    private boolean setupLocationManager() {
        // Registers nothing within five minutes of the last timestamp; otherwise it stamps the
        // time before trying.
        if (loading_timemills + 5 * 60 * 1000 > System.currentTimeMillis()) {
            return false;
        }

        loading_timemills = System.currentTimeMillis();

        Log.d(TAG, "setupLocationManager()");
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

            /*获取Location Provider*/
            //构建位置查询条件
            Criteria criteria = new Criteria();
            //查询精度：低
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            //是否查询海拨：否
            criteria.setAltitudeRequired(false);
            //是否查询方位角 : 否
            criteria.setBearingRequired(false);
            //是否允许付费：否
            criteria.setCostAllowed(false);
            //电量要求：低
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            //是否查询速度:否
            criteria.setSpeedRequired(false);

            //获取最适合的定位方式
            String provider = locationManager.getBestProvider(criteria, true);

            // Without fine location permission, the state and timestamp are reset so the next call
            // retries, and permission is requested with code 123. The cast requires mContext to be
            // an Activity; a ClassCastException is caught and printed below.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                state = STATE_IDLE;
                loading_timemills = 0;
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
                return false;
            }
            //注册位置变化监听
            locationManager.requestLocationUpdates(provider, 1000, 100, listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns true even when an exception was caught above.
        return true;
    }

    public boolean requestWeather(){
        Log.d(TAG, "requestWeather()");
        if (state == STATE_LOADING){
            return true;
        }
        // A refresh runs when the last load or send is over an hour old or no today weather
        // exists; otherwise cached data goes straight to the device.
        final long curTimeMills = System.currentTimeMillis();
        if (loading_timemills + 60 * 60 * 1000 < curTimeMills || null == weatherModel.getTodayWeather()) {
            refreshWeather();
            return false;
        }
        setWeatherToDevice();
        return true;
    }

    private void requestWeatherWithLocation(final Location location){
        Log.d(TAG, "requestWeatherWithLocation");
        Thread thread = new Thread() {
            public void run() {
                try {
                    UserData userData = UserData.getInstance();
                    Geocoder geocoder = new Geocoder(mContext);

                    String[] city_pos = userData.getLocation();
                    // The primary model fetches first. If it yields no today weather, a WeatherNet
                    // request is made and its two results are copied into the primary model so
                    // every reader sees them.
                    weatherModel.requestWeahter(mContext,location.getLatitude(), location.getLongitude());

                    if (null == weatherModel.getTodayWeather()){
                        Log.e(TAG,"Load yahoo weather failed");
                        WeatherNet net = new WeatherNet();
                        net.requestWeahter(mContext, location.getLatitude(), location.getLongitude());
                        weatherModel.setFiveDaysWeather(net.getFiveDaysWeather());
                        weatherModel.setTodayWeather(net.getTodayWeather());
                    }

                    // The saved location is two strings, latitude then longitude. Within 500 m of
                    // it, the saved city name is reused. Otherwise the locality of the first
                    // geocoder result, when present, becomes the city and is saved with the new
                    // coordinates. If no today weather exists even after the fallback, setCity
                    // throws and the catch sets IDLE.
                    if (getDistance(Double.parseDouble(city_pos[0]),Double.parseDouble(city_pos[1]),location.getLatitude(), location.getLongitude()) < 500){
                        weatherModel.getTodayWeather().setCity(userData.getWeatherCity());
                    }else{
                        List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        String city = addressList == null || addressList.isEmpty() ? null : addressList.get(0).getLocality();
                        if (city != null){
                            weatherModel.getTodayWeather().setCity(city);
                            userData.setWeatherCity(city);
                            userData.setLocation(location.getLatitude(),location.getLongitude());
                        }
                    }

                    if (BleServie.supportWeather()) {
                        setWeatherToDevice();
                    }
                    // The timestamp and FINISH state are set only after the finish intent goes
                    // out; refreshWeather uses them for its one-minute reuse.
                    mContext.sendBroadcast(new Intent("com.profit.weather_finish"));
                    loading_timemills = System.currentTimeMillis();
                    state = STATE_FINISH;
                }catch (Exception ex){
                    ex.printStackTrace();
                    state = STATE_IDLE;
                }finally {
                    // The lock is released whether or not the load succeeded; a finished load
                    // leaves STATE_FINISH.
                    if (state == STATE_LOADING) {
                        state = STATE_IDLE;
                    }
                    Log.d(TAG,"loading finish");
                }
            }
        };
        thread.start();
    }

    /**
     * These return Short.MAX_VALUE when the value is "--", null or not an integer, as tempForInt
     * does.
     */
    public short getTempperatureInt(){
        return tempForInt(weatherModel.getTodayWeather().getTemperature());
    }

    public short getHighInt(){
        return tempForInt(weatherModel.getTodayWeather().getHigh());
    }

    public short getLowInt(){
        return tempForInt(weatherModel.getTodayWeather().getLow());
    }

    public short getRayInt(){
        return tempForInt(weatherModel.getTodayWeather().getRay());
    }

    public int getHumidityInt() { return tempForInt(weatherModel.getTodayWeather().getHumidity()); }

    public void setUnit(int unit){
        this.unit = unit;
    }

    public String getTemperature(){
        if (unit == TEMP_UNIT_C){
            return TempFToC(weatherModel.getTodayWeather().getTemperature());
        }
        return weatherModel.getTodayWeather().getTemperature();
    }

    public String getCity(){
        if (null != weatherModel.getTodayWeather()){
            return weatherModel.getTodayWeather().getCity();
        }
        return "";
    }

    public String getPrivince(){
        return weatherModel.getTodayWeather().getPrivince();
    }

    public String getWeather(){
        if (weatherModel.getFiveDaysWeather()!= null && !weatherModel.getFiveDaysWeather().models.isEmpty()){
            // A non-empty forecast list wins: the weather text of its first day is used in place
            // of today's phrase.
            return fiveDays().get(0).get(FiveDaysWeather.WEATHER);
        }

        return weatherModel.getTodayWeather().getWeather();
    }

    public String getHigh(){
        String high = null;
        if (unit == TEMP_UNIT_C){
            high =  TempFToC(weatherModel.getTodayWeather().getHigh());
        }else{
            high = weatherModel.getTodayWeather().getHigh();
        }

        // When the source has no high ("--"), the current temperature stands in, converted the
        // same way.
        if (high.equals("--")){
            if (unit == TEMP_UNIT_C){
                high =  TempFToC(weatherModel.getTodayWeather().getTemperature());
            }else{
                high = weatherModel.getTodayWeather().getTemperature();
            }
        }

        return high;
    }

    public String getLow(){
        String low = null;
        if (unit == TEMP_UNIT_C){
            low =  TempFToC(weatherModel.getTodayWeather().getLow());
        }else{
            low = weatherModel.getTodayWeather().getLow();
        }

        // Same fallback to the current temperature as getHigh.
        if (low.equals("--")){
            if (unit == TEMP_UNIT_C){
                low =  TempFToC(weatherModel.getTodayWeather().getTemperature());
            }else{
                low = weatherModel.getTodayWeather().getTemperature();
            }
        }

        return low;
    }

    public String getRay(){
        if (null == weatherModel.getTodayWeather().getRay()){
            return "0";
        }
        // Only the first character of the ray text is returned, or "0" when none was parsed.
        return weatherModel.getTodayWeather().getRay().substring(0,1);
    }

    public String getHumidity() { return weatherModel.getTodayWeather().getHumidity(); }

    public ArrayList<HashMap<String, String>> fiveDays(){
        return weatherModel.getFiveDaysWeather().getModels(unit);
    }

    public void setWeatherToDevice() {
        Log.d(TAG, "setWeatherToDevice()");
        // Sends only to a connected device that supports weather, and only when today weather
        // exists. With no five-day data, it starts a refresh instead if the state is idle.
        if (BleServie.iSConnected() && BleServie.supportWeather() && weatherModel.getTodayWeather() != null) {
           if (weatherModel.getTodayWeather() != null && weatherModel.getFiveDaysWeather() != null){
               // Stamping the time here makes refreshWeather and requestWeather treat the data as
               // fresh. Reading the unit from user data keeps the instance unit in step with it.
               loading_timemills = System.currentTimeMillis();
               Weather.sendIndex = 0;
               int _unit = UserData.getInstance().getWeatherUnit();
               unit = _unit;

               weatherList.clear();
               List<HashMap<String, String>> weathers = weatherModel.getFiveDaysWeather().getModels(_unit);
               for (int i = 0; i < weathers.size(); i++){
                   WeatherModel dayModel = new WeatherModel(weathers.get(i), (byte) _unit);
                   // At most five days go on the list. Day 0 is added before its setters run, and
                   // because it is the same object it carries today's humidity and current, high
                   // and low temperatures in place of the forecast values.
                   if (weatherList.size() < 5) {
                       weatherList.add(dayModel);
                   }
                   if (i == 0){
                       dayModel.setHumidity((byte) getHumidityInt());
                       // The integer getters read raw Fahrenheit values, so tempFromUnit converts
                       // them when the unit is Celsius; 77 becomes 25.
                       dayModel.setTemperature(tempFromUnit(getTempperatureInt(), _unit));
                       dayModel.setHighTemperature(tempFromUnit(getHighInt(), _unit));
                       dayModel.setLowTemperature(tempFromUnit(getLowInt(), _unit));
                   }
               }

               // The first day is sent after 5 s if the device is still connected. Each
               // nextDayWeather call sends one record, so the remaining days need further calls.
               new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       if (BleServie.iSConnected()) {
                           nextDayWeather();
                       }
                   }
               }, 5 * 1000);

               return;
           }

            if (state == STATE_IDLE){
                refreshWeather();
            }
        }
    }

    public void nextDayWeather(){
        if (!BleServie.supportWeather()) {
            Log.e(TAG, "device not support weather");
            return;
        }
        // A call past the end of the list does nothing.
        if (Weather.sendIndex >= weatherList.size()){
            Log.d(TAG,"send weather list finish");
            return;
        }
        if (!BleServie.iSConnected()) {
            Log.d(TAG, "device not connected");
            return;
        }

        Log.d(TAG, "send weather index: " + Weather.sendIndex);

        Calendar calendar = Calendar.getInstance();
        // Each record is dated today plus its index in days.
        calendar.add(Calendar.DATE, Weather.sendIndex);

        // Each record carries its index, the list size and the year as an offset from 2000 in one
        // byte, e.g. index 2 of 5.
        byte[] array = weatherList.get(Weather.sendIndex).toBytes((byte) Weather.sendIndex, (byte) weatherList.size(), (byte)(calendar.get(Calendar.YEAR) - 2000));
        Intent intent = new Intent("com.profit.weather_data");
        intent.putExtra("bytes", array);
        mContext.sendBroadcast(intent);

        // Advancing after the broadcast makes the next call send the following day.
        Weather.sendIndex++;
    }

    protected static String TempCToF(String temp){
        if (temp.contains("--")){
            return temp;
        }
        // "20" gives 20 * 1.8 + 32 = 68, truncated to int; text containing "--" passes through
        // unchanged.
        return "" + (int)(Integer.parseInt(temp) * 1.8 + 32);
    }

    protected static String TempFToC(String temp){
        if (temp.contains("--")){
            return temp;
        }
        // Truncates toward zero: "50" gives 10, and "30" gives -2 / 1.8 = -1.11, so -1.
        // Non-integer text throws NumberFormatException.
        return "" + (int)((Integer.parseInt(temp)-32)/1.8);
    }

    /**
     * Short.MAX_VALUE serves as the no-value marker for "--", null or unparseable text, since the
     * exception from either case is caught.
     */
    protected static short tempForInt(String temp){
        try{
            if (temp.contains("--")){
                return Short.MAX_VALUE;
            }
            return (short)Integer.parseInt(temp);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return Short.MAX_VALUE;
    }

    private void syncContact(){
    }

    public short tempFromUnit(short temp, int unit){
        if (unit == TEMP_UNIT_C){
            if (temp != Short.MAX_VALUE) {
                // The Short.MAX_VALUE marker is left alone so that it still means no value after
                // conversion.
                temp = (short)((temp - 32) / 1.8);
            }
        }

        return temp;
    }

    public static void disconnect(){
        if (sWeather != null){
            // Clearing the timestamp makes the next request or refresh load fresh data and set up
            // the location listener again.
            loading_timemills = 0;
        }
    }

    //计算两个经纬度间的距离
    public static double getDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        //将角度转换为弧度
        double radianLatitude1 = rad(latitude1);
        // Haversine formula: twice the arcsine of the square root of sin²(Δlat/2) + cos lat1 · cos
        // lat2 · sin²(Δlon/2) gives the central angle in radians.
        double radianLatitude2 = rad(latitude2);
        double radianDifferenceLatitude = radianLatitude1 - radianLatitude2;
        double differenceLongitude = rad(longitude1) - rad(longitude2);
        //计算间距
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(radianDifferenceLatitude / 2), 2) +
                Math.cos(radianLatitude1) * Math.cos(radianLatitude2) * Math.pow(Math.sin(differenceLongitude / 2), 2)));

        // The central angle times the radius gives kilometres, rounded to four decimals (0.1 m).
        // The method then multiplies by 1000 to return metres.
        distance = Math.round(distance * EARTH_RADIUS * 10000) / 10000.0; // km

        return distance * 1000;
    }

    //转换为弧度(rad)
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
}
