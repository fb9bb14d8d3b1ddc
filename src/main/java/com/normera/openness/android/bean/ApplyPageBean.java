/*
 * Adds a list of ApplyBean records to BasePageBean; the list is stored as given and stays null
 * until set.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class ApplyPageBean extends BasePageBean {

    private List<ApplyBean> records;

    public List<ApplyBean> getRecords() {
        return records;
    }

    public void setRecords(List<ApplyBean> records) {
        this.records = records;
    }
}
