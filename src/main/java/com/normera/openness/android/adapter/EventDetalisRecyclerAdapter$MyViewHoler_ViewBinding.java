/*
 * Binds the five views of an event-detail row holder to their layout ids and later releases them.
 * The constructor looks up each view inside the given source view and stores it in the matching
 * holder field, failing at once if a required id is missing or has the wrong type. unbind nulls
 * the same fields and may succeed only once per binding.
 */
package com.normera.openness.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normera.openness.android.R;
import com.normera.openness.android.view.AutoNewLineLayout;

public class EventDetalisRecyclerAdapter$MyViewHoler_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were filled; it is set to null by unbind, which marks this binding as
   * cleared.
   */
  private EventDetalisRecyclerAdapter.MyViewHoler target;

  @UiThread
  public EventDetalisRecyclerAdapter$MyViewHoler_ViewBinding(EventDetalisRecyclerAdapter.MyViewHoler target,
      View source) {
    this.target = target;

    target.sponsorName = Utils.findRequiredViewAsType(source, R.id.sponsorName, "field 'sponsorName'", TextView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.receiverName = Utils.findRequiredViewAsType(source, R.id.receiverName, "field 'receiverName'", TextView.class);
    target.eventTime = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'eventTime'", TextView.class);
    target.mImageLayout = Utils.findRequiredViewAsType(source, R.id.event_upload_image, "field 'mImageLayout'", AutoNewLineLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventDetalisRecyclerAdapter.MyViewHoler target = this.target;
    // A second unbind finds the null left by the first and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sponsorName = null;
    target.tip = null;
    target.receiverName = null;
    target.eventTime = null;
    target.mImageLayout = null;
  }
}
