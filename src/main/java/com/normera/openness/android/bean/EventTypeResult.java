/*
 * Adds a list of EventType records to what BasePageBean provides. The list is stored and returned
 * by reference and is null until set.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class EventTypeResult extends BasePageBean {
    private List<EventType> records;

    public List<EventType> getRecords() {
        return records;
    }

    public void setRecords(List<EventType> records) {
        this.records = records;
    }
}
