/*
 * One month of attendance for a person. Attendance, absence and leave entries are lists of
 * strings, while late, leaveEarly, legwork and lack entries are lists of AttendanceObj. Every list
 * is null until set, and the class only stores and returns the exact list objects it is given.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class AttendanceMonth {
    /**
     * Going by the sample, there is one string per day, and its comma-separated parts each hold a
     * date and a start~end range, so a reader splits on the comma and then on the tilde.
     */
    private List<String> attendanceList;//  ["2019-05-21 08:00~12:00,2019-05-21 06:00~12:00","2019-05-22 08:00~12:00,2019-05-22 06:00~12:00"]
    /**
     * No format is fixed here for these strings; an empty list and a null list mean different
     * things to a caller that does not check for null.
     */
    private List<String> absenceList;
    /**
     * These four share one declaration and element type, but each has its own getter and setter
     * pair and can be set independently.
     */
    private List<AttendanceObj> lateList, leaveEarlyList, legworkList, lackList;
    /**
     * Plain strings like attendanceList and absenceList, with no format enforced by this class.
     */
    private List<String> askForLeaveList;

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
