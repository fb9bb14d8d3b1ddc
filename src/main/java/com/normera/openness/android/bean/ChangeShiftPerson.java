/*
 * Describes one employee who can take over a shift, together with that employee's departments and
 * work areas. Serializing an instance with Java serialization also serializes both lists, so their
 * element types and list implementations must be serializable too.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 可调班的员工
 */
public class ChangeShiftPerson implements Serializable {
    /**
     * equals is not overridden, so two instances with the same id are still different objects in
     * lists and sets.
     */
    private String employeeId;//员工id
    private String employeeName;//员工姓名
    private String postName;//岗位名称
    /**
     * Each Organization can carry its own children, so this field may hold whole subtrees.
     */
    private List<Organization> organizationList;//所属部门
    private List<WorkArea> workAreaList;//负责的工区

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

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public List<Organization> getOrganizationList() {
        return organizationList;
    }

    public void setOrganizationList(List<Organization> organizationList) {
        this.organizationList = organizationList;
    }

    public List<WorkArea> getWorkAreaList() {
        return workAreaList;
    }

    public void setWorkAreaList(List<WorkArea> workAreaList) {
        this.workAreaList = workAreaList;
    }
}
