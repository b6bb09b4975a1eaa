/*
 * Connects BPMActivity to its layout. It fills the list, gauge, three value texts and two icons by
 * view id. Clicks on btn_bmp_test and rl_bp_test both go to the activity's single OnClick, which
 * tells them apart by view id. unbind clears every field, detaches both listeners and throws if
 * called again.
 */
package com.obnoro.profit.bpm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class BPMActivity_ViewBinding implements Unbinder {
  private BPMActivity target;

  private View btnBmpTestView;

  private View rlBpTestView;

  @UiThread
  public BPMActivity_ViewBinding(BPMActivity target) {
    // With only the activity given, views are searched in its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BPMActivity_ViewBinding(final BPMActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails when the id is absent or the view has another type; the quoted text names
    // the field in that failure.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_bpm_bp, "field 'recyclerView'", RecyclerView.class);
    target.canvas = Utils.findRequiredViewAsType(source, R.id.bpm_canvas, "field 'canvas'", BPMCanvasView.class);
    target.tv_bpm = Utils.findRequiredViewAsType(source, R.id.tv_bmp, "field 'tv_bpm'", TextView.class);
    target.tv_spo2 = Utils.findRequiredViewAsType(source, R.id.tv_spo2, "field 'tv_spo2'", TextView.class);
    target.tv_bp = Utils.findRequiredViewAsType(source, R.id.tv_bp, "field 'tv_bp'", TextView.class);
    target.iv_heart = Utils.findRequiredViewAsType(source, R.id.iv_heart, "field 'iv_heart'", ImageView.class);
    target.bp_icon = Utils.findRequiredViewAsType(source, R.id.tv_bp_icon, "field 'bp_icon'", TextView.class);
    // Both click targets get a DebouncingOnClickListener, which drops rapid repeat clicks before
    // they reach OnClick.
    view = Utils.findRequiredView(source, R.id.btn_bmp_test, "method 'OnClick'");
    btnBmpTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bp_test, "method 'OnClick'");
    // Each clicked view is kept so unbind can remove its listener.
    rlBpTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BPMActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.canvas = null;
    target.tv_bpm = null;
    target.tv_spo2 = null;
    target.tv_bp = null;
    target.iv_heart = null;
    target.bp_icon = null;

    // Listeners are removed so the views no longer reference the activity.
    btnBmpTestView.setOnClickListener(null);
    btnBmpTestView = null;
    rlBpTestView.setOnClickListener(null);
    rlBpTestView = null;
  }
}
