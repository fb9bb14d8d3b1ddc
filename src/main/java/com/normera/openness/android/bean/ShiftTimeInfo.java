/*
 * Gathers one record's date, ids, stipulated and actual in and off times, notes, object codes and
 * names, states and LocationVO positions into a single Serializable holder. Most fields come in
 * clock-in and clock-off versions that mirror one another, but each side is set and read
 * independently and nothing keeps the two sides consistent. Every accessor stores or returns the
 * value unchanged, so ints read 0 and objects read null until set.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * No serial version id is declared, so Java computes one from the class shape; adding, removing or
 * retyping a field changes it and breaks reading data written by the earlier shape.
 */
public class ShiftTimeInfo implements Serializable {

    private String date;
    /**
     * No date arithmetic happens here; whatever acrossDay holds is not applied to date or to the
     * time strings by this class.
     */
    private int acrossDay;
    /**
     * A String, while shiftId and timeId beside it are ints, so code matching ids across beans has
     * to convert between the two forms.
     */
    private String employeeId;
    private int shiftId;
    /**
     * An int rather than a boolean; it reads 0 when unset and the class does not restrict it to
     * particular values.
     */
    private int isAskForLeave;
    private String clockInNote;
    private String clockOffNote;
    private String clockInObjCode;
    private String clockOffObjCode;
    /**
     * Nothing in this class sorts by orderNo; any ordering of several records by it happens in the
     * code that holds them.
     */
    private int orderNo;
    private int timeId;
    /**
     * Stipulated and actual times are separate unparsed Strings, so an actual time that was never
     * set reads null rather than an empty or zero time.
     */
    private String stipulationInWorkTime;
    private String stipulationOffWorkTime;
    private String actualInWorkTime;
    private String actualOffWorkTime;
    private String clockInObjName;
    private String clockOffObjName;
    /**
     * A single type shared by both sides, unlike the separate in and off object codes and names
     * above it.
     */
    private String objType;
    /**
     * Because the class is Serializable, these two LocationVO fields are written with it, so each
     * must hold a serializable LocationVO or null, otherwise writing throws
     * NotSerializableException.
     */
    private LocationVO clockInLocation;
    private LocationVO clockOffLocation;
    /**
     * The state strings are independent of the actual time fields; setting an actual time does not
     * update its state, and the reverse.
     */
    private String clockInState;
    private String clockOffState;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAcrossDay() {
        return acrossDay;
    }

    public void setAcrossDay(int acrossDay) {
        this.acrossDay = acrossDay;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public int getIsAskForLeave() {
        return isAskForLeave;
    }

    public void setIsAskForLeave(int isAskForLeave) {
        this.isAskForLeave = isAskForLeave;
    }

    public String getClockInNote() {
        return clockInNote;
    }

    public void setClockInNote(String clockInNote) {
        this.clockInNote = clockInNote;
    }

    public String getClockOffNote() {
        return clockOffNote;
    }

    public void setClockOffNote(String clockOffNote) {
        this.clockOffNote = clockOffNote;
    }

    public String getClockInObjCode() {
        return clockInObjCode;
    }

    public void setClockInObjCode(String clockInObjCode) {
        this.clockInObjCode = clockInObjCode;
    }

    public String getClockOffObjCode() {
        return clockOffObjCode;
    }

    public void setClockOffObjCode(String clockOffObjCode) {
        this.clockOffObjCode = clockOffObjCode;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public int getTimeId() {
        return timeId;
    }

    public void setTimeId(int timeId) {
        this.timeId = timeId;
    }

    public String getStipulationInWorkTime() {
        return stipulationInWorkTime;
    }

    public void setStipulationInWorkTime(String stipulationInWorkTime) {
        this.stipulationInWorkTime = stipulationInWorkTime;
    }

    public String getStipulationOffWorkTime() {
        return stipulationOffWorkTime;
    }

    public void setStipulationOffWorkTime(String stipulationOffWorkTime) {
        this.stipulationOffWorkTime = stipulationOffWorkTime;
    }

    public String getActualInWorkTime() {
        return actualInWorkTime;
    }

    public void setActualInWorkTime(String actualInWorkTime) {
        this.actualInWorkTime = actualInWorkTime;
    }

    public String getActualOffWorkTime() {
        return actualOffWorkTime;
    }

    public void setActualOffWorkTime(String actualOffWorkTime) {
        this.actualOffWorkTime = actualOffWorkTime;
    }

    public String getClockInObjName() {
        return clockInObjName;
    }

    public void setClockInObjName(String clockInObjName) {
        this.clockInObjName = clockInObjName;
    }

    public String getClockOffObjName() {
        return clockOffObjName;
    }

    public void setClockOffObjName(String clockOffObjName) {
        this.clockOffObjName = clockOffObjName;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public LocationVO getClockInLocation() {
        return clockInLocation;
    }

    public void setClockInLocation(LocationVO clockInLocation) {
        this.clockInLocation = clockInLocation;
    }

    public LocationVO getClockOffLocation() {
        return clockOffLocation;
    }

    public void setClockOffLocation(LocationVO clockOffLocation) {
        this.clockOffLocation = clockOffLocation;
    }

    public String getClockInState() {
        return clockInState;
    }

    public void setClockInState(String clockInState) {
        this.clockInState = clockInState;
    }

    public String getClockOffState() {
        return clockOffState;
    }

    public void setClockOffState(String clockOffState) {
        this.clockOffState = clockOffState;
    }
}
