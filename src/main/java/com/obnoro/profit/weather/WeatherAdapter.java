/*
 * Lists the forecast rows held as string maps. It skips the first map, which is today, so n maps
 * give n-1 rows. The activity sets the unit label and calls setData with new maps.
 */
package com.obnoro.profit.weather;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnoro.profit.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WeatherAdapter extends RecyclerView.Adapter {

    Context     mContext;
    /**
     * Appended after the degree sign in each row. It stays "F" until the activity sets it.
     */
    public String unit = "F";
    /**
     * Each map is read with the keys "date", "low_temp", "hig_temp" and "weather".
     */
    ArrayList<HashMap<String, String>> data;

    public WeatherAdapter( Context context ) {
        mContext = context;
    }

    public void setData(ArrayList<HashMap<String, String>> data){
        this.data = data;
        // Redraws every row, because the whole list is replaced.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item view is inflated with a null parent, so the layout parameters on the item
        // layout's root are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.weather_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The views are looked up on every bind because ViewHolder keeps no references to them.
        TextView date = (TextView)holder.itemView.findViewById(R.id.tv_weather_date);
        TextView temp = (TextView)holder.itemView.findViewById(R.id.tv_weather_temp);
        ImageView weather = (ImageView)holder.itemView.findViewById(R.id.iv_weather_icon);

        // the first entry is today, the list shows the following days
        HashMap<String, String> map = data.get(position+1);

        date.setText(WeatherType.chinesMonth(map.get("date")));
        // For example, a low of "12", a high of "20" and unit "C" give "12~20°C".
        temp.setText(String.format("%s~%s°%s", map.get("low_temp"), map.get("hig_temp"), unit));
        weather.setImageResource(WeatherType.getWeatherIcon(map.get("weather")));
    }

    @Override
    public int getItemCount() {
        // Entry 0 is today and is skipped, so n entries give n-1 rows. Null or empty data gives none.
        return data == null || data.isEmpty()? 0:data.size()-1;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
