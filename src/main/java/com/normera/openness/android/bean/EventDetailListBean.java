/*
 * Adds one page's list of event records to the paging fields it inherits from BasePageBean.
 */
package com.normera.openness.android.bean;

import java.util.List;

/**
 * 一页事件
 */
public class EventDetailListBean extends BasePageBean {
    private List<EventBusinessDetail> records;//事件列表

    public List<EventBusinessDetail> getRecords() {
        return records;
    }

    public void setRecords(List<EventBusinessDetail> records) {
        this.records = records;
    }
}
