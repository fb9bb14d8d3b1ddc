/*
 * Pairs two AttendancePerson groups, one for people who have clocked and one for those who have
 * not; either is null until set.
 */
package com.normera.openness.android.bean;

public class AttendancePersonResult {
    private AttendancePerson hasClock;
    private AttendancePerson notClock;

    public AttendancePerson getHasClock() {
        return hasClock;
    }

    public void setHasClock(AttendancePerson hasClock) {
        this.hasClock = hasClock;
    }

    public AttendancePerson getNotClock() {
        return notClock;
    }

    public void setNotClock(AttendancePerson notClock) {
        this.notClock = notClock;
    }

}
