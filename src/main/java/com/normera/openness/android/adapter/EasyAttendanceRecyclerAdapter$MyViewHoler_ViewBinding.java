/*
 * Wires the seven view fields of an EasyAttendanceRecyclerAdapter.MyViewHoler to views found by ID
 * under the row's source view, and nulls them again in unbind. Each lookup fails with an exception
 * naming the quoted field if the ID is absent or, for typed lookups, of the wrong class. The
 * constructor must run before the holder's fields are used, and unbind may run only once per
 * binding.
 */
package com.normera.openness.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normera.openness.android.R;

public class EasyAttendanceRecyclerAdapter$MyViewHoler_ViewBinding implements Unbinder {
  private EasyAttendanceRecyclerAdapter.MyViewHoler target;

  @UiThread
  public EasyAttendanceRecyclerAdapter$MyViewHoler_ViewBinding(EasyAttendanceRecyclerAdapter.MyViewHoler target,
      View source) {
    this.target = target;

    target.clockInTime = Utils.findRequiredViewAsType(source, R.id.clock_in_time, "field 'clockInTime'", TextView.class);
    target.clockOutTime = Utils.findRequiredViewAsType(source, R.id.clock_out_time, "field 'clockOutTime'", TextView.class);
    target.clockInStatus = Utils.findRequiredViewAsType(source, R.id.clock_in_status, "field 'clockInStatus'", TextView.class);
    target.clockOutStatus = Utils.findRequiredViewAsType(source, R.id.clock_out_status, "field 'clockOutStatus'", TextView.class);
    target.clockInIcon = Utils.findRequiredViewAsType(source, R.id.clock_in_status_icon, "field 'clockInIcon'", ImageView.class);
    target.clockOutIcon = Utils.findRequiredViewAsType(source, R.id.clock_out_status_icon, "field 'clockOutIcon'", ImageView.class);
    // The "boot" view is typed as a plain View, so it is looked up without a class check.
    target.view = Utils.findRequiredView(source, R.id.boot, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EasyAttendanceRecyclerAdapter.MyViewHoler target = this.target;
    // Clearing target first means a second unbind call finds null and throws instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clockInTime = null;
    target.clockOutTime = null;
    target.clockInStatus = null;
    target.clockOutStatus = null;
    target.clockInIcon = null;
    target.clockOutIcon = null;
    target.view = null;
  }
}
