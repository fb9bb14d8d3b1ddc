/*
 * Binds an EventDetalisSuperviseActivity to its layout with Butter Knife. The constructor looks up
 * each view by resource id and stores it in the activity's fields. It also attaches debouncing
 * click listeners to five views, and each one forwards to the activity's onClick. unbind undoes
 * this by nulling the activity's fields and detaching those listeners, and it may run only once
 * per binding. Binding must happen on the UI thread after the activity's content view is set,
 * because every lookup is required.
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

public class EventDetalisSuperviseActivity_ViewBinding implements Unbinder {
    /**
     * Held so unbind can clear the activity's fields; setting it to null in unbind marks this
     * binding as cleared.
     */
    private EventDetalisSuperviseActivity target;

    /**
     * This and the four View fields below keep the click-bound views so unbind can remove their
     * listeners, including views the activity has no field for.
     */
    private View backIconView;

    private View handleButtonView;

    private View locationView;

    private View rePhoneView;

    private View scrollTopView;

    @UiThread
    public EventDetalisSuperviseActivity_ViewBinding(EventDetalisSuperviseActivity target) {
        // Uses the window's decor view as the search root, so the views are found anywhere in the
        // activity's layout; with no content view set yet, the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EventDetalisSuperviseActivity_ViewBinding(final EventDetalisSuperviseActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class; the quoted field name only appears in that error message.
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
        // Fetched as a plain View first so the same reference can both fill mScrollTop after the
        // cast and receive the click listener.
        view = Utils.findRequiredView(source, R.id.scroll_top_image, "field 'mScrollTop' and method 'onClick'");
        target.mScrollTop = Utils.castView(view, R.id.scroll_top_image, "field 'mScrollTop'", ImageView.class);
        scrollTopView = view;
        // The debouncing listener ignores clicks until it is re-enabled on the main thread, so a
        // fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All five listeners call the same onClick, so the activity has to tell the source
                // apart, for example by the view's id.
                target.onClick(p0);
            }
        });
        target.mImageLayout = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'mImageLayout'", AutoNewLineLayout.class);
        // Bound only for clicks, with no field on the activity; the view is kept solely in
        // backIconView for unbind.
        view = Utils.findRequiredView(source, R.id.back_icon, "method 'onClick'");
        backIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.handle_button, "method 'onClick'");
        handleButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.location, "method 'onClick'");
        locationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_phone, "method 'onClick'");
        rePhoneView = view;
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
        // Reading target into a local and nulling the field first makes a second unbind call fail
        // fast instead of clearing fields twice.
        EventDetalisSuperviseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point any code in the activity that touches these view fields gets a
        // NullPointerException, so unbind belongs at the end of the view lifecycle.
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

        // Detaches each listener because the anonymous listeners capture target, so a view left
        // with its listener would still reach the activity.
        scrollTopView.setOnClickListener(null);
        scrollTopView = null;
        backIconView.setOnClickListener(null);
        backIconView = null;
        handleButtonView.setOnClickListener(null);
        handleButtonView = null;
        locationView.setOnClickListener(null);
        locationView = null;
        rePhoneView.setOnClickListener(null);
        rePhoneView = null;
    }
}
