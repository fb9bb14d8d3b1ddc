/*
 * Connects a HomeFragment to the views of its inflated layout: the constructor looks up each
 * required view by id in source, casts it and stores it in a fragment field. It also attaches a
 * debouncing click listener to five views, and all five forward to the fragment's single onClick.
 * It keeps its own references to those clicked views so that unbind can detach their listeners
 * later. unbind clears everything the constructor set and may run only once per binding.
 */
package com.normera.openness.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.normera.openness.android.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private HomeFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the same view instance is also
   * assigned to target.attendanceBtn.
   */
  private View attendanceBtnView;

  private View dataLayoutView;

  private View eventUploadLayoutView;

  private View stepLayoutView;

  private View attenceDayDataView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when the id is absent from source
    // or the view is not of the given class.
    target.mSwipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'mSwipeToLoadLayout'", SwipeToLoadLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_event_rl, "field 'mRecyclerView'", RecyclerView.class);
    target.stepNumber = Utils.findRequiredViewAsType(source, R.id.home_step_number, "field 'stepNumber'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.home_user_name, "field 'userName'", TextView.class);
    target.merchantName = Utils.findRequiredViewAsType(source, R.id.home_user_merchantName, "field 'merchantName'", TextView.class);
    target.postName = Utils.findRequiredViewAsType(source, R.id.home_user_postName, "field 'postName'", TextView.class);
    target.workName = Utils.findRequiredViewAsType(source, R.id.home_user_work, "field 'workName'", TextView.class);
    target.attenceDay = Utils.findRequiredViewAsType(source, R.id.attence_day, "field 'attenceDay'", TextView.class);
    target.upCount = Utils.findRequiredViewAsType(source, R.id.up_event_count, "field 'upCount'", TextView.class);
    target.eventCount = Utils.findRequiredViewAsType(source, R.id.event_not_hand, "field 'eventCount'", TextView.class);
    // A view that is both a field and a click target is found once and then cast, so the field and
    // the listener share the same instance.
    view = Utils.findRequiredView(source, R.id.attendance_btn, "field 'attendanceBtn' and method 'onClick'");
    target.attendanceBtn = Utils.castView(view, R.id.attendance_btn, "field 'attendanceBtn'", Button.class);
    attendanceBtnView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClick; every
    // bound view passes itself on, so target.onClick must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.data_monitor, "field 'dataLayout' and method 'onClick'");
    target.dataLayout = Utils.castView(view, R.id.data_monitor, "field 'dataLayout'", RelativeLayout.class);
    dataLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view and the next two are only click targets, so no fragment field receives them.
    view = Utils.findRequiredView(source, R.id.event_upload_layout, "method 'onClick'");
    eventUploadLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.step_layout, "method 'onClick'");
    stepLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.attence_day_data, "method 'onClick'");
    attenceDayDataView = view;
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
    // Copies target to a local first so the fragment's fields can still be cleared after
    // this.target is nulled.
    HomeFragment target = this.target;
    // A second call finds target null and throws, instead of failing on the already-nulled view
    // fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the view hierarchy be released while the fragment
    // object lives on.
    target.mSwipeToLoadLayout = null;
    target.mRecyclerView = null;
    target.stepNumber = null;
    target.userName = null;
    target.merchantName = null;
    target.postName = null;
    target.workName = null;
    target.attenceDay = null;
    target.upCount = null;
    target.eventCount = null;
    target.attendanceBtn = null;
    target.dataLayout = null;

    // Removing each listener also drops the anonymous listener, which holds a reference to target,
    // from the view.
    attendanceBtnView.setOnClickListener(null);
    attendanceBtnView = null;
    dataLayoutView.setOnClickListener(null);
    dataLayoutView = null;
    eventUploadLayoutView.setOnClickListener(null);
    eventUploadLayoutView = null;
    stepLayoutView.setOnClickListener(null);
    stepLayoutView = null;
    attenceDayDataView.setOnClickListener(null);
    attenceDayDataView = null;
  }
}
