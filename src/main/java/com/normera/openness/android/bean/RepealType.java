/*
 * Wraps a single list of FacilityType records, null until set and returned as the same reference.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class RepealType {

    private List<FacilityType> records;

    public List<FacilityType> getRecords() {
        return records;
    }

    public void setRecords(List<FacilityType> records) {
        this.records = records;
    }
}
