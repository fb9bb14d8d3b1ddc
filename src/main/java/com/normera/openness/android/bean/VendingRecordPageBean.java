/*
 * A page of vending operation records: BasePageBean supplies the paging fields and this class adds
 * the list of VendingRecord entries.
 */
package com.normera.openness.android.bean;

import java.util.List;

/**
 * 自动售货机operationProductLog
 *
 */

public class VendingRecordPageBean extends BasePageBean {
    private List<VendingRecord> records;

    public List<VendingRecord> getRecords() {
        return records;
    }

    public void setRecords(List<VendingRecord> records) {
        this.records = records;
    }
}
