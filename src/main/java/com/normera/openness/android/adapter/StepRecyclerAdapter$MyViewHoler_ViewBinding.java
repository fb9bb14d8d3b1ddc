/*
 * Connects the three text views of a StepRecyclerAdapter row holder to their layout ids and
 * releases them again. The constructor looks each view up in the inflated row and assigns it
 * straight into the holder's public fields. unbind nulls those same fields and clears the
 * binding's own reference.
 */
package com.normera.openness.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normera.openness.android.R;

public class StepRecyclerAdapter$MyViewHoler_ViewBinding implements Unbinder {
  private StepRecyclerAdapter.MyViewHoler target;

  @UiThread
  public StepRecyclerAdapter$MyViewHoler_ViewBinding(StepRecyclerAdapter.MyViewHoler target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the row lacks the id or the view has the wrong
    // type, so the field is never left silently null.
    target.rank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rank'", TextView.class);
    target.step = Utils.findRequiredViewAsType(source, R.id.step, "field 'step'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StepRecyclerAdapter.MyViewHoler target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rank = null;
    target.step = null;
    target.name = null;
  }
}
