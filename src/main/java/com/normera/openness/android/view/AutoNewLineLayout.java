/*
 * Flow layout that places children left to right and wraps to a new row when the next child would
 * exceed the width. onMeasure sizes the group and onLayout positions the children using the same
 * wrap rule. The two must stay in step, or children land outside the measured area. The
 * layout-params overrides give every child MarginLayoutParams, which both passes cast to.
 */
package com.normera.openness.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局：子控件从左到右排列，一行放不下时换到下一行。
 * 子控件的外边距(margin)计入所占空间。
 */
public class AutoNewLineLayout extends ViewGroup {

    public AutoNewLineLayout(Context context) {
        this(context, null);
    }

    public AutoNewLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoNewLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        // 宽度不限时只排一行
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - paddingH;

        // Running totals: the current row's width and tallest child, plus the widest finished row
        // and the summed height of finished rows.
        int lineWidth = 0, lineHeight = 0;
        int maxWidth = 0, totalHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children take no space, while INVISIBLE ones still do.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Passing the parent's specs with no used space lets each child be as wide as the
            // parent minus padding and margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 check keeps a child wider than the row on an empty row instead of
            // leaving a blank one. For example, with 300 available and children 120, 120 and 100
            // wide, the first two fill 240; the third would reach 340, so it starts row two.
            if (lineWidth > 0 && lineWidth + cw > available) {
                //换行
                maxWidth = Math.max(maxWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // Folds in the last row, which the loop never closes. With no visible children both totals
        // stay 0 and only padding counts.
        maxWidth = Math.max(maxWidth, lineWidth);
        totalHeight += lineHeight;

        // An exact width is kept; otherwise the content width plus padding is used, capped by any
        // AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(maxWidth + paddingH, widthMeasureSpec);
        int height = resolveSize(totalHeight + paddingV, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the final width. That width is the exact one from onMeasure, or with
        // wrap_content the widest row, so the same row breaks recur.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop();
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap rule as onMeasure, including keeping an oversized child on an empty row.
            if (x > 0 && x + cw > available) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child inside its slot, while x advances by the full slot width
            // including both margins.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get margin params, so their layout_margin attributes are
        // read.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for plain LayoutParams makes ViewGroup convert them through
        // generateLayoutParams(LayoutParams) when a child is added, so the casts in onMeasure and
        // onLayout hold.
        return p instanceof MarginLayoutParams;
    }
}
