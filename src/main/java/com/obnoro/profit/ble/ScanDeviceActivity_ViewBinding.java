/*
 * Connects ScanDeviceActivity to its layout. It fills the recyclerView and refresh fields by view
 * id and sends clicks on iv_right to the activity's OnClick through a debouncing listener. unbind
 * clears the fields and the listener, and can run only once per binding.
 */
package com.obnoro.profit.ble;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class ScanDeviceActivity_ViewBinding implements Unbinder {
  private ScanDeviceActivity target;

  private View ivRightView;

  @UiThread
  public ScanDeviceActivity_ViewBinding(ScanDeviceActivity target) {
    // With only the activity given, views are searched in its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanDeviceActivity_ViewBinding(final ScanDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // text names the field in that failure.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_devicelist, "field 'recyclerView'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_right, "method 'OnClick'");
    // The clicked view is kept so unbind can detach its listener.
    ivRightView = view;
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
    ScanDeviceActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refresh = null;

    ivRightView.setOnClickListener(null);
    ivRightView = null;
  }
}
