/*
 * Adds a list of Alarm records to BasePageBean; the list is stored as given and stays null until
 * set.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class AlarmPageBean extends BasePageBean {
    private List<Alarm> records;

    public List<Alarm> getRecords() {
        return records;
    }

    public void setRecords(List<Alarm> records) {
        this.records = records;
    }
}
