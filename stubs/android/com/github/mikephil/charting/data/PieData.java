/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): the one slice set of a pie
 * chart.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(new ArrayList<>(Collections.singletonList(dataSet)));
    }

    public PieDataSet getDataSet() {
        return mDataSets.get(0);
    }

    /** Written in every slice set's values. */
    public void setValueTextColor(int color) {
        getDataSet().setValueTextColor(color);
    }
}
