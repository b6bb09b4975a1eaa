/*
 * Binds the photo-taking screen's views to TakePictureActivity fields and sends clicks on five of
 * them to the activity's single onClick. The constructor looks up every view under the given root,
 * failing at once if a required id is missing or has the wrong type, and keeps each clickable view
 * so that unbind can detach its listener later. Unbind must run at most once, after binding, and
 * releases every reference the binding holds.
 */
package com.obnoro.profit.setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class TakePictureActivity_ViewBinding implements Unbinder {
  private TakePictureActivity target;

  private View ivPhotoView;

  private View tvLightView;

  private View ivSceneView;

  private View tvCancelView;

  private View ivTakeView;

  @UiThread
  public TakePictureActivity_ViewBinding(TakePictureActivity target) {
    // The decor view is the window's root, so every id is searched across the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakePictureActivity_ViewBinding(final TakePictureActivity target, View source) {
    this.target = target;

    View view;
    // The preview and tvDelay fields get no listener, so only the five clickable views are kept in
    // fields for unbind.
    target.preview = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'preview'", FrameLayout.class);
    // The description string is used only in the exception message when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'iv_photo' and method 'onClick'");
    target.iv_photo = Utils.castView(view, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    ivPhotoView = view;
    // The Butter Knife debouncing listener drops a click that arrives before an earlier click has
    // been handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Each of the five views calls the same onClick, so the activity must tell them apart by
        // the clicked view's id.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_light, "field 'tv_light' and method 'onClick'");
    target.tv_light = Utils.castView(view, R.id.tv_light, "field 'tv_light'", TextView.class);
    tvLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scene, "field 'iv_scene' and method 'onClick'");
    target.iv_scene = Utils.castView(view, R.id.iv_scene, "field 'iv_scene'", ImageView.class);
    ivSceneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'onClick'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_take, "field 'iv_take' and method 'onClick'");
    target.iv_take = Utils.castView(view, R.id.iv_take, "field 'iv_take'", ImageView.class);
    ivTakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvDelay = Utils.findRequiredViewAsType(source, R.id.tvDelay, "field 'tvDelay'", TextView.class);
  }

  @Override
  public void unbind() {
    TakePictureActivity target = this.target;
    // A second unbind call throws instead of failing on the fields below, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preview = null;
    target.iv_photo = null;
    target.tv_light = null;
    target.iv_scene = null;
    target.tv_cancel = null;
    target.iv_take = null;
    target.tvDelay = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // to the activity.
    ivPhotoView.setOnClickListener(null);
    ivPhotoView = null;
    tvLightView.setOnClickListener(null);
    tvLightView = null;
    ivSceneView.setOnClickListener(null);
    ivSceneView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    ivTakeView.setOnClickListener(null);
    ivTakeView = null;
  }
}
