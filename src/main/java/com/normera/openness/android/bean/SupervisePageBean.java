/*
 * Adds a list of SuperviseBean records to BasePageBean; getRecords returns null until setRecords
 * supplies a list.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class SupervisePageBean extends BasePageBean {
    private List<SuperviseBean> records;

    public List<SuperviseBean> getRecords() {
        return records;
    }

    public void setRecords(List<SuperviseBean> records) {
        this.records = records;
    }
}
