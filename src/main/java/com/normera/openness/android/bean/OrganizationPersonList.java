/*
 * A department tree in which each node holds its own monitored people plus child nodes of the same
 * type. It is not Serializable, and nothing here aggregates people across levels.
 */
package com.normera.openness.android.bean;

import java.util.List;

/**
 * 按组织分的人员
 */
public class OrganizationPersonList {
    private String organizationCode;//部门编码
    private String organizationName;//部门名称
    /**
     * MonitorPerson implements Comparable by name, so this list can be sorted directly with
     * Collections.sort, with unnamed people first.
     */
    private List<MonitorPerson> employeeList;//本部门的人员
    private List<OrganizationPersonList> children;//下级部门

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public List<MonitorPerson> getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(List<MonitorPerson> employeeList) {
        this.employeeList = employeeList;
    }

    public List<OrganizationPersonList> getChildren() {
        return children;
    }

    public void setChildren(List<OrganizationPersonList> children) {
        this.children = children;
    }
}
