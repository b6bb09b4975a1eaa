/*
 * Shows the current weather and the following days, taking all data from the shared Weather
 * singleton and the saved city and unit in UserData. A unit switch stores the chosen unit in both
 * the singleton and UserData, then redraws. Each resume asks the singleton to refresh. A broadcast
 * receiver calls setWeather, which re-reads the singleton and redraws on the UI thread. updateui
 * draws only once today's data exists, and on each such redraw it also pushes the weather to the
 * device through the singleton.
 */
package com.obnoro.profit.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;
import com.obnoro.profit.data.UserData;

public class WeatherActivity extends BaseActivity {
    TextView    title;
    TextView    tvCity;
    TextView    tvTemperature;
    TextView    tvHumitidy;
    ImageView   weather_icon;
    SwitchCompat scUnit;
    TextView    tvTemp;
    RecyclerView list;

    /**
     * Read when the activity is constructed, so it can be null until init creates the singleton.
     */
    Weather     weather = Weather.getInstance();
    UserData    userdata;
    WeatherAdapter  adapter;

    /**
     * Copied from the singleton's integer getters on each redraw that has today's data.
     */
    int High ,Low, Ray, Humidity, Temp;
    int weatherid;
    int Unit;

    @Override
    protected void init() {

        userdata = UserData.getInstance();
        Unit = userdata.getWeatherUnit();

        // The singleton is created on first use with this activity as context, then re-read into
        // the field.
        if( weather == null ){
            Weather.InitWeather(this);
            weather = Weather.getInstance();
        }

        title.setText(R.string.weather);
        tvCity.setText(userdata.getWeatherCity());
        tvCity.setVisibility(View.VISIBLE);
        // The initial state is set before the listener is attached, so it does not trigger a save
        // or a redraw.
        scUnit.setChecked(Unit == Weather.TEMP_UNIT_F);
        scUnit.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checked means Fahrenheit. Any other state stores Celsius.
            Unit = isChecked? Weather.TEMP_UNIT_F: Weather.TEMP_UNIT_C;
            if( weather != null ) {
                weather.setUnit(Unit);
            }
            userdata.setWeatherUnit(Unit);
            updateui();
        });

        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WeatherAdapter(this);
        list.setAdapter(adapter);

        // First draw uses whatever the singleton already holds, and does nothing if it holds no
        // data for today.
        updateui();

        // Registered once, until the screen is destroyed. The receiver only redraws from whatever
        // the singleton holds.
        IntentFilter filter = new IntentFilter("com.profit.weather_finish");
        registerReceiver(receiver, filter);

    }

    @Override
    public void onResume() {
        Log.d("WeatherFragment", "onResume()");
        super.onResume();
        // Skipped while the singleton is null.
        if( weather != null)
            weather.refreshWeather();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the registerReceiver call in init.
        unregisterReceiver(receiver);
    }

    private void updateui(){

        // Until today's data exists the views keep their layout defaults and the list stays in its
        // layout state.
        if( weather != null && weather.getToday() != null ) {
            // Any unit other than Celsius is labelled F.
            adapter.unit = Unit==Weather.TEMP_UNIT_C? "C":"F";

            tvCity.setText(weather.getCity());
            userdata.setWeatherCity(weather.getCity());
            weather_icon.setImageResource(WeatherType.getWeatherWhiteIcon(weather.getWeather()));
            // For example, a low of 12 and a high of 20 display as "12° ~ 20°".
            tvTemperature.setText(String.format("%s%s ~ %s%s",
                    weather.getLow(), "°", weather.getHigh(), "°"));
            tvTemp.setText(weather.getTemperature() + "°");
            tvHumitidy.setText(weather.getHumidity() + "%");
            // When the five-day data is absent the adapter keeps its previous rows.
            if( weather.getFiveDay() != null )
                adapter.setData(weather.fiveDays());
            list.setVisibility(View.VISIBLE);
            // After a toggle the switch already matches Unit, so this call does not fire the
            // listener again.
            scUnit.setChecked(Unit == Weather.TEMP_UNIT_F);

            High = weather.getHighInt();
            Low = weather.getLowInt();
            Ray = weather.getRayInt();
            Humidity = weather.getHumidityInt();
            Temp = weather.getTempperatureInt();

            weatherid = WeatherType.getWeatherid(weather.getWeather());

            weather.setWeatherToDevice();

            adapter.notifyDataSetChanged();
        }
    }

    private void setWeather() {
        // The field is re-assigned from the singleton before the check, so a receiver call also
        // picks up a newly created instance.
        if ((weather = Weather.getInstance()).getToday() == null)
            return;

        // The redraw is posted to the UI thread because it touches views.
        runOnUiThread(() -> {
            updateui();

            if (weather != null) {
                weather.setWeatherToDevice();
            }
        });

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setWeather();
        }
    };

    @Override
    protected int getResourceId() {
        // The layout that supplies every view bound by WeatherActivity_ViewBinding.
        return R.layout.activity_weather;
    }

}
