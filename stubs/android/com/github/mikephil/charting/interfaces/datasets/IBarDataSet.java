/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): what the bar chart reads
 * from one set of bars.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** The colour of the index-th bar; the colours repeat when there are fewer than bars. */
    int getColor(int index);

    boolean isDrawValuesEnabled();

    int getValueTextColor();
}
