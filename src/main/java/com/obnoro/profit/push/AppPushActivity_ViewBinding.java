/*
 * Connects AppPushActivity's nine switch fields to views in its layout, and clears them again. The
 * one-argument constructor searches the activity's decor view, and the two-argument one searches
 * the given view. Utils.findRequiredViewAsType throws when an id is missing or its view is not a
 * SwitchCompat. unbind nulls the fields and works once per binding.
 */
package com.obnoro.profit.push;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnoro.profit.R;

public class AppPushActivity_ViewBinding implements Unbinder {
  private AppPushActivity target;

  @UiThread
  public AppPushActivity_ViewBinding(AppPushActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppPushActivity_ViewBinding(AppPushActivity target, View source) {
    this.target = target;

    target.sc_call = Utils.findRequiredViewAsType(source, R.id.sc_call, "field 'sc_call'", SwitchCompat.class);
    target.sc_sms = Utils.findRequiredViewAsType(source, R.id.sc_sms, "field 'sc_sms'", SwitchCompat.class);
    target.sc_fb = Utils.findRequiredViewAsType(source, R.id.sc_fb, "field 'sc_fb'", SwitchCompat.class);
    target.sc_tw = Utils.findRequiredViewAsType(source, R.id.sc_tw, "field 'sc_tw'", SwitchCompat.class);
    target.sc_wechat = Utils.findRequiredViewAsType(source, R.id.sc_wechat, "field 'sc_wechat'", SwitchCompat.class);
    target.sc_qq = Utils.findRequiredViewAsType(source, R.id.sc_qq, "field 'sc_qq'", SwitchCompat.class);
    target.sc_line = Utils.findRequiredViewAsType(source, R.id.sc_line, "field 'sc_line'", SwitchCompat.class);
    target.sc_instagram = Utils.findRequiredViewAsType(source, R.id.sc_instagram, "field 'sc_instagram'", SwitchCompat.class);
    // The sc_whatsapp view id is assigned to the field named sc_whatapp.
    target.sc_whatapp = Utils.findRequiredViewAsType(source, R.id.sc_whatsapp, "field 'sc_whatapp'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppPushActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sc_call = null;
    target.sc_sms = null;
    target.sc_fb = null;
    target.sc_tw = null;
    target.sc_wechat = null;
    target.sc_qq = null;
    target.sc_line = null;
    target.sc_instagram = null;
    target.sc_whatapp = null;
  }
}
