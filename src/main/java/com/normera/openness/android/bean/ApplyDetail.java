/*
 * Holds one day's schedule for a shift swap, pairing a date with a shift id and that shift's
 * ApplyTime slots. It has the same shape as ApplyClassBean but with no shift name and with
 * ApplyTime slots.
 */
package com.normera.openness.android.bean;

import java.util.List;

/**
 * 调班时某一天的排班
 */
public class ApplyDetail {
    private String date;//日期
    private String shiftId;//班次id
    private List<ApplyTime> timeList;//班次的时间段

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public List<ApplyTime> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<ApplyTime> timeList) {
        this.timeList = timeList;
    }
}
