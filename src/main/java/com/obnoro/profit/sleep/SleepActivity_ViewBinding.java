/*
 * Connects SleepActivity's views to its layout by looking up each required view by id and storing
 * it in the activity's fields. unbind clears those fields once, and a repeated call throws.
 */
package com.obnoro.profit.sleep;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class SleepActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private SleepActivity target;

    public SleepActivity_ViewBinding(SleepActivity target) {
        // Uses the window's decor view as the root, so the whole activity layout is searched.
        this(target, target.getWindow().getDecorView());
    }

    public SleepActivity_ViewBinding(SleepActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing from the layout or has the wrong view
        // type.
        target.datelist = Utils.findRequiredViewAsType(source, R.id.rv_sleep_date, "field 'datelist'", RecyclerView.class);
        target.sleepView = Utils.findRequiredViewAsType(source, R.id.sv_sleep_view, "field 'sleepView'", SleepView.class);
        target.sleepMinuteView = Utils.findRequiredViewAsType(source, R.id.smv_sleep_minute, "field 'sleepMinuteView'", SleepMinuteView.class);
        target.tv_sleep_minute = Utils.findRequiredViewAsType(source, R.id.tv_sleep_minute, "field 'tv_sleep_minute'", TextView.class);
        target.tv_deep_minute = Utils.findRequiredViewAsType(source, R.id.tv_deep_minute, "field 'tv_deep_minute'", TextView.class);
        target.tv_light_minute = Utils.findRequiredViewAsType(source, R.id.tv_light_minute, "field 'tv_light_minute'", TextView.class);
        target.tv_awake_minute = Utils.findRequiredViewAsType(source, R.id.tv_awake_minute, "field 'tv_awake_minute'", TextView.class);
    }

    @Override
    public void unbind() {
        SleepActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.datelist = null;
        target.sleepView = null;
        target.sleepMinuteView = null;
        target.tv_sleep_minute = null;
        target.tv_deep_minute = null;
        target.tv_light_minute = null;
        target.tv_awake_minute = null;

    }
}
