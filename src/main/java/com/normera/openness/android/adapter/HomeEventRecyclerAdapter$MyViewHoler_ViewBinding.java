/*
 * Connects the four view fields of the home event row holder to views in the row by id, and clears
 * them again on unbind, which can run only once.
 */
package com.normera.openness.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normera.openness.android.R;

public class HomeEventRecyclerAdapter$MyViewHoler_ViewBinding implements Unbinder {
  private HomeEventRecyclerAdapter.MyViewHoler target;

  @UiThread
  public HomeEventRecyclerAdapter$MyViewHoler_ViewBinding(HomeEventRecyclerAdapter.MyViewHoler target,
      View source) {
    this.target = target;

    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'eventTitle'", TextView.class);
    target.eventLocation = Utils.findRequiredViewAsType(source, R.id.event_location, "field 'eventLocation'", TextView.class);
    target.eventTime = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'eventTime'", TextView.class);
    // eventItem comes from the home_event_item id and must be a RelativeLayout, or the lookup
    // throws with the field name in its message.
    target.eventItem = Utils.findRequiredViewAsType(source, R.id.home_event_item, "field 'eventItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeEventRecyclerAdapter.MyViewHoler target = this.target;
    // The target is nulled before the fields, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventTitle = null;
    target.eventLocation = null;
    target.eventTime = null;
    target.eventItem = null;
  }
}
