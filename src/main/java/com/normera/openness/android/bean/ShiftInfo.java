package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * Serializable holder for a shift name and five int settings: the shift id and four minute values.
 * Every int reads 0 until its setter is called, so a new instance reports 0 for all four minute
 * fields.
 */
public class ShiftInfo implements Serializable {

    private String shiftName;
    /**
     * An int here, while SendClassBean carries its shift id as a String, so moving a value from
     * one to the other needs a conversion such as String.valueOf or Integer.parseInt.
     */
    private int shiftId;
    /**
     * This and the other three minute fields accept any int, negatives included; no range check is
     * made here.
     */
    private int allowLeaveEarlyMinutes;
    private int allowLateMinutes;
    private int clockInValidMinutes;
    private int clockOutValidMinutes;

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public int getAllowLeaveEarlyMinutes() {
        return allowLeaveEarlyMinutes;
    }

    public void setAllowLeaveEarlyMinutes(int allowLeaveEarlyMinutes) {
        this.allowLeaveEarlyMinutes = allowLeaveEarlyMinutes;
    }

    public int getAllowLateMinutes() {
        return allowLateMinutes;
    }

    public void setAllowLateMinutes(int allowLateMinutes) {
        this.allowLateMinutes = allowLateMinutes;
    }

    public int getClockInValidMinutes() {
        return clockInValidMinutes;
    }

    public void setClockInValidMinutes(int clockInValidMinutes) {
        this.clockInValidMinutes = clockInValidMinutes;
    }

    public int getClockOutValidMinutes() {
        return clockOutValidMinutes;
    }

    public void setClockOutValidMinutes(int clockOutValidMinutes) {
        this.clockOutValidMinutes = clockOutValidMinutes;
    }
}
