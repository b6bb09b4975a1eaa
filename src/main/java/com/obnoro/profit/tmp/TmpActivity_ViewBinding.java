/*
 * Binds TmpActivity's view fields and click handling to the inflated layout. The constructor looks
 * up each view by id and assigns it to the activity. It routes clicks on btn_bmp_test and
 * rl_bp_test to OnClick through debouncing listeners. unbind nulls those fields, detaches the
 * listeners and throws if called a second time.
 */
package com.obnoro.profit.tmp;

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

public class TmpActivity_ViewBinding implements Unbinder {
  private TmpActivity target;

  private View btnBmpTestView;
  private View rlBpTestView;

  @UiThread
  public TmpActivity_ViewBinding(TmpActivity target) {
    // Uses the window's decor view as the root under which every id is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TmpActivity_ViewBinding(final TmpActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent or the view has another type, rather than
    // leaving the field null.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_bpm_bp, "field 'recyclerView'", RecyclerView.class);
    target.canvas = Utils.findRequiredViewAsType(source, R.id.tmp_canvas, "field 'canvas'", TmpCanvasView.class);
    target.tv_tmp = Utils.findRequiredViewAsType(source, R.id.tv_tmp, "field 'tv_tmp'", TextView.class);
    target.tv_tmp_c = Utils.findRequiredViewAsType(source, R.id.tv_tmp_c, "field 'tv_tmp_c'", TextView.class);
    target.tv_tmp_f = Utils.findRequiredViewAsType(source, R.id.tv_tmp_f, "field 'tv_tmp_f'", TextView.class);
    target.iv_heart = Utils.findRequiredViewAsType(source, R.id.iv_heart, "field 'iv_heart'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_bmp_test, "method 'OnClick'");
    btnBmpTestView = view;
    // The debouncing listener drops clicks that arrive before the main thread has moved past an
    // accepted one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bp_test, "method 'OnClick'");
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
    TmpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.canvas = null;
    target.tv_tmp = null;
    target.tv_tmp_c = null;
    target.tv_tmp_f = null;
    target.iv_heart = null;

    // Detaching the listeners drops their references to the activity.
    btnBmpTestView.setOnClickListener(null);
    btnBmpTestView = null;
    rlBpTestView.setOnClickListener(null);
    rlBpTestView = null;
  }
}
