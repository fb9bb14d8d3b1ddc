/*
 * Groups one leave date with that day's time periods. The date stays a String and is not parsed
 * here, and the list is passed by reference.
 */
package com.normera.openness.android.bean;

import java.util.List;

/**
 * 请假明细：某一天请假的班次时间
 */
public class LeaveDetailsBean {
    private String leaveDateStr;//请假日期
    private List<TimeListBean> timeList;//当天请假的时间段

    public String getLeaveDateStr() {
        return leaveDateStr;
    }

    public void setLeaveDateStr(String leaveDateStr) {
        this.leaveDateStr = leaveDateStr;
    }

    public List<TimeListBean> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<TimeListBean> timeList) {
        this.timeList = timeList;
    }
}
