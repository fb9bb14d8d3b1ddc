/*
 * A contact entry for one department member. Identity depends only on employeeId, so the same
 * person listed under two departments counts as one entry in a set or map, and list lookups match
 * by id.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * 部门里的员工（通讯录）
 * 同一员工 id 视为同一人
 */
public class OrganizationUser implements Serializable {
    private String employeeId;//员工id
    private String employeeName;//员工姓名
    private String postName;//岗位名称
    private String phone;//电话
    /**
     * An int flag that defaults to 0 when unset.
     */
    private int isManager;//1=部门负责人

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIsManager() {
        return isManager;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof OrganizationUser)) return false;
        OrganizationUser that = (OrganizationUser) o;
        // Ids "E1" and "E1" are equal whatever the name or phone. Two users that both have a null
        // id are also equal.
        return employeeId != null ? employeeId.equals(that.employeeId) : that.employeeId == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals.
        return employeeId != null ? employeeId.hashCode() : 0;
    }
}
