/*
 * In vertical orientation, measures every adapter item itself, so the RecyclerView is as tall as
 * all its items together and a scrolling parent does the scrolling; horizontal orientation keeps
 * the default measuring.
 */
package com.normera.openness.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 嵌在 ScrollView 中使用的竖直 LinearLayoutManager：逐条测量所有条目，
 * RecyclerView 的高度为全部条目高度之和（高度为 EXACTLY 时仍按给定高度），所有行都显示出来，由外层滚动。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    private final Rect mDecorInsets = new Rect();

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Returning false for vertical makes RecyclerView call the onMeasure below instead of its own
     * auto-measure.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        // 横向时仍用默认测量
        return getOrientation() != VERTICAL;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (getOrientation() != VERTICAL) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = 0;
        int height = 0;
        int count = state.getItemCount();
        for (int i = 0; i < count; i++) {
            // Each item is fetched, bound and measured once per pass, then handed back to the
            // recycler so layout can reuse it.
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, mDecorInsets);
            int horizontal = p.leftMargin + p.rightMargin + mDecorInsets.left + mDecorInsets.right;
            int vertical = p.topMargin + p.bottomMargin + mDecorInsets.top + mDecorInsets.bottom;
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, paddingH + horizontal, p.width);
            // Height is measured unconstrained, so each item reports its full wrap_content height.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(unspecified, paddingV + vertical, p.height);
            child.measure(childWidthSpec, childHeightSpec);
            width = Math.max(width, child.getMeasuredWidth() + horizontal);
            // Example: three items 48px tall with a 2px bottom decoration, plus 8px top and bottom
            // padding, sum to 3*(48+2)+16 = 166.
            height += child.getMeasuredHeight() + vertical;
            recycler.recycleView(child);
        }
        width = chooseSize(widthSpec, width + paddingH, getMinimumWidth());
        // EXACTLY keeps the given height; otherwise the full sum is used, even above an AT_MOST
        // limit.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec);
        } else {
            height = Math.max(height + paddingV, getMinimumHeight());
        }
        setMeasuredDimension(width, height);
    }
}
