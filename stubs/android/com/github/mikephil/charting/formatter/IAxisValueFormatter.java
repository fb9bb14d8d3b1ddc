/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): turns a value on an axis
 * into the label drawn there (utils.BarChartFormatter implements it for the bar chart's x axis).
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
