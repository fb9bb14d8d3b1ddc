/*
 * Holds the attendance summary for one subordinate: identity and post, an overall normal flag, and
 * counts of absences, out-of-area clocks, lates and early leaves. It is Serializable so one record
 * can travel whole.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * 下属某人的考勤汇总
 */
public class AttendanceUnderDetail implements Serializable {
    private String employeeId;//员工id
    private String employeeName;//员工姓名
    private String postName;//岗位名称
    /**
     * An int rather than a boolean; with the default 0 an unset record reads as abnormal.
     */
    private int isNormal;//1=正常 0=异常
    /**
     * The four counts are separate ints, and isNormal is stored rather than worked out from them,
     * so only the sender keeps the flag and the counts consistent.
     */
    private int absenceCount;//旷班次数
    private int outAreaCount;//外勤次数
    private int lateCount;//迟到次数
    private int leaveEarlyCount;//早退次数

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public int getIsNormal() {
        return isNormal;
    }

    public void setIsNormal(int isNormal) {
        this.isNormal = isNormal;
    }

    public int getAbsenceCount() {
        return absenceCount;
    }

    public void setAbsenceCount(int absenceCount) {
        this.absenceCount = absenceCount;
    }

    public int getOutAreaCount() {
        return outAreaCount;
    }

    public void setOutAreaCount(int outAreaCount) {
        this.outAreaCount = outAreaCount;
    }

    public int getLateCount() {
        return lateCount;
    }

    public void setLateCount(int lateCount) {
        this.lateCount = lateCount;
    }

    public int getLeaveEarlyCount() {
        return leaveEarlyCount;
    }

    public void setLeaveEarlyCount(int leaveEarlyCount) {
        this.leaveEarlyCount = leaveEarlyCount;
    }
}
