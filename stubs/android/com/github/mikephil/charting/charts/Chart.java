/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): what the pie and
 * bar chart views share. A view that draws its data (or the no-data text while it has none)
 * inside its size less the padding and the extra offsets, and reports a tap: the bar or slice
 * under the finger is selected and given to the OnChartValueSelectedListener, a tap on nothing
 * clears the selection and calls onNothingSelected. There are no drag, zoom or rotate gestures.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    protected Highlight[] mIndicesToHighlight;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String mNoDataText = "No chart data available.";
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mHighlightPerTap = true;
    // extra space (dp) kept free around the chart: left, top, right, bottom
    private final float[] mExtraOffsets = new float[4];

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    /** The chart is never dragged here, so there is nothing to slow down. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /** Selects the given values (null: none), as a tap would, without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    protected boolean isHighlighted(float x, int dataSetIndex) {
        if (mIndicesToHighlight == null) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && h.getX() == x && h.getDataSetIndex() == dataSetIndex) {
                return true;
            }
        }
        return false;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The area the data is drawn in, also handed to value formatters. */
    protected RectF contentRect() {
        RectF rect = mViewPortHandler.getContentRect();
        rect.set(getPaddingLeft() + dp(mExtraOffsets[0]), getPaddingTop() + dp(mExtraOffsets[1]),
                getWidth() - getPaddingRight() - dp(mExtraOffsets[2]),
                getHeight() - getPaddingBottom() - dp(mExtraOffsets[3]));
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF content = contentRect();
        if (mData == null) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                mPaint.setColor(Color.rgb(247, 189, 51));
                mPaint.setTextSize(dp(12));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, content.centerX(), content.centerY(), mPaint);
            }
            return;
        }
        drawChart(canvas, content);
    }

    protected abstract void drawChart(Canvas canvas, RectF content);

    /** The bar or slice at this point of the view, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract Entry getEntryForHighlight(Highlight highlight);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || !mHighlightPerTap) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                if (h == null) {
                    highlightValues(null);
                    if (mSelectionListener != null) {
                        mSelectionListener.onNothingSelected();
                    }
                } else {
                    highlightValues(new Highlight[]{h});
                    if (mSelectionListener != null) {
                        mSelectionListener.onValueSelected(getEntryForHighlight(h), h);
                    }
                }
                performClick();
                return true;
            default:
                return true;
        }
    }
}
