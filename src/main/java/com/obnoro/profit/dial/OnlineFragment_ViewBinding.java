/*
 * Connects OnlineFragment's list and preview image fields to views found under the given root. It
 * forwards sync-button clicks to OnlineFragment.OnClick, and unbind undoes all of this.
 */
package com.obnoro.profit.dial;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class OnlineFragment_ViewBinding implements Unbinder {
  private OnlineFragment target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View tvSyncView;

  public OnlineFragment_ViewBinding(final OnlineFragment target, View source) {
    this.target = target;

    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'list'", RecyclerView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.iv_prev, "field 'image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_sync, "method 'OnClick'");
    tvSyncView = view;
    // The debouncing listener passes each accepted click on to the fragment's OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OnlineFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.image = null;

    tvSyncView.setOnClickListener(null);
    tvSyncView = null;
  }
}
