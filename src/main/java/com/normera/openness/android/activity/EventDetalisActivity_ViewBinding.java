/*
 * Wires EventDetalisActivity's views into its fields and routes clicks on five views to its
 * onClick, and undoes all of it in unbind. The two-argument constructor looks up each id under
 * source with Utils.findRequiredViewAsType or findRequiredView, which throw when a view is missing
 * or has the wrong type, naming the field or method in the message. Each clickable view is kept in
 * a field so that unbind can remove its listener. unbind works once; a second call throws
 * IllegalStateException.
 */
package com.normera.openness.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normera.openness.android.R;
import com.normera.openness.android.view.AutoNewLineLayout;

public class EventDetalisActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind, which nulls it first so that a repeated unbind is detected.
     */
    private EventDetalisActivity target;

    /**
     * One reference per view that gets a click listener; unbind uses them to detach those
     * listeners.
     */
    private View view2131297149;
    private View view2131296419;
    private View view2131296761;
    private View view2131296868;
    private View view2131297113;

    @UiThread
    public EventDetalisActivity_ViewBinding(EventDetalisActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EventDetalisActivity_ViewBinding(final EventDetalisActivity target, View source) {
        this.target = target;

        View view;
        target.type = Utils.findRequiredViewAsType(source, R.id.event_type, "field 'type'", TextView.class);
        target.code = Utils.findRequiredViewAsType(source, R.id.event_code, "field 'code'", TextView.class);
        target.location = Utils.findRequiredViewAsType(source, R.id.event_location, "field 'location'", TextView.class);
        target.gridName = Utils.findRequiredViewAsType(source, R.id.event_gridName, "field 'gridName'", TextView.class);
        target.sponsorName = Utils.findRequiredViewAsType(source, R.id.event_sponsorName, "field 'sponsorName'", TextView.class);
        target.eventTime = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'eventTime'", TextView.class);
        target.eventCategory = Utils.findRequiredViewAsType(source, R.id.event_category, "field 'eventCategory'", TextView.class);
        target.eventHandleTime = Utils.findRequiredViewAsType(source, R.id.event_handle_time, "field 'eventHandleTime'", TextView.class);
        target.eventResidueTime = Utils.findRequiredViewAsType(source, R.id.event_residue_time, "field 'eventResidueTime'", TextView.class);
        target.eventStatus = Utils.findRequiredViewAsType(source, R.id.event_status, "field 'eventStatus'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.event_desc, "field 'desc'", TextView.class);
        target.handLyout = Utils.findRequiredViewAsType(source, R.id.hand_layout, "field 'handLyout'", LinearLayout.class);
        target.mOvertimeLayout = Utils.findRequiredViewAsType(source, R.id.overtime_layout, "field 'mOvertimeLayout'", LinearLayout.class);
        target.mUnhandleLayout = Utils.findRequiredViewAsType(source, R.id.unhandle_layout, "field 'mUnhandleLayout'", LinearLayout.class);
        target.mHandleLayout = Utils.findRequiredViewAsType(source, R.id.event_handle_layout, "field 'mHandleLayout'", LinearLayout.class);
        target.mResidueLayout = Utils.findRequiredViewAsType(source, R.id.event_residue_layout, "field 'mResidueLayout'", LinearLayout.class);
        target.mConsumingLayout = Utils.findRequiredViewAsType(source, R.id.event_consuming_layout, "field 'mConsumingLayout'", LinearLayout.class);
        target.mConsumingTV = Utils.findRequiredViewAsType(source, R.id.event_consuming_time, "field 'mConsumingTV'", TextView.class);
        target.mOvertimeTV = Utils.findRequiredViewAsType(source, R.id.overtime_text, "field 'mOvertimeTV'", TextView.class);
        target.mUnhandleTV = Utils.findRequiredViewAsType(source, R.id.unhandle_text, "field 'mUnhandleTV'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.event_business_rl, "field 'mRecyclerView'", RecyclerView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.event_scroll, "field 'mScrollView'", ScrollView.class);
        // scroll_top_image is both stored in mScrollTop and made clickable, so it is found once
        // and then cast with castView instead of being looked up twice.
        view = Utils.findRequiredView(source, R.id.scroll_top_image, "field 'mScrollTop' and method 'onClick'");
        target.mScrollTop = Utils.castView(view, R.id.scroll_top_image, "field 'mScrollTop'", ImageView.class);
        view2131297149 = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks; each accepted click passes
        // the clicked view to target.onClick, which has to tell the five sources apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mImageLayout = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'mImageLayout'", AutoNewLineLayout.class);
        // back_icon, handle_button, location and re_phone are only wired for clicks and are not
        // stored in any activity field.
        view = Utils.findRequiredView(source, R.id.back_icon, "method 'onClick'");
        view2131296419 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.handle_button, "method 'onClick'");
        view2131296761 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // R.id.location is the clickable view, and is a different id from event_location, which
        // fills the location field above.
        view = Utils.findRequiredView(source, R.id.location, "method 'onClick'");
        view2131296868 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_phone, "method 'onClick'");
        view2131297113 = view;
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
        EventDetalisActivity target = this.target;
        // Copying target to a local and nulling the field first makes a second unbind fail fast
        // instead of nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every bound field drops the activity's references to its views.
        target.type = null;
        target.code = null;
        target.location = null;
        target.gridName = null;
        target.sponsorName = null;
        target.eventTime = null;
        target.eventCategory = null;
        target.eventHandleTime = null;
        target.eventResidueTime = null;
        target.eventStatus = null;
        target.desc = null;
        target.handLyout = null;
        target.mOvertimeLayout = null;
        target.mUnhandleLayout = null;
        target.mHandleLayout = null;
        target.mResidueLayout = null;
        target.mConsumingLayout = null;
        target.mConsumingTV = null;
        target.mOvertimeTV = null;
        target.mUnhandleTV = null;
        target.mRecyclerView = null;
        target.mScrollView = null;
        target.mScrollTop = null;
        target.mImageLayout = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // back into the unbound activity.
        view2131297149.setOnClickListener(null);
        view2131297149 = null;
        view2131296419.setOnClickListener(null);
        view2131296419 = null;
        view2131296761.setOnClickListener(null);
        view2131296761 = null;
        view2131296868.setOnClickListener(null);
        view2131296868 = null;
        view2131297113.setOnClickListener(null);
        view2131297113 = null;
    }
}
