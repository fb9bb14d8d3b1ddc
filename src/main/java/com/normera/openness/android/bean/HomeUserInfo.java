/*
 * Groups an int, two lists and two strings into one mutable holder; every field starts at its Java
 * default, 0 or null, and the accessors pass values through unchanged.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class HomeUserInfo {

    /**
     * The only primitive here, so an unset value reads 0, while the String fields total and
     * eventCount read null.
     */
    private int attendanceCount;
    private String total;
    private List<HomeWorkBean> workList;
    /**
     * Stores the caller's list reference; no sorting, deduplication or format check is applied to
     * the date strings.
     */
    private List<String> attendanceDateList;
    private String eventCount;

    public int getAttendanceCount() {
        return attendanceCount;
    }

    public void setAttendanceCount(int attendanceCount) {
        this.attendanceCount = attendanceCount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<HomeWorkBean> getWorkList() {
        return workList;
    }

    public void setWorkList(List<HomeWorkBean> workList) {
        this.workList = workList;
    }

    public List<String> getAttendanceDateList() {
        return attendanceDateList;
    }

    public void setAttendanceDateList(List<String> attendanceDateList) {
        this.attendanceDateList = attendanceDateList;
    }

    public String getEventCount() {
        return eventCount;
    }

    public void setEventCount(String eventCount) {
        this.eventCount = eventCount;
    }
}
