/*
 * Single callback that hands implementers the current step as an int.
 */
package com.normera.openness.android.lisenter;

public interface StepValuePassListener {
    void stepChanged(int step);
}
