/*
 * Connects ChangeShiftDetailsActivity's annotated fields and click handlers to views through
 * ButterKnife, and undoes that in unbind. The constructor looks up each required view under the
 * given root and assigns it to the activity. It keeps the two clickable views in fields and sends
 * their clicks to the activity's onClick. unbind nulls all of these, and it can succeed only once
 * per binding.
 */
package com.normera.openness.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normera.openness.android.R;
import com.normera.openness.android.view.CustomExpandableListView;

public class ChangeShiftDetailsActivity_ViewBinding implements Unbinder {
  private ChangeShiftDetailsActivity target;

  private View view2131296419;

  private View view2131297059;

  @UiThread
  public ChangeShiftDetailsActivity_ViewBinding(ChangeShiftDetailsActivity target) {
    // With only the activity given, lookups start from the window's decor view, which holds the
    // content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeShiftDetailsActivity_ViewBinding(final ChangeShiftDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not of the stated type; the
    // quoted text names the field in that error.
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.detail_list, "field 'expandableListView'", CustomExpandableListView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'mNameTV'", TextView.class);
    target.mOrganizationTV = Utils.findRequiredViewAsType(source, R.id.person_organization, "field 'mOrganizationTV'", TextView.class);
    target.mCreateNameTV = Utils.findRequiredViewAsType(source, R.id.create_name, "field 'mCreateNameTV'", TextView.class);
    target.mCreateDateTV = Utils.findRequiredViewAsType(source, R.id.create_date, "field 'mCreateDateTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_icon, "method 'onClick'");
    view2131296419 = view;
    // The debouncing listener drops a click that follows another one too closely, so a quick
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_grid, "method 'onClick'");
    view2131297059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeShiftDetailsActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableListView = null;
    target.mNameTV = null;
    target.mOrganizationTV = null;
    target.mCreateNameTV = null;
    target.mCreateDateTV = null;

    view2131296419.setOnClickListener(null);
    view2131296419 = null;
    view2131297059.setOnClickListener(null);
    view2131297059 = null;
  }
}
