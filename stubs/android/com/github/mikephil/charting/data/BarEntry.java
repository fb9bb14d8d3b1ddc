/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): one bar: its position x
 * and its height y.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
