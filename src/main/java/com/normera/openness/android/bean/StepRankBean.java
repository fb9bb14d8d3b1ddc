/*
 * Holds one record of an int id, an employee id and name, an int step value and two date strings,
 * with accessors that pass values through.
 */
package com.normera.openness.android.bean;

public class StepRankBean {
    private int id;
    private String employeeId;
    /**
     * Reads 0 when unset; the class has no compareTo or Comparator, so ordering several beans by
     * this value is done elsewhere.
     */
    private int recordStep;
    /**
     * This and lastUploadDate are unparsed Strings; nothing here compares them or checks their
     * format.
     */
    private String recordDate;
    private String lastUploadDate;
    private String employeeName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public int getRecordStep() {
        return recordStep;
    }

    public void setRecordStep(int recordStep) {
        this.recordStep = recordStep;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getLastUploadDate() {
        return lastUploadDate;
    }

    public void setLastUploadDate(String lastUploadDate) {
        this.lastUploadDate = lastUploadDate;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }
}
