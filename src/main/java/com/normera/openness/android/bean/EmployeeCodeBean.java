/*
 * Holds the five string values that identify an employee in a code. The class has no logic, so any
 * field may be null when it is written or read.
 */
package com.normera.openness.android.bean;

/**
 * 员工二维码的内容，以 JSON 写入二维码
 */
public class EmployeeCodeBean {
    private String flag;//二维码类型标记
    private String employeeId;//员工id
    /**
     * This and projectCode form the same identifier pair that Project holds.
     */
    private String merchantId;//公司编号
    private String projectCode;//项目编号
    private String employeeName;//员工姓名

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }
}
