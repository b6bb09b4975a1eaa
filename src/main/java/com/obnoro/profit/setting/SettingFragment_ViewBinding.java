/*
 * Wires SettingFragment's views after inflation: four labels go into the fragment's fields, and
 * each row id in ROWS gets a click listener that calls OnClick with the clicked view, so OnClick
 * has to tell the rows apart by view id. unbind undoes both.
 */
package com.obnoro.profit.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

/**
 * Binds SettingFragment's four labels and sends clicks on every row to SettingFragment.OnClick.
 * findRequiredView throws if the layout lacks any of these ids.
 */
public class SettingFragment_ViewBinding implements Unbinder {
  private static final int[] ROWS = {R.id.rl_userinfo, R.id.rl_alarm, R.id.rl_ndn, R.id.rl_lift,
      R.id.rl_other, R.id.rl_sedentary, R.id.rl_weather, R.id.rl_contacts, R.id.rl_dial,
      R.id.rl_app_push, R.id.rl_remote_pictrue, R.id.rl_reset, R.id.rl_set_target,
      R.id.rl_search_device, R.id.rl_unbind, R.id.rl_about, R.id.rl_privacy_policy, R.id.rl_ota};

  private SettingFragment target;

  /**
   * Holds each bound row view at the same index as its id in ROWS, so unbind can detach every
   * listener.
   */
  private View[] rows = new View[ROWS.length];

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    // The description strings only name the field in the exception thrown when its view is missing
    // or is not a TextView.
    target.tv_conn_state = Utils.findRequiredViewAsType(source, R.id.tv_conn_state, "field 'tv_conn_state'", TextView.class);
    target.tv_device_version = Utils.findRequiredViewAsType(source, R.id.tv_device_version, "field 'tv_device_version'", TextView.class);
    target.tv_battery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tv_battery'", TextView.class);
    target.target_steps = Utils.findRequiredViewAsType(source, R.id.target_steps, "field 'target_steps'", TextView.class);
    for (int i = 0; i < ROWS.length; i++) {
      rows[i] = Utils.findRequiredView(source, ROWS[i], "method 'OnClick'");
      // ButterKnife's debouncing listener drops a further click that arrives before the first has
      // been dispatched, so a quick double tap runs OnClick once.
      rows[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    }
  }

  /**
   * May run only once; a second call throws. It clears the label fields and detaches the row
   * listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_conn_state = null;
    target.tv_device_version = null;
    target.tv_battery = null;
    target.target_steps = null;

    // Removing the listeners stops the row views from holding on to the fragment after it is
    // unbound.
    for (int i = 0; i < rows.length; i++) {
      rows[i].setOnClickListener(null);
      rows[i] = null;
    }
  }
}
