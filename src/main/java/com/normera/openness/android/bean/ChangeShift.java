/*
 * Holds one shift-change record as plain mutable fields with getters and setters. Nothing is
 * validated or computed here, so any value, including the date list, may be null until it is set.
 */
package com.normera.openness.android.bean;

import java.util.List;

/**
 * 调班记录
 */
public class ChangeShift {
    private String changeShiftCode;//调班编号
    private String originalEmployeeName;//原值班员工
    private String createByName;//操作人
    /**
     * Kept as a String. No date parsing or format check happens in this class.
     */
    private String createDate;//操作日期
    /**
     * The getter and setter pass the list by reference, so changing the returned list also changes
     * this record.
     */
    private List<String> changeShiftDateList;//调班日期

    public String getChangeShiftCode() {
        return changeShiftCode;
    }

    public void setChangeShiftCode(String changeShiftCode) {
        this.changeShiftCode = changeShiftCode;
    }

    public String getOriginalEmployeeName() {
        return originalEmployeeName;
    }

    public void setOriginalEmployeeName(String originalEmployeeName) {
        this.originalEmployeeName = originalEmployeeName;
    }

    public String getCreateByName() {
        return createByName;
    }

    public void setCreateByName(String createByName) {
        this.createByName = createByName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public List<String> getChangeShiftDateList() {
        return changeShiftDateList;
    }

    public void setChangeShiftDateList(List<String> changeShiftDateList) {
        this.changeShiftDateList = changeShiftDateList;
    }
}
