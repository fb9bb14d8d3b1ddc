/*
 * Draws a pill-shaped bar: a light track across the padded area and a filled part sized by
 * progress over max, both values set together through setProgress.
 */
package com.normera.openness.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 出勤进度条：灰色底条上按 实到/应到 的比例画蓝色进度，两端圆角。
 */
public class ProgressView extends View {

    /** wrap_content 时的默认大小（dp）：细长的横条。 */
    private static final int DEFAULT_WIDTH_DP = 200;
    private static final int DEFAULT_HEIGHT_DP = 8;

    private int mProgress;
    private int mMax;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(0xFFE8ECF5);
        mProgressPaint.setColor(0xFF2D5BFF);
    }

    /**
     * @param progress 实到人数
     * @param max      应到人数
     */
    public void setProgress(int progress, int max) {
        mProgress = progress;
        mMax = max;
        // Redraws only; the measured size does not depend on progress.
        invalidate();
    }

    /**
     * 精确尺寸（match_parent 或 dp 值）照用；wrap_content 取默认大小（加内边距，且不小于 minWidth/minHeight），
     * 但不超出父布局给的范围。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size plus padding, and not below the minimum size; for example, at density 2
        // with no padding the result is 400x16 px.
        int width = Math.max(getSuggestedMinimumWidth(),
                (int) (DEFAULT_WIDTH_DP * density + 0.5f) + getPaddingLeft() + getPaddingRight());
        int height = Math.max(getSuggestedMinimumHeight(),
                (int) (DEFAULT_HEIGHT_DP * density + 0.5f) + getPaddingTop() + getPaddingBottom());
        // resolveSize keeps EXACTLY sizes and caps AT_MOST ones at the parent's limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the bar height as the corner radius makes both ends fully round.
        float radius = (bottom - top) / 2f;
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint);
        // A max or progress of zero or less draws only the track, which also avoids dividing by
        // zero.
        if (mMax > 0 && mProgress > 0) {
            // Progress above max is clamped: 30 of 40 fills three quarters, and 50 of 40 fills it
            // all.
            float ratio = Math.min(mProgress, mMax) / (float) mMax;
            mRect.set(left, top, left + (right - left) * ratio, bottom);
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
