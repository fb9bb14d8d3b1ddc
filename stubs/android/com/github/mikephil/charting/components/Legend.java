/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): the chart's legend. The
 * screens set where it goes and then switch it off (each builds its own rows of colours and
 * names), so it holds its settings and is never drawn here.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment {
        TOP
    }

    public enum LegendHorizontalAlignment {
        RIGHT
    }

    public enum LegendOrientation {
        VERTICAL
    }

    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.TOP;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.RIGHT;
    private LegendOrientation mOrientation = LegendOrientation.VERTICAL;
    private boolean mDrawInside = false;

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        mVerticalAlignment = value;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        mHorizontalAlignment = value;
    }

    public void setOrientation(LegendOrientation value) {
        mOrientation = value;
    }

    public void setDrawInside(boolean value) {
        mDrawInside = value;
    }
}
