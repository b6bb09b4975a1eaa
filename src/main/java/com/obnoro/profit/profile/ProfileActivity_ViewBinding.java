/*
 * Connects ProfileActivity to its layout. It fills the four value labels from their ids and gives
 * the gender, weight, height and age rows debouncing listeners. All four listeners call the single
 * OnClick, which switches on the clicked view's id. Each row view is kept in a field so unbind can
 * detach its listener. unbind clears the labels and listeners and throws if called a second time.
 */
package com.obnoro.profit.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  private View rlGenderView;

  private View rlWeightView;

  private View rlHeightView;

  private View rlAgeView;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // The decor view serves as the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted field name in its message when the id is missing or the view is not a
    // TextView.
    target.height = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'height'", TextView.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'weight'", TextView.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'gender'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'age'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_gender, "method 'OnClick'");
    rlGenderView = view;
    // The debouncing listener ignores clicks that arrive too soon after one it has handled, so a
    // quick double tap opens one editor.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_weight, "method 'OnClick'");
    rlWeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_height, "method 'OnClick'");
    rlHeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_age, "method 'OnClick'");
    rlAgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the activity reachable for clearing its fields after this.target is
    // nulled.
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.height = null;
    target.weight = null;
    target.gender = null;
    target.age = null;

    // Removing each listener drops the reference from that row view back to the activity.
    rlGenderView.setOnClickListener(null);
    rlGenderView = null;
    rlWeightView.setOnClickListener(null);
    rlWeightView = null;
    rlHeightView.setOnClickListener(null);
    rlHeightView = null;
    rlAgeView.setOnClickListener(null);
    rlAgeView = null;
  }
}
