/*
 * Wraps a single facility count as an int, which is 0 until setFacilityCount is called.
 */
package com.normera.openness.android.bean;

public class FacilityStatisticsInfo {
    private int facilityCount;

    public int getFacilityCount() {
        return facilityCount;
    }

    public void setFacilityCount(int facilityCount) {
        this.facilityCount = facilityCount;
    }
}
