/*
 * Connects StepRankActivity to its layout: the constructor looks up the three annotated views,
 * assigns them to the activity's fields and routes clicks on back_icon to the activity's onClick.
 * unbind reverses this by clearing the fields and the listener, and may run only once per binding.
 */
package com.normera.openness.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normera.openness.android.R;

public class StepRankActivity_ViewBinding implements Unbinder {
  private StepRankActivity target;

  private View backIconView;

  @UiThread
  public StepRankActivity_ViewBinding(StepRankActivity target) {
    // Without an explicit root, views are searched in the window's decor view, so this must run
    // after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StepRankActivity_ViewBinding(final StepRankActivity target, View source) {
    this.target = target;

    View view;
    target.todyStep = Utils.findRequiredViewAsType(source, R.id.tody_step, "field 'todyStep'", TextView.class);
    target.rankTv = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rankTv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.step_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The back icon must exist in the layout; a missing required view makes this lookup throw.
    view = Utils.findRequiredView(source, R.id.back_icon, "method 'onClick'");
    backIconView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before passing
    // one on to onClick.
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
    StepRankActivity target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.todyStep = null;
    target.rankTv = null;
    target.mRecyclerView = null;

    backIconView.setOnClickListener(null);
    backIconView = null;
  }
}
