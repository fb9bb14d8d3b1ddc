/*
 * Holds one day's schedule offered when requesting leave: the date, the shift and that shift's
 * time slots.
 */
package com.normera.openness.android.bean;

import java.util.List;

/**
 * 请假时可选的某一天的排班
 */
public class ApplyClassBean {
    private String date;//日期
    private String shiftId;//班次id
    /**
     * Test this first. Its comment marks an empty name as a day with no shift, so shiftId and
     * timeList mean nothing then.
     */
    private String shiftName;//班次名称，为空表示当天无排班
    private List<ClassBean> timeList;//班次的时间段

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

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public List<ClassBean> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<ClassBean> timeList) {
        this.timeList = timeList;
    }
}
