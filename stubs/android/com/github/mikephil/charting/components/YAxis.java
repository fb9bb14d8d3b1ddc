/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): a y axis of the bar chart
 * (left or right), whose labels are drawn beside the bars.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** true starts the axis at 0, false lets it follow the data again. */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) {
            setAxisMinimum(0f);
        } else {
            mCustomAxisMin = false;
        }
    }
}
