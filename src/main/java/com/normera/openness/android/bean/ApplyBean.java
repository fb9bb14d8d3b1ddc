/*
 * Holds one leave request as plain fields: who applied and when, the leave period as strings, type
 * and reason, the approval state and outcome, attached photo paths and the day-by-day breakdown in
 * LeaveDetailsBean. It has no logic and does no checks; every value, numeric codes included, is
 * stored exactly as given.
 */
package com.normera.openness.android.bean;

import java.util.List;

/**
 * 请假申请
 */
public class ApplyBean {
    private String askCode;//申请编号
    private String employeeName;//申请人
    private String createDate;//申请时间
    /**
     * These bound the leave itself, while createDate is when the request was filed.
     */
    private String beginDateStr;//开始时间
    private String endDateStr;//结束时间
    /**
     * A String, so type 1 arrives as "1"; parsing it is up to the reader.
     */
    private String leaveType;//请假类型，从1开始的数字
    private String leaveReason;//请假事由
    /**
     * Kept as a String, so it compares with "2" and not with the int 2.
     */
    private String state;//审批状态 1=待审批 2=已通过 3=已驳回
    private String approvalBy;//审批人id
    private String approvalName;//审批人
    private String approvalOpinion;//审批意见
    /**
     * The getters hand back the stored list objects themselves, so edits through them change this
     * bean.
     */
    private List<String> photoSrc;//附件图片
    /**
     * Null until set; an unset request has no breakdown list rather than an empty one.
     */
    private List<LeaveDetailsBean> askForLeaveDetails;//请假明细（按天）

    public String getAskCode() {
        return askCode;
    }

    public void setAskCode(String askCode) {
        this.askCode = askCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getBeginDateStr() {
        return beginDateStr;
    }

    public void setBeginDateStr(String beginDateStr) {
        this.beginDateStr = beginDateStr;
    }

    public String getEndDateStr() {
        return endDateStr;
    }

    public void setEndDateStr(String endDateStr) {
        this.endDateStr = endDateStr;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getLeaveReason() {
        return leaveReason;
    }

    public void setLeaveReason(String leaveReason) {
        this.leaveReason = leaveReason;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getApprovalBy() {
        return approvalBy;
    }

    public void setApprovalBy(String approvalBy) {
        this.approvalBy = approvalBy;
    }

    public String getApprovalName() {
        return approvalName;
    }

    public void setApprovalName(String approvalName) {
        this.approvalName = approvalName;
    }

    public String getApprovalOpinion() {
        return approvalOpinion;
    }

    public void setApprovalOpinion(String approvalOpinion) {
        this.approvalOpinion = approvalOpinion;
    }

    public List<String> getPhotoSrc() {
        return photoSrc;
    }

    public void setPhotoSrc(List<String> photoSrc) {
        this.photoSrc = photoSrc;
    }

    public List<LeaveDetailsBean> getAskForLeaveDetails() {
        return askForLeaveDetails;
    }

    public void setAskForLeaveDetails(List<LeaveDetailsBean> askForLeaveDetails) {
        this.askForLeaveDetails = askForLeaveDetails;
    }
}
