/*
 * Connects SedentaryActivity to its layout. The constructor finds the enable switch and the three
 * text labels by id and stores them in the activity's fields. It then sends clicks on the
 * interval, end and start rows to the activity's OnClick. It does not set rootview, which the
 * activity looks up itself. unbind clears the fields and listeners, and it throws if called again.
 */
package com.obnoro.profit.setting;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class SedentaryActivity_ViewBinding implements Unbinder {
    private SedentaryActivity target;

    private View rlSedentaryHoldView;
    private View rlSedentaryEndView;
    private View rlSedentaryStartView;

    public SedentaryActivity_ViewBinding(SedentaryActivity target) {
        // Binds against the window's decor view, so the content layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public SedentaryActivity_ViewBinding(SedentaryActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception naming the field if the id is missing or the view
        // has a different type.
        target.enable = Utils.findRequiredViewAsType(source, R.id.sc__sedentary, "field 'enable'", SwitchCompat.class);
        target.tv_sedentary = Utils.findRequiredViewAsType(source, R.id.tv_sedentary, "field 'tv_sedentary'", TextView.class);
        target.tv_sedentary_end = Utils.findRequiredViewAsType(source, R.id.tv_sedentary_end, "field 'tv_sedentary_end'", TextView.class);
        target.tv_sedentary_start = Utils.findRequiredViewAsType(source, R.id.tv_sedentary_start, "field 'tv_sedentary_start'", TextView.class);
        // Rows are kept in fields so unbind can detach their listeners; the debouncing listener
        // drops rapid repeat clicks.
        view = Utils.findRequiredView(source, R.id.rl_sedentary_hold, "method 'OnClick'");
        rlSedentaryHoldView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_sedentary_end, "method 'OnClick'");
        rlSedentaryEndView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_sedentary_start, "method 'OnClick'");
        rlSedentaryStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SedentaryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind throw.
        this.target = null;

        target.enable = null;
        target.tv_sedentary = null;
        target.tv_sedentary_end = null;
        target.tv_sedentary_start = null;

        rlSedentaryHoldView.setOnClickListener(null);
        rlSedentaryHoldView = null;
        rlSedentaryEndView.setOnClickListener(null);
        rlSedentaryEndView = null;
        rlSedentaryStartView.setOnClickListener(null);
        rlSedentaryStartView = null;
    }
}
