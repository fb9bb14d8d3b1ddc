/*
 * Describes one clocking slot of a date, identified by timeId and orderNo. It holds candidate
 * clock-in and clock-off locations, planned and actual times, attendance-object codes and names,
 * captured coordinates, states, notes and a leave flag. Coordinates are boxed Double so they can
 * be absent; every other number is an int that reads 0 until set. Accessors store and return
 * values as given, including the location lists themselves.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class ClockInfo {
    /**
     * date is a plain string; its format is not checked here.
     */
    private String date;
    /**
     * acrossDay is kept as an int, 0 by default.
     */
    private int acrossDay;
    /**
     * These lists are held by reference, so a caller that adds or removes LocationVO items through
     * a getter changes this ClockInfo too. A null list stays null.
     */
    private List<LocationVO> clockInObjLocation;
    private List<LocationVO> clockOffObjLocation;

    /**
     * 下班打卡状态
     */
    private int clockOffState;

    /**
     * timeId has the same int type as the entries of ChangeShiftRecord.timeIds.
     */
    private int timeId;

    //对应的标准上班时间
    private String stipulationInWorkTime;
    //对应的标准下班时间
    private String stipulationOffWorkTime;
    //实际上班时间
    private String actualInWorkTime;
    //实际下班时间
    private String actualOffWorkTime;
    //考勤对象类型
    private int clockObjType;
    //上班考勤对象编码
    private String clockInObjCode;
    //下班考勤对象编码
    private String clockOffObjCode;
    //上班考勤对象名称
    private String clockInObjName;
    //下班考勤对象名称
    private String clockOffObjName;
    //上班纬度
    private Double clockInLat;
    //上班经度
    private Double clockInLng;
    //下班纬度
    private Double clockOffLat;
    //下班经度
    private Double clockOffLng;
    //上班打卡状态
    private int clockInState;
    //上班备注
    private String clockInNote;
    //下班备注
    private String clockOffNote;
    //是否请假
    private int isAskForLeave;
    // 第几班
    private int orderNo;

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

    public List<LocationVO> getClockInObjLocation() {
        return clockInObjLocation;
    }

    public void setClockInObjLocation(List<LocationVO> clockInObjLocation) {
        this.clockInObjLocation = clockInObjLocation;
    }

    public List<LocationVO> getClockOffObjLocation() {
        return clockOffObjLocation;
    }

    /**
     * Keeps the given list reference; later changes to the caller's list show up here.
     */
    public void setClockOffObjLocation(List<LocationVO> clockOffObjLocation) {
        this.clockOffObjLocation = clockOffObjLocation;
    }

    public int getClockOffState() {
        return clockOffState;
    }

    public void setClockOffState(int clockOffState) {
        this.clockOffState = clockOffState;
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

    /**
     * Returned as an int, while Classes keeps workObjType as a String.
     */
    public int getClockObjType() {
        return clockObjType;
    }

    public void setClockObjType(int clockObjType) {
        this.clockObjType = clockObjType;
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

    /**
     * Returns null when no coordinate was recorded; unboxing it, as in double lat =
     * getClockInLat(), then throws NullPointerException.
     */
    public Double getClockInLat() {
        return clockInLat;
    }

    public void setClockInLat(Double clockInLat) {
        this.clockInLat = clockInLat;
    }

    public Double getClockInLng() {
        return clockInLng;
    }

    public void setClockInLng(Double clockInLng) {
        this.clockInLng = clockInLng;
    }

    public Double getClockOffLat() {
        return clockOffLat;
    }

    public void setClockOffLat(Double clockOffLat) {
        this.clockOffLat = clockOffLat;
    }

    public Double getClockOffLng() {
        return clockOffLng;
    }

    public void setClockOffLng(Double clockOffLng) {
        this.clockOffLng = clockOffLng;
    }

    /**
     * Reads 0 when never set, which cannot be told apart from a state code of 0.
     */
    public int getClockInState() {
        return clockInState;
    }

    public void setClockInState(int clockInState) {
        this.clockInState = clockInState;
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

    /**
     * An int flag, not a boolean; setting it does not touch the notes or states.
     */
    public int getIsAskForLeave() {
        return isAskForLeave;
    }

    public void setIsAskForLeave(int isAskForLeave) {
        this.isAskForLeave = isAskForLeave;
    }

    /**
     * orderNo is an int like ClassBean.orderNo and Classes.orderNo; nothing here checks ordering
     * or uniqueness.
     */
    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }
}
