/*
 * Wraps one boolean that reads false until setGpsModel(true) is called.
 */
package com.normera.openness.android.bean;

public class IsGPS {
    boolean isGpsModel;

    public boolean isGpsModel() {
        return isGpsModel;
    }

    public void setGpsModel(boolean gpsModel) {
        isGpsModel = gpsModel;
    }
}
