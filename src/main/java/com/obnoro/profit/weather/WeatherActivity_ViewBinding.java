/*
 * Binds each view field of WeatherActivity to its view in the layout by resource id, in
 * ButterKnife's generated style. unbind releases those references and can run only once.
 */
package com.obnoro.profit.weather;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class WeatherActivity_ViewBinding implements Unbinder {
  private WeatherActivity target;

  public WeatherActivity_ViewBinding(WeatherActivity target) {
    // The window's decor view is used as the root, so the lookups search the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public WeatherActivity_ViewBinding(WeatherActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error. tvCity is bound to the toolbar's tv_right view.
    target.title = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_title, "field 'title'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvCity'", TextView.class);
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
    target.tvHumitidy = Utils.findRequiredViewAsType(source, R.id.tv_humitidy, "field 'tvHumitidy'", TextView.class);
    target.weather_icon = Utils.findRequiredViewAsType(source, R.id.iv_weather_icon, "field 'weather_icon'", ImageView.class);
    target.scUnit = Utils.findRequiredViewAsType(source, R.id.sc_unit, "field 'scUnit'", SwitchCompat.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.rv_weather, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WeatherActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.title = null;
    target.tvCity = null;
    target.tvTemperature = null;
    target.tvHumitidy = null;
    target.weather_icon = null;
    target.scUnit = null;
    target.tvTemp = null;
    target.list = null;
  }
}
