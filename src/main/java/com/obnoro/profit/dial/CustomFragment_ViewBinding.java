/*
 * Butter Knife binding for CustomFragment. The constructor finds the list and preview views and
 * sends clicks on tv_sync and tv_change_bg to OnClick through debouncing listeners. unbind clears
 * the fields and listeners and works only once; a second call throws IllegalStateException.
 */
package com.obnoro.profit.dial;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class CustomFragment_ViewBinding implements Unbinder {
    private CustomFragment target;
    private View tvSyncView;
    private View tvChangeBgView;

    /**
     * source must be the fragment's inflated layout; the findRequired calls throw if an id is
     * missing or has the wrong view type.
     */
    public CustomFragment_ViewBinding(final CustomFragment target, View source) {
        this.target = target;

        View view;
        target.list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'list'", RecyclerView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.iv_prev, "field 'image'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_sync, "method 'OnClick'");
        tvSyncView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_bg, "method 'OnClick'");
        tvChangeBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        CustomFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.image = null;

        // Removing the listeners means the two views no longer hold a reference to the fragment
        // after unbinding.
        tvSyncView.setOnClickListener(null);
        tvSyncView = null;
        tvChangeBgView.setOnClickListener(null);
        tvChangeBgView = null;
    }
}
