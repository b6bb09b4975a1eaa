/*
 * Wires GenderActivity to its layout. It looks up the two gender labels into the activity's fields
 * and routes clicks on the commit button to OnClick through a debouncing listener. unbind reverses
 * this and may run only once.
 */
package com.obnoro.profit.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class GenderActivity_ViewBinding implements Unbinder {
  private GenderActivity target;

  private View btnGenderView;

  public GenderActivity_ViewBinding(GenderActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public GenderActivity_ViewBinding(final GenderActivity target, View source) {
    this.target = target;

    View view;
    target.male = Utils.findRequiredViewAsType(source, R.id.tv_male, "field 'male'", TextView.class);
    target.female = Utils.findRequiredViewAsType(source, R.id.tv_female, "field 'female'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_gender, "method 'OnClick'");
    btnGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    GenderActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.male = null;
    target.female = null;

    // Removing the listener drops the anonymous class's reference back to the activity.
    btnGenderView.setOnClickListener(null);
    btnGenderView = null;
  }
}
