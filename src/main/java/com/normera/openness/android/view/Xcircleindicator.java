/*
 * Draws a row of page dots centred in the view: setPageTotalCount sets how many and relayouts,
 * setCurrentPage picks the opaque one, onMeasure sizes the view to fit the row and onDraw paints
 * it.
 */
package com.normera.openness.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片页码圆点：共 total 个圆点横向居中排列，当前页为实心白点，其余为半透明白点。
 */
public class Xcircleindicator extends View {

    private int mTotal;
    private int mCurrent;
    /**
     * Dot radius and gap are 4 dp and 8 dp, turned into pixels once with the screen density.
     */
    private final float mRadius;
    private final float mSpace;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Xcircleindicator(Context context) {
        this(context, null);
    }

    public Xcircleindicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mSpace = 8 * density;
    }

    public void setPageTotalCount(int total) {
        mTotal = total;
        // The measured width depends on the count, so a new layout pass is needed and not just a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int page) {
        mCurrent = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Row width is dots times diameter plus one gap between each pair; 3 dots at density 2
        // give 3*16 + 2*16 = 80 px before padding, and Math.max keeps a zero count at padding
        // only.
        int width = (int) (mTotal * mRadius * 2 + Math.max(mTotal - 1, 0) * mSpace) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTotal <= 0) {
            return;
        }
        float total = mTotal * mRadius * 2 + (mTotal - 1) * mSpace;
        float x = (getWidth() - total) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mTotal; i++) {
            // A current page outside 0..total-1 leaves every dot dimmed.
            mPaint.setColor(i == mCurrent ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mSpace;
        }
    }
}
