/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): the data sets of one chart,
 * with the size and formatter of the values written on them.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {

    protected final List<T> mDataSets;
    private float mValueTextSize = 10f;
    private IValueFormatter mValueFormatter;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * The text written for an entry: through the formatter if one is set, else the number
     * (without ".0" when it is whole).
     */
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        if (mValueFormatter != null) {
            return mValueFormatter.getFormattedValue(value, entry, dataSetIndex, viewPortHandler);
        }
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
