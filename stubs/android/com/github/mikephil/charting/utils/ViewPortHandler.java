/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): the area of the chart view
 * that the data is drawn in, handed to value formatters.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF mContentRect = new RectF();

    public RectF getContentRect() {
        return mContentRect;
    }
}
