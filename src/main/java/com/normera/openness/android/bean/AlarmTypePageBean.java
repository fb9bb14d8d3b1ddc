/*
 * Adds a list of AlarmType records to BasePageBean; setRecords keeps the given list itself, and
 * the list is null until set.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class AlarmTypePageBean extends BasePageBean {
    private List<AlarmType> records;

    public List<AlarmType> getRecords() {
        return records;
    }

    public void setRecords(List<AlarmType> records) {
        this.records = records;
    }
}
