/*
 * One person's attendance for a single day: a normal flag and a leave flag as ints, plus the
 * shift, any leave details and the list of clock records. All of these are set and read through
 * plain accessors with no logic between them.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class AttendanceBean {

    /**
     * isNormal : 0（1 正常，0 异常）
     * isAskForLeave ：1（0 请假，1 不请假，请假就需要告诉事由）
     */
    private int isNormal;
    /**
     * An unset value reads 0, which under the meaning given above is the leave case, so a day
     * without leave shows correctly only if 1 was actually set.
     */
    private int isAskForLeave;
    private ShifInfo shiftInfo;
    /**
     * Nothing here ties this to isAskForLeave; it may be null whatever that flag holds.
     */
    private LeaveInfo askForLeaveInfo;
    private List<ClockInfo> clockInfoList;

    public int getIsNormal() {
        return isNormal;
    }

    public void setIsNormal(int isNormal) {
        this.isNormal = isNormal;
    }

    public int getIsAskForLeave() {

        return isAskForLeave;
    }

    public void setIsAskForLeave(int isAskForLeave) {
        this.isAskForLeave = isAskForLeave;
    }

    public ShifInfo getShiftInfo() {
        return shiftInfo;
    }

    public void setShiftInfo(ShifInfo shiftInfo) {
        this.shiftInfo = shiftInfo;
    }

    public LeaveInfo getAskForLeaveInfo() {
        return askForLeaveInfo;
    }

    public void setAskForLeaveInfo(LeaveInfo askForLeaveInfo) {
        this.askForLeaveInfo = askForLeaveInfo;
    }

    public List<ClockInfo> getClockInfoList() {
        return clockInfoList;
    }

    public void setClockInfoList(List<ClockInfo> clockInfoList) {
        this.clockInfoList = clockInfoList;
    }

}
