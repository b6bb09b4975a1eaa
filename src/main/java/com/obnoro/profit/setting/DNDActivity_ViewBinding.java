/*
 * Connects DNDActivity to its layout. The constructor looks up the switch, both hour labels and
 * the root layout by id and stores them in the activity's fields. It then routes clicks on the
 * start and end rows to the activity's OnClick. unbind undoes all of this and may run only once.
 */
package com.obnoro.profit.setting;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class DNDActivity_ViewBinding implements Unbinder {
    private DNDActivity target;

    private View rlDndEndView;
    private View rlDndStartView;

    public DNDActivity_ViewBinding(DNDActivity target) {
        // The one-argument form binds against the activity window's decor view, so the content
        // layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public DNDActivity_ViewBinding(DNDActivity target, View source) {
        this.target = target;

        View view;
        target.end = Utils.findRequiredViewAsType(source, R.id.tv_dnd_end, "field 'end'", TextView.class);
        target.start = Utils.findRequiredViewAsType(source, R.id.tv_dnd_start, "field 'start'", TextView.class);
        target.dnd = Utils.findRequiredViewAsType(source, R.id.sc_dnd, "field 'dnd'", SwitchCompat.class);
        target.rootview = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootview'", ConstraintLayout.class);
        // Each row is kept in a field so unbind can detach its listener; the debouncing listener
        // ignores rapid repeat clicks.
        view = Utils.findRequiredView(source, R.id.rl_dnd_end, "method 'OnClick'");
        rlDndEndView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_dnd_start, "method 'OnClick'");
        rlDndStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DNDActivity target = this.target;
        // Because target is cleared on the first unbind, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.end = null;
        target.start = null;
        target.dnd = null;
        target.rootview = null;

        rlDndEndView.setOnClickListener(null);
        rlDndEndView = null;
        rlDndStartView.setOnClickListener(null);
        rlDndStartView = null;
    }
}
