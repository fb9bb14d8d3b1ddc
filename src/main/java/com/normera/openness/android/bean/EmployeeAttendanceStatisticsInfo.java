/*
 * Carries today's five attendance counts as independent ints.
 */
package com.normera.openness.android.bean;

/**
 * 今日出勤统计
 */
public class EmployeeAttendanceStatisticsInfo {
    /**
     * An unset count reads as 0. Nothing here derives one count from another or checks that they
     * agree. For example, present plus absent is never compared with the expected count.
     */
    private int supposedCount;//应到人数
    private int realityCount;//到场人数
    private int absenteeismCount;//缺席人数
    private int lateCount;//迟到人数
    private int leaveEarlyCount;//早退人数

    public int getSupposedCount() {
        return supposedCount;
    }

    public void setSupposedCount(int supposedCount) {
        this.supposedCount = supposedCount;
    }

    public int getRealityCount() {
        return realityCount;
    }

    public void setRealityCount(int realityCount) {
        this.realityCount = realityCount;
    }

    public int getAbsenteeismCount() {
        return absenteeismCount;
    }

    public void setAbsenteeismCount(int absenteeismCount) {
        this.absenteeismCount = absenteeismCount;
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
