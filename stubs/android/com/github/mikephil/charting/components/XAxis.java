/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): the bar chart's x axis,
 * whose labels are drawn below the bars.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }
}
