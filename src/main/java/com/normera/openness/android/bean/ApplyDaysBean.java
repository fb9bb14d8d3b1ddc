/*
 * Holds one leave-day count as an int, which reads 0 until set.
 */
package com.normera.openness.android.bean;

public class ApplyDaysBean {

    private int leaveDay;

    public int getLeaveDay() {
        return leaveDay;
    }

    public void setLeaveDay(int leaveDay) {
        this.leaveDay = leaveDay;
    }
}
