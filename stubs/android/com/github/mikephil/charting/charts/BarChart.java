/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): a bar chart view.
 * It draws each entry as a bar from the y axis' minimum up to its value, the value above the bar,
 * the x labels below (through the x axis' formatter), the left axis' labels and grid lines, and
 * a tapped bar darkened.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart<BarData> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();

    // ranges of the last layout: x in entry units, y in value units, step between y labels
    private float mMinX;
    private float mMaxX;
    private float mMinY;
    private float mMaxY;
    private float mStepY;
    private final RectF mBarArea = new RectF();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    // There are no zoom gestures here; these settings change nothing.
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    /** Works out the ranges and the area the bars take up within the content rect. */
    private void calculate(RectF content) {
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = 0f;
        float maxY = 0f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            minX = 0f;
            maxX = 0f;
        }
        float half = Math.max(0.5f, mData.getBarWidth() / 2f);
        mMinX = minX - half;
        mMaxX = maxX + half;
        mMinY = mAxisLeft.hasAxisMinimum() ? mAxisLeft.getAxisMinimum() : minY;
        float granularity = mAxisLeft.getGranularity();
        int steps = Math.max(1, mAxisLeft.getLabelCount() - 1);
        float step = niceStep(Math.max((maxY - mMinY) / steps, granularity));
        if (granularity > 0f) {
            step = (float) Math.ceil(step / granularity) * granularity;
        }
        mStepY = step;
        mMaxY = mMinY + (float) Math.ceil((maxY - mMinY) / step) * step;
        if (mMaxY <= mMinY) {
            mMaxY = mMinY + step;
        }

        float textSize = dp(10);
        mPaint.setTextSize(textSize);
        float left = content.left;
        float right = content.right;
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            left += mPaint.measureText(mAxisLeft.getFormattedLabel(mMaxY)) + dp(6);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            // The right axis only takes up room here; its labels and grid lines are never drawn,
            // unlike MPAndroidChart, which draws a right axis by default.
            right -= mPaint.measureText(mAxisLeft.getFormattedLabel(mMaxY)) + dp(6);
        }
        float bottom = content.bottom;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            bottom -= textSize * 1.8f;
        }
        // room for the value written above the highest bar
        float top = content.top + dp(mData.getValueTextSize()) * 1.5f;
        mBarArea.set(left, top, right, bottom);
    }

    /** A step of 1, 2 or 5 times a power of ten, at least the given one. */
    private static float niceStep(float raw) {
        if (raw <= 0f) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double residual = raw / magnitude;
        double nice = residual <= 1 ? 1 : residual <= 2 ? 2 : residual <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    private float xToPx(float x) {
        return mBarArea.left + (x - mMinX) / (mMaxX - mMinX) * mBarArea.width();
    }

    private float yToPx(float y) {
        return mBarArea.bottom - (y - mMinY) / (mMaxY - mMinY) * mBarArea.height();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        calculate(content);
        float textSize = dp(10);
        mPaint.setStrokeWidth(dp(1) / 2f);

        // left axis: grid lines and labels
        if (mAxisLeft.isEnabled()) {
            for (float y = mMinY; y <= mMaxY + mStepY / 1000f; y += mStepY) {
                float py = yToPx(y);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(mBarArea.left, py, mBarArea.right, py, mPaint);
                }
                if (mAxisLeft.isDrawLabelsEnabled()) {
                    mPaint.setColor(Color.DKGRAY);
                    mPaint.setTextSize(textSize);
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(mAxisLeft.getFormattedLabel(y), mBarArea.left - dp(4), py + textSize / 3f, mPaint);
                }
            }
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(mBarArea.left, mBarArea.top, mBarArea.left, mBarArea.bottom, mPaint);
        }

        // x axis: line, grid lines and labels at every granularity step
        if (mXAxis.isEnabled()) {
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(mBarArea.left, mBarArea.bottom, mBarArea.right, mBarArea.bottom, mPaint);
            float step = mXAxis.getGranularity() > 0f ? mXAxis.getGranularity() : 1f;
            float first = (float) Math.ceil((mMinX + 0.5f) / step) * step;
            int count = (int) Math.floor((mMaxX - 0.5f - first) / step) + 1;
            int labelCount = Math.max(1, mXAxis.getLabelCount());
            if (count > labelCount) {
                step = step * (float) Math.ceil((double) count / labelCount);
            }
            for (float x = first; x <= mMaxX - 0.5f + step / 1000f; x += step) {
                float px = xToPx(x);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(px, mBarArea.top, px, mBarArea.bottom, mPaint);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    mPaint.setColor(Color.DKGRAY);
                    mPaint.setTextSize(textSize);
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    // The labels always go below the bars, whatever position is set on the x axis.
                    // MPAndroidChart puts them at the top unless the position is set to BOTTOM.
                    canvas.drawText(mXAxis.getFormattedLabel(x), px, mBarArea.bottom + textSize * 1.3f, mPaint);
                }
            }
        }

        // bars, values above them, and the selected bar darkened
        float half = mData.getBarWidth() / 2f;
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            IBarDataSet set = mData.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = yToPx(Math.max(e.getY(), mMinY));
                float base = yToPx(Math.max(0f, mMinY));
                RectF bar = new RectF(xToPx(e.getX() - half), Math.min(top, base), xToPx(e.getX() + half), Math.max(top, base));
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(bar, mPaint);
                if (isHighlighted(e.getX(), s)) {
                    mPaint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(bar, mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getValueTextColor());
                    mPaint.setTextSize(dp(mData.getValueTextSize()));
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    // The value is always written above the bar's top edge, negative bars
                    // included. MPAndroidChart writes the values of negative bars below them.
                    canvas.drawText(mData.getFormattedValue(e.getY(), e, s, mViewPortHandler),
                            bar.centerX(), bar.top - dp(4), mPaint);
                }
            }
        }
    }

    /** The bar whose x is nearest to the tap, within half a step of it. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        calculate(contentRect());
        if (!mBarArea.contains(x, y) || mBarArea.width() <= 0) {
            return null;
        }
        float value = mMinX + (x - mBarArea.left) / mBarArea.width() * (mMaxX - mMinX);
        Highlight best = null;
        float bestDistance = 0.5f;
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            IBarDataSet set = mData.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float distance = Math.abs(e.getX() - value);
                if (distance <= bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        IBarDataSet set = mData.getDataSets().get(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == highlight.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }
}
