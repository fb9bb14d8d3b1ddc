/*
 * Shows chart values as whole numbers, rounded to nearest, so 3.6 displays as "4" and 2.5 as "3".
 * The entry, data-set index and view port are ignored.
 */
package com.normera.openness.android.utils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 饼状图数值显示为整数(数量)
 */
public class MyChartDataFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return String.valueOf(Math.round(value));
    }
}
