/*
 * Binds the activity's views and click handlers in the ButterKnife style. The constructor looks up
 * each view by id under a root view and stores it in the matching activity field. It then gives
 * the three tab views debounced click listeners that forward to `OnClick`. `unbind` clears those
 * fields and listeners and may run only once.
 */
package com.obnoro.profit.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class StepsHistoryActivity_ViewBinding implements Unbinder {
  private StepsHistoryActivity target;

  /**
   * The tab views are kept so that `unbind` can detach their listeners.
   */
  private View tvHistoryDayView;

  private View tvHistoryWeekView;

  private View tvHistoryMonthView;

  public StepsHistoryActivity_ViewBinding(StepsHistoryActivity target) {
    // When no root is given, the window's decor view is searched, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public StepsHistoryActivity_ViewBinding(final StepsHistoryActivity target, View source) {
    this.target = target;

    View view;
    // Each `findRequired` call fails with an error naming the field when the id is absent or has
    // the wrong type. Several ids differ from the field names, such as `tv_total_steps` for
    // `tv_steps` and `rl_day` for `ll_day`.
    target.tv_kcal = Utils.findRequiredViewAsType(source, R.id.tv_kcal, "field 'tv_kcal'", TextView.class);
    target.tv_steps = Utils.findRequiredViewAsType(source, R.id.tv_total_steps, "field 'tv_steps'", TextView.class);
    target.tv_km = Utils.findRequiredViewAsType(source, R.id.tv_km, "field 'tv_km'", TextView.class);
    target.tv_history_date = Utils.findRequiredViewAsType(source, R.id.tv_history_date, "field 'tv_history_date'", TextView.class);
    target.canvas = Utils.findRequiredViewAsType(source, R.id.draw_steps, "field 'canvas'", DrawStepsView.class);
    target.tabbar = Utils.findRequiredViewAsType(source, R.id.tabbar, "field 'tabbar'", LinearLayout.class);
    target.v_day = Utils.findRequiredView(source, R.id.v_day, "field 'v_day'");
    target.v_month = Utils.findRequiredView(source, R.id.v_month, "field 'v_month'");
    target.v_week = Utils.findRequiredView(source, R.id.v_week, "field 'v_week'");
    target.ll_day = Utils.findRequiredViewAsType(source, R.id.rl_day, "field 'll_day'", LinearLayout.class);
    target.ll_week = Utils.findRequiredViewAsType(source, R.id.rl_week, "field 'll_week'", LinearLayout.class);
    target.ll_month = Utils.findRequiredViewAsType(source, R.id.rl_month, "field 'll_month'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_history_day, "method 'OnClick'");
    tvHistoryDayView = view;
    // The debouncing listener ignores repeat clicks in quick succession, so a double tap redraws a
    // tab only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_history_week, "method 'OnClick'");
    tvHistoryWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_history_month, "method 'OnClick'");
    tvHistoryMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StepsHistoryActivity target = this.target;
    // `target` is nulled before the fields are cleared, so a second call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_kcal = null;
    target.tv_steps = null;
    target.tv_km = null;
    target.tv_history_date = null;
    target.canvas = null;
    target.tabbar = null;
    target.v_day = null;
    target.v_month = null;
    target.v_week = null;
    target.ll_day = null;
    target.ll_week = null;
    target.ll_month = null;

    // Removing the listeners drops the anonymous classes' reference to the activity held by these
    // views.
    tvHistoryDayView.setOnClickListener(null);
    tvHistoryDayView = null;
    tvHistoryWeekView.setOnClickListener(null);
    tvHistoryWeekView = null;
    tvHistoryMonthView.setOnClickListener(null);
    tvHistoryMonthView = null;
  }
}
