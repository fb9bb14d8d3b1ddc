/*
 * Holds one day's attendance record in a monthly view, with out-of-area, late, early-leave and
 * missed-clock cases all in one shape. Which fields matter depends on the case: clock time and
 * coordinates for an out-of-area clock, clockType for a missed clock, and the required and actual
 * times for late or early. Coordinates are kept as strings, so any distance work needs parsing
 * first.
 */
package com.normera.openness.android.bean;

/**
 * 月度考勤里某一天的一条记录（外勤、迟到、早退、缺卡）
 */
public class AttendanceObj {
    private String date;//日期 yyyy-MM-dd
    /**
     * An int flag where 1 marks the next day; an unset field is 0.
     */
    private int acrossDay;//1=次日
    private String clockTime;//打卡时间
    /**
     * As an int this defaults to 0, so an unset field reads the same as a missed clock-in.
     */
    private int clockType;//缺卡类型 0=上班缺卡 1=下班缺卡
    private String lat;//打卡纬度
    private String lng;//打卡经度
    /**
     * Paired with actualInWorkTime so both the required and the actual start can be shown, for
     * example 09:00 against 09:12; this class does no comparison itself.
     */
    private String stipulationInWorkTime;//规定上班时间
    private String actualInWorkTime;//实际上班打卡时间
    /**
     * Paired the same way with actualOffWorkTime for the end of work.
     */
    private String stipulationOffWorkTime;//规定下班时间
    private String actualOffWorkTime;//实际下班打卡时间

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

    public String getClockTime() {
        return clockTime;
    }

    public void setClockTime(String clockTime) {
        this.clockTime = clockTime;
    }

    public int getClockType() {
        return clockType;
    }

    public void setClockType(int clockType) {
        this.clockType = clockType;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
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
}
