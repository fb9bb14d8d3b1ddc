/*
 * One member of an intercom group, reduced to an id and a name. Unlike EmployeeBean, it does not
 * override equals, so list lookups match by object identity, not by id.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * 对讲群组成员
 */
public class GroupMemberInfo implements Serializable {
    private String employeeId;//员工id
    private String employeeName;//员工姓名

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }
}
