/*
 * Holds one attendance entry for a single clocking, with the direction given by work. Each entry
 * has a planned time, an actual time, a state, a status text, and the same leave, object-name and
 * location strings as Classes. No accessor validates or converts; values are stored and returned
 * as given. It shares no supertype with Classes, so filling one from the other is done field by
 * field.
 */
package com.normera.openness.android.bean;

public class ClassesDetail {
    /**
     * workDate is a plain string; no date format is enforced.
     */
    private String workDate;
    /**
     * acrossDay is an int that stays 0 until set.
     */
    private int acrossDay;
    private String clockInNote;
    private String clockOffNote;
    /**
     * The leave flag and the ask fields below are independent, and nothing keeps them consistent.
     */
    private int isAskForLeave;
    private String askCode;
    private String askStartDate;
    private String askEndDate;
    private String leaveType;
    private String workInObjName;
    private String workOffObjName;
    private String workObjType;
    /**
     * Out-of-area markers are strings, as in Classes.
     */
    private String workInIsOutArea;
    private String workOffIsOutArea;
    /**
     * These four fields start with a capital letter, unlike the rest. Their accessors still use
     * workInLng-style names, and the setters assign without this. because the parameter names
     * differ from the fields in case.
     */
    private String WorkInLng;
    private String WorkInLat;
    private String WorkOffLng;
    private String WorkOffLat;
    private int work;//判断上下班
    private String workTime;//计划时间
    private int state;//考勤状态
    private String actualTime;//实际时间
    private String content;//状态描述
    /**
     * status is a separate int from state; this class defines no link between them.
     */
    private int status;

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

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getWorkInLng() {
        return WorkInLng;
    }

    public void setWorkInLng(String workInLng) {
        // Assigns the capitalized field directly; the parameter name differs only in case, so no
        // shadowing occurs.
        WorkInLng = workInLng;
    }

    public String getWorkInLat() {
        return WorkInLat;
    }

    public void setWorkInLat(String workInLat) {
        WorkInLat = workInLat;
    }

    public String getWorkOffLng() {
        return WorkOffLng;
    }

    public void setWorkOffLng(String workOffLng) {
        WorkOffLng = workOffLng;
    }

    public String getWorkOffLat() {
        return WorkOffLat;
    }

    public void setWorkOffLat(String workOffLat) {
        WorkOffLat = workOffLat;
    }

    public int getWork() {
        return work;
    }

    /**
     * Any int is accepted; the meanings of the work codes are not fixed in this class.
     */
    public void setWork(int work) {
        this.work = work;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getActualTime() {
        return actualTime;
    }

    public void setActualTime(String actualTime) {
        this.actualTime = actualTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stored unchecked, like every other setter here.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
