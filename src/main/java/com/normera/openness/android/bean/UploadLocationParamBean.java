/*
 * A page of location upload records: BasePageBean supplies the paging fields and this class adds
 * only the records list.
 */
package com.normera.openness.android.bean;

import java.util.List;

/**
 * 实时更新经纬度的集合
 */

public class UploadLocationParamBean extends BasePageBean {
    private List<UploadLocationParam> records;

    public List<UploadLocationParam> getRecords() {
        return records;
    }

    public void setRecords(List<UploadLocationParam> records) {
        this.records = records;
    }
}
