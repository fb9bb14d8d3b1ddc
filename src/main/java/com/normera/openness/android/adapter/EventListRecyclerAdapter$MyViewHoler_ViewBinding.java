/*
 * Connects each view field of the event list row holder to its view in an inflated row, and later
 * clears them. The constructor stores the holder and fills its eighteen fields from the row by id.
 * unbind releases the holder by nulling the same fields and the stored reference, so it can run
 * only once for each binding.
 */
package com.normera.openness.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normera.openness.android.R;

public class EventListRecyclerAdapter$MyViewHoler_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; it becomes null once unbind has run, which is how a second
   * unbind is detected.
   */
  private EventListRecyclerAdapter.MyViewHoler target;

  @UiThread
  public EventListRecyclerAdapter$MyViewHoler_ViewBinding(EventListRecyclerAdapter.MyViewHoler target,
      View source) {
    this.target = target;

    // Each lookup searches the row for the id and casts the view to the given class. A missing id
    // or a view of another type throws, with the quoted field name in the message, so the row
    // layout must contain every id listed here.
    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'eventTitle'", TextView.class);
    target.eventImage = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'eventImage'", ImageView.class);
    target.eventLocation = Utils.findRequiredViewAsType(source, R.id.event_location, "field 'eventLocation'", TextView.class);
    target.eventReportPerson = Utils.findRequiredViewAsType(source, R.id.event_reportPerson, "field 'eventReportPerson'", TextView.class);
    target.eventGridName = Utils.findRequiredViewAsType(source, R.id.event_gridName, "field 'eventGridName'", TextView.class);
    target.eventTime = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'eventTime'", TextView.class);
    target.eventCode = Utils.findRequiredViewAsType(source, R.id.event_code, "field 'eventCode'", TextView.class);
    target.eventDetail = Utils.findRequiredViewAsType(source, R.id.event_detail, "field 'eventDetail'", TextView.class);
    target.eventStatus = Utils.findRequiredViewAsType(source, R.id.event_status, "field 'eventStatus'", TextView.class);
    target.eventDown = Utils.findRequiredViewAsType(source, R.id.event_down, "field 'eventDown'", LinearLayout.class);
    target.eventOver = Utils.findRequiredViewAsType(source, R.id.event_over, "field 'eventOver'", LinearLayout.class);
    target.eventHandle = Utils.findRequiredViewAsType(source, R.id.event_handle, "field 'eventHandle'", LinearLayout.class);
    target.eventChange = Utils.findRequiredViewAsType(source, R.id.event_change, "field 'eventChange'", LinearLayout.class);
    target.eventUp = Utils.findRequiredViewAsType(source, R.id.event_up, "field 'eventUp'", LinearLayout.class);
    target.eventAssitanHandle = Utils.findRequiredViewAsType(source, R.id.event_assitant_handle, "field 'eventAssitanHandle'", LinearLayout.class);
    // This field is filled from the event_down_again id, while the event_down id goes to eventDown
    // above.
    target.eventDownTv = Utils.findRequiredViewAsType(source, R.id.event_down_again, "field 'eventDownTv'", TextView.class);
    target.eventHandleTv = Utils.findRequiredViewAsType(source, R.id.event_handle_tv, "field 'eventHandleTv'", TextView.class);
    target.eventItem = Utils.findRequiredViewAsType(source, R.id.event_item, "field 'eventItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventListRecyclerAdapter.MyViewHoler target = this.target;
    // A second call finds the target already cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before touching the fields marks this binding as used.
    this.target = null;

    // Nulls the same eighteen fields the constructor filled, so the holder keeps no view after
    // unbinding.
    target.eventTitle = null;
    target.eventImage = null;
    target.eventLocation = null;
    target.eventReportPerson = null;
    target.eventGridName = null;
    target.eventTime = null;
    target.eventCode = null;
    target.eventDetail = null;
    target.eventStatus = null;
    target.eventDown = null;
    target.eventOver = null;
    target.eventHandle = null;
    target.eventChange = null;
    target.eventUp = null;
    target.eventAssitanHandle = null;
    target.eventDownTv = null;
    target.eventHandleTv = null;
    target.eventItem = null;
  }
}
