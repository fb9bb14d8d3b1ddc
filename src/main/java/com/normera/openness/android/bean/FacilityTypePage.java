/*
 * Adds a list of FacilityType records to BasePageBean. The list is stored and returned by
 * reference and is null until set.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class FacilityTypePage extends BasePageBean{
    private List<FacilityType> records;

    public List<FacilityType> getRecords() {
        return records;
    }

    public void setRecords(List<FacilityType> records) {
        this.records = records;
    }
}
