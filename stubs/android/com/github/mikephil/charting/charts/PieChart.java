/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): a pie (ring)
 * chart view. It draws one slice per entry, in proportion to its value, clockwise from the
 * rotation angle, the selected slice reaching out by the set's selection shift, the hole and the
 * centre text; labels and values are written inside the slices when switched on. A tap on a
 * slice selects it; a tap in the hole or outside the pie selects nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    // percent of the radius
    private float mHoleRadius = 50f;
    private boolean mDrawEntryLabels = true;
    // degrees, clockwise from 3 o'clock
    private float mRotationAngle = 270f;
    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private int mCenterTextColor = Color.BLACK;
    // dp
    private float mCenterTextSize = 12f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** true writes each value as its percent of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /** The pie is never turned by a gesture here, so this changes nothing. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** Lines are split at '\n'; spans are not drawn. */
    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    private float total(PieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        return total;
    }

    private float radius(RectF content, PieDataSet set) {
        return Math.max(0f, Math.min(content.width(), content.height()) / 2f - dp(set.getSelectionShift()));
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        float cx = content.centerX();
        float cy = content.centerY();
        float radius = radius(content, set);
        float holeRadius = mDrawHole ? radius * mHoleRadius / 100f : 0f;
        float shift = dp(set.getSelectionShift());
        float total = total(set);
        mPaint.setStyle(Paint.Style.FILL);

        if (total > 0f) {
            float angle = mRotationAngle;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
                float r = isHighlighted(i, 0) ? radius + shift : radius;
                mPaint.setColor(set.getColor(i));
                canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), angle, sweep, true, mPaint);
                angle += sweep;
            }
        }

        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeRadius, mPaint);
        }

        // labels and values half way across each slice's ring
        if (total > 0f && (mDrawEntryLabels || set.isDrawValuesEnabled())) {
            float textSize = dp(mData.getValueTextSize());
            mPaint.setTextSize(textSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            float angle = mRotationAngle;
            for (int i = 0; i < set.getEntryCount(); i++) {
                PieEntry e = set.getEntryForIndex(i);
                float sweep = Math.abs(e.getValue()) / total * 360f;
                double mid = Math.toRadians(angle + sweep / 2f);
                float r = (radius + holeRadius) / 2f;
                float x = cx + (float) (r * Math.cos(mid));
                float y = cy + (float) (r * Math.sin(mid));
                mPaint.setColor(set.getValueTextColor());
                boolean both = mDrawEntryLabels && e.getLabel() != null && set.isDrawValuesEnabled();
                if (set.isDrawValuesEnabled()) {
                    float value = mUsePercentValues ? e.getValue() / total * 100f : e.getValue();
                    canvas.drawText(mData.getFormattedValue(value, e, 0, mViewPortHandler), x,
                            both ? y : y + textSize / 3f, mPaint);
                }
                if (mDrawEntryLabels && e.getLabel() != null) {
                    canvas.drawText(e.getLabel(), x, both ? y + textSize * 1.1f : y + textSize / 3f, mPaint);
                }
                angle += sweep;
            }
        }

        if (mDrawCenterText && mCenterText.length() > 0) {
            String[] lines = mCenterText.toString().split("\n");
            float textSize = dp(mCenterTextSize);
            mPaint.setColor(mCenterTextColor);
            mPaint.setTextSize(textSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            float lineHeight = textSize * 1.2f;
            float y = cy - lineHeight * (lines.length - 1) / 2f + textSize / 3f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mPaint);
                y += lineHeight;
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData.getDataSet();
        RectF content = contentRect();
        float radius = radius(content, set);
        float dx = x - content.centerX();
        float dy = y - content.centerY();
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float total = total(set);
        if (total <= 0f || distance > radius + dp(set.getSelectionShift())
                || (mDrawHole && distance < radius * mHoleRadius / 100f)) {
            return null;
        }
        // angle of the tap counted from the first slice's start, 0 to 360
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle;
        angle = ((angle % 360f) + 360f) % 360f;
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            if (angle >= start && angle < start + sweep) {
                return new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        return mData.getDataSet().getEntryForIndex((int) highlight.getX());
    }
}
