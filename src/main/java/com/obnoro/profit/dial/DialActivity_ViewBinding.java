/*
 * Butter Knife binding for DialActivity. It fills pager, online and custom from the activity's
 * views and sends clicks on tv_online, tv_custon and iv_back to OnClick through debouncing
 * listeners. unbind undoes this and works only once; calling it again throws
 * IllegalStateException.
 */
package com.obnoro.profit.dial;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class DialActivity_ViewBinding implements Unbinder {
    private DialActivity target;
    private View tvOnlineView;
    private View tvCustonView;
    private View ivBackView;

    /**
     * Binds against the window's decor view, so it must run after the activity's content view has
     * been set.
     */
    public DialActivity_ViewBinding(DialActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DialActivity_ViewBinding(final DialActivity target, View source) {
        this.target = target;

        View view;
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        // Each label is both a field and a click target, so one lookup serves both the cast and
        // the listener.
        view = Utils.findRequiredView(source, R.id.tv_online, "field 'online' and method 'OnClick'");
        target.online = Utils.castView(view, R.id.tv_online, "field 'online'", TextView.class);
        tvOnlineView = view;
        // Butter Knife's debouncing listener drops quick repeat clicks, so a fast double tap
        // reaches OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_custon, "field 'custom' and method 'OnClick'");
        target.custom = Utils.castView(view, R.id.tv_custon, "field 'custom'", TextView.class);
        tvCustonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'OnClick'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // The fields are nulled and the listeners removed so the views no longer reference the
        // activity.
        DialActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pager = null;
        target.online = null;
        target.custom = null;

        tvOnlineView.setOnClickListener(null);
        tvOnlineView = null;
        tvCustonView.setOnClickListener(null);
        tvCustonView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
