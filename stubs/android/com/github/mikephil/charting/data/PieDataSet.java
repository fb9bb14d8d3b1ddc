/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): the slices of a pie, with
 * how far a selected slice stands out.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    /** Where a slice's label and value are written: here always inside the slice. */
    public enum ValuePosition {
        INSIDE_SLICE
    }

    private float mSelectionShift = 18f;
    private ValuePosition mXValuePosition = ValuePosition.INSIDE_SLICE;
    private ValuePosition mYValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** How far (dp) a selected slice reaches beyond the others. */
    public void setSelectionShift(float shift) {
        mSelectionShift = shift;
    }

    public float getSelectionShift() {
        return mSelectionShift;
    }

    public void setXValuePosition(ValuePosition position) {
        mXValuePosition = position;
    }

    public void setYValuePosition(ValuePosition position) {
        mYValuePosition = position;
    }

    /** The line from a slice to a value written outside it; values stay inside here, so unused. */
    public void setValueLineColor(int color) {
    }
}
