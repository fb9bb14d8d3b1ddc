/*
 * Has the same shape as AttendanceMonth plus an attendance group name: string lists for
 * attendance, absence and leave, and AttendanceObj lists for late, leaveEarly, legwork and lack
 * entries. The two classes share no base type, so one cannot be passed where the other is
 * expected. Fields are set and returned as given, with null until set.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class AttendanceMonthResult {
    /**
     * The group name is text only; nothing here links it to any id.
     */
    private String attendanceGroupName;
    private List<String> attendanceList;//  ["2019-05-21 08:00~12:00,2019-05-21 06:00~12:00","2019-05-22 08:00~12:00,2019-05-22 06:00~12:00"]
    /**
     * Going by that format, absence entries are bare dates with no time part, unlike the combined
     * date-and-range strings in attendanceList.
     */
    private List<String> absenceList;//[2019-05-01] 格式
    /**
     * These four share one declaration and element type; each has its own accessor pair, so
     * setting one leaves the others null.
     */
    private List<AttendanceObj> lateList, leaveEarlyList, legworkList, lackList;
    /**
     * Strings like the other string lists, with no format fixed in this class.
     */
    private List<String> askForLeaveList;

    public String getAttendanceGroupName() {
        return attendanceGroupName;
    }

    public void setAttendanceGroupName(String attendanceGroupName) {
        this.attendanceGroupName = attendanceGroupName;
    }

    public List<String> getAttendanceList() {
        return attendanceList;
    }

    public void setAttendanceList(List<String> attendanceList) {
        this.attendanceList = attendanceList;
    }

    public List<String> getAbsenceList() {
        return absenceList;
    }

    public void setAbsenceList(List<String> absenceList) {
        this.absenceList = absenceList;
    }

    public List<AttendanceObj> getLateList() {
        return lateList;
    }

    public void setLateList(List<AttendanceObj> lateList) {
        this.lateList = lateList;
    }

    public List<AttendanceObj> getLeaveEarlyList() {
        return leaveEarlyList;
    }

    public void setLeaveEarlyList(List<AttendanceObj> leaveEarlyList) {
        this.leaveEarlyList = leaveEarlyList;
    }

    public List<AttendanceObj> getLegworkList() {
        return legworkList;
    }

    public void setLegworkList(List<AttendanceObj> legworkList) {
        this.legworkList = legworkList;
    }

    public List<AttendanceObj> getLackList() {
        return lackList;
    }

    public void setLackList(List<AttendanceObj> lackList) {
        this.lackList = lackList;
    }

    public List<String> getAskForLeaveList() {
        return askForLeaveList;
    }

    public void setAskForLeaveList(List<String> askForLeaveList) {
        this.askForLeaveList = askForLeaveList;
    }
}
