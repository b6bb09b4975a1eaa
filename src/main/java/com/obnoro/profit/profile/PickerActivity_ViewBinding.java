/*
 * Routes clicks on the picker's commit button to PickerActivity.OnClick through a debouncing
 * listener and detaches that listener on unbind. No fields of the activity are bound, since
 * PickerActivity finds its views itself.
 */
package com.obnoro.profit.profile;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class PickerActivity_ViewBinding implements Unbinder {
  private PickerActivity target;

  private View btnCommitView;

  public PickerActivity_ViewBinding(PickerActivity target) {
    // Uses the window's decor view as the lookup root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PickerActivity_ViewBinding(final PickerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'OnClick'");
    btnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
  }
}
