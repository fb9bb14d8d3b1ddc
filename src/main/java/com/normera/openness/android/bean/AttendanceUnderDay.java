/*
 * One day's attendance summary for a group. It holds the head counts for expected, present, late,
 * early-leave and absent people, a missing-clock total, and three AttendanceMap breakdowns. Each
 * is stored and returned as given with no cross-checks, so counts and maps stay consistent only if
 * the source sends them that way.
 */
package com.normera.openness.android.bean;

public class AttendanceUnderDay {
    /**
     * Five int counts share one declaration and all read 0 until set; nothing checks, for example,
     * that realityCount plus absenteeismCount equals supposedCount.
     */
    private int supposedCount,//应到人数
            realityCount,//到场人数
            lateCount,//迟到人数
            leaveEarlyCount, //早退人数
            absenteeismCount;//缺席人数
    /**
     * The setter stores whatever it is given and nothing here sums lackofcardMap, so the total and
     * the map can disagree if only one is set.
     */
    private int lackofcardCount;//缺卡人次 lackofcardMap的count的总和
    /**
     * This name resolves to a type called AttendanceMap in this package, not to the inner class of
     * that name in AttendanceUnderMonth, which would need qualification or an import.
     */
    private AttendanceMap lackofcardMap;//缺卡情景 infoList 只有第二个字有数据，workInTime代表上班，workOffTime代表下班，都是时间格式
    private AttendanceMap lateAttendanceMap;//迟到 字段结构同上
    private AttendanceMap leaveEarlyAttendanceMap;//早退 字段结构同上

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

    public int getAbsenteeismCount() {
        return absenteeismCount;
    }

    public void setAbsenteeismCount(int absenteeismCount) {
        this.absenteeismCount = absenteeismCount;
    }

    public int getLackofcardCount() {
        return lackofcardCount;
    }

    public void setLackofcardCount(int lackofcardCount) {
        this.lackofcardCount = lackofcardCount;
    }

    public AttendanceMap getLackofcardMap() {
        return lackofcardMap;
    }

    public void setLackofcardMap(AttendanceMap lackofcardMap) {
        this.lackofcardMap = lackofcardMap;
    }

    public AttendanceMap getLateAttendanceMap() {
        return lateAttendanceMap;
    }

    public void setLateAttendanceMap(AttendanceMap lateAttendanceMap) {
        this.lateAttendanceMap = lateAttendanceMap;
    }

    public AttendanceMap getLeaveEarlyAttendanceMap() {
        return leaveEarlyAttendanceMap;
    }

    public void setLeaveEarlyAttendanceMap(AttendanceMap leaveEarlyAttendanceMap) {
        this.leaveEarlyAttendanceMap = leaveEarlyAttendanceMap;
    }
}
