/*
 * Connects EasyMainActivity's vp field to the ViewPager with id main_viewPager, and clears it
 * again on unbind. The one-argument constructor searches the activity window's decor view.
 */
package com.normera.openness.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normera.openness.android.R;

public class EasyMainActivity_ViewBinding implements Unbinder {
  private EasyMainActivity target;

  @UiThread
  public EasyMainActivity_ViewBinding(EasyMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EasyMainActivity_ViewBinding(EasyMainActivity target, View source) {
    this.target = target;

    target.vp = Utils.findRequiredViewAsType(source, R.id.main_viewPager, "field 'vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EasyMainActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
  }
}
