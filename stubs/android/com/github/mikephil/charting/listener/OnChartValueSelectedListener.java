/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): told when a tap on the chart
 * selects a bar or slice, or selects nothing.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
