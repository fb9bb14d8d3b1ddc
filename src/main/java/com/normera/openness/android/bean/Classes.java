/*
 * Serializable record of one shift's attendance. It holds leave details, the names and out-of-area
 * markers of the clock-in and clock-off objects, coordinates, planned and actual times, the shift
 * name, status ints and notes. Every accessor reads or writes its field directly, so any value,
 * including null, is stored as given. No serialVersionUID is declared, so Java derives one from
 * the class layout. Adding, removing or retyping a field therefore makes previously serialized
 * instances unreadable.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * Serialization works because every field is a String or an int; a new field of a non-serializable
 * type would make serialization fail.
 */
public class Classes implements Serializable{
    /**
     * The leave fields (askCode and the start and end dates) are free strings; no date format is
     * parsed or checked here.
     */
    private String askCode;
    private String askStartDate;
    private String askEndDate;
    private String leaveType;
    private String workInObjName;
    private String workOffObjName;
    private String workObjType;
    private int orderNo;
    /**
     * Out-of-area markers are kept as strings, not booleans, so callers compare them as text.
     */
    private String workInIsOutArea;
    private String workOffIsOutArea;
    /**
     * Coordinates are strings here, while ClockInfo keeps them as Double, so copying between the
     * two needs parsing or formatting.
     */
    private String workInLng;
    private String workInLat;
    private String workOffLng;
    private String workOffLat;
    /**
     * Planned (stipulation) and actual times are separate strings; nothing here compares them or
     * works out lateness.
     */
    private String stipulationInWorkTime;
    private String actualInWorkTime;
    private String stipulationOffWorkTime;
    private String actualOffWorkTime;
    private String shiftName;
    /**
     * isNormal and state are plain ints with no codes defined in this class; both read 0 until
     * set.
     */
    private int isNormal;
    private int state;
    private String clockInNote;
    private String clockOffNote;
    /**
     * acrossDay is an int, not a boolean, and reads 0 when never set.
     */
    private int acrossDay;
    /**
     * isAskForLeave is an int that is not tied to the ask fields; setting one does not change the
     * others.
     */
    private int isAskForLeave;

    public int getAcrossDay() {
        return acrossDay;
    }

    public void setAcrossDay(int acrossDay) {
        this.acrossDay = acrossDay;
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

    public int getIsAskForLeave() {
        return isAskForLeave;
    }

    public void setIsAskForLeave(int isAskForLeave) {
        this.isAskForLeave = isAskForLeave;
    }

    public String getAskCode() {
        return askCode;
    }

    public void setAskCode(String askCode) {
        this.askCode = askCode;
    }

    public String getAskStartDate() {
        return askStartDate;
    }

    public void setAskStartDate(String askStartDate) {
        this.askStartDate = askStartDate;
    }

    public String getAskEndDate() {
        return askEndDate;
    }

    public void setAskEndDate(String askEndDate) {
        this.askEndDate = askEndDate;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getWorkInObjName() {
        return workInObjName;
    }

    public void setWorkInObjName(String workInObjName) {
        this.workInObjName = workInObjName;
    }

    public String getWorkOffObjName() {
        return workOffObjName;
    }

    public void setWorkOffObjName(String workOffObjName) {
        this.workOffObjName = workOffObjName;
    }

    public String getWorkObjType() {
        return workObjType;
    }

    public void setWorkObjType(String workObjType) {
        this.workObjType = workObjType;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public String getWorkInIsOutArea() {
        return workInIsOutArea;
    }

    public void setWorkInIsOutArea(String workInIsOutArea) {
        this.workInIsOutArea = workInIsOutArea;
    }

    public String getWorkOffIsOutArea() {
        return workOffIsOutArea;
    }

    public void setWorkOffIsOutArea(String workOffIsOutArea) {
        this.workOffIsOutArea = workOffIsOutArea;
    }

    public String getWorkInLng() {
        return workInLng;
    }

    public void setWorkInLng(String workInLng) {
        this.workInLng = workInLng;
    }

    public String getWorkInLat() {
        return workInLat;
    }

    public void setWorkInLat(String workInLat) {
        this.workInLat = workInLat;
    }

    public String getWorkOffLng() {
        return workOffLng;
    }

    public void setWorkOffLng(String workOffLng) {
        this.workOffLng = workOffLng;
    }

    public String getWorkOffLat() {
        return workOffLat;
    }

    public void setWorkOffLat(String workOffLat) {
        this.workOffLat = workOffLat;
    }

    public String getStipulationInWorkTime() {
        return stipulationInWorkTime;
    }

    public void setStipulationInWorkTime(String stipulationInWorkTime) {
        this.stipulationInWorkTime = stipulationInWorkTime;
    }

    public String getActualInWorkTime() {
        return actualInWorkTime;
    }

    public void setActualInWorkTime(String actualInWorkTime) {
        this.actualInWorkTime = actualInWorkTime;
    }

    public String getStipulationOffWorkTime() {
        return stipulationOffWorkTime;
    }

    public void setStipulationOffWorkTime(String stipulationOffWorkTime) {
        this.stipulationOffWorkTime = stipulationOffWorkTime;
    }

    public String getActualOffWorkTime() {
        return actualOffWorkTime;
    }

    public void setActualOffWorkTime(String actualOffWorkTime) {
        this.actualOffWorkTime = actualOffWorkTime;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public int getIsNormal() {
        return isNormal;
    }

    public void setIsNormal(int isNormal) {
        this.isNormal = isNormal;
    }

    public int getState() {
        return state;
    }

    /**
     * Stores any int unchecked; no range is enforced.
     */
    public void setState(int state) {
        this.state = state;
    }
}
