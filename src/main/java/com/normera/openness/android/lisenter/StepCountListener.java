/*
 * Single no-argument callback, countStep, for implementers to react to each step.
 */
package com.normera.openness.android.lisenter;

public interface StepCountListener {
    void countStep();
}
