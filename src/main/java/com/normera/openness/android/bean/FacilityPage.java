/*
 * Adds a list of Facility records to BasePageBean. The list is stored and returned by reference
 * and is null until set.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class FacilityPage extends BasePageBean {
    private List<Facility> records;

    public List<Facility> getRecords() {
        return records;
    }

    public void setRecords(List<Facility> records) {
        this.records = records;
    }
}
