/*
 * Holds one numbered time slot of a shift: its own id, the numeric shiftId it belongs to, start
 * and end times as strings, acrossDay and orderNo. No accessor checks or converts a value.
 */
package com.normera.openness.android.bean;

public class ClassBean {
    private int id;
    /**
     * This is an int here, while ChangeShiftRecord keeps shiftId as a String, so moving a value
     * between the two needs conversion.
     */
    private int shiftId;
    private String inWorkTime;
    private String offWorkTime;
    private int acrossDay;
    private int orderNo;

    public int getAcrossDay() {
        return acrossDay;
    }

    public void setAcrossDay(int acrossDay) {
        this.acrossDay = acrossDay;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public String getInWorkTime() {
        return inWorkTime;
    }

    public void setInWorkTime(String inWorkTime) {
        this.inWorkTime = inWorkTime;
    }

    public String getOffWorkTime() {
        return offWorkTime;
    }

    public void setOffWorkTime(String offWorkTime) {
        this.offWorkTime = offWorkTime;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }
}
