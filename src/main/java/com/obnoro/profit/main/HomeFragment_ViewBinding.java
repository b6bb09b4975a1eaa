/*
 * Connects HomeFragment's four clickable views to its OnClick method and disconnects them again in
 * unbind.
 */
package com.obnoro.profit.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept only so unbind can remove their listeners.
   */
  private View sleepView;
  private View bmpView;
  private View tmpView;
  private View stepsBgView;

  /**
   * Looks up the sleep, heart-rate and temperature cards and the steps background, and fails if
   * the layout lacks any of them. Each click goes through a debouncing listener, which drops rapid
   * repeat clicks, before it reaches target.OnClick.
   */
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cv_sleep, "method 'OnClick'");
    sleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_bmp, "method 'OnClick'");
    bmpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_tmp, "method 'OnClick'");
    tmpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_steps_bg, "method 'OnClick'");
    stepsBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  /**
   * target doubles as the bound flag, so a second call throws. It is cleared before the listeners
   * are removed, so no later click reaches the fragment.
   */
  @Override
  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    sleepView.setOnClickListener(null);
    sleepView = null;
    bmpView.setOnClickListener(null);
    bmpView = null;
    tmpView.setOnClickListener(null);
    tmpView = null;
    stepsBgView.setOnClickListener(null);
    stepsBgView = null;
  }
}
