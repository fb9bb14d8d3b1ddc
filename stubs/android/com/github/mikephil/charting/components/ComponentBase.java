/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry): the part of a chart
 * (description, legend, axis) that can be switched on and off.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
