/*
 * Wraps one group of people, those who clocked in or those who did not, as a list of
 * MonitorPerson.
 */
package com.normera.openness.android.bean;

import java.util.List;

/**
 * 一组人员（已打卡或未打卡）
 */
public class AttendancePerson {
    private List<MonitorPerson> list;//人员列表

    public List<MonitorPerson> getList() {
        return list;
    }

    public void setList(List<MonitorPerson> list) {
        this.list = list;
    }
}
