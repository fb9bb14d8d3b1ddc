/*
 * An employee row for pick lists, plus a local selection flag. Identity depends only on
 * employeeId, so sets, maps and list lookups such as contains and indexOf treat two beans with the
 * same id as one person, whatever their name, post, phone or flag.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * 员工（处理人、审批人、替班人等的选择列表）
 * 同一员工 id 视为同一人
 */
public class EmployeeBean implements Serializable {
    private String employeeId;//员工id
    private String employeeName;//员工姓名
    private String postName;//岗位名称
    private String phone;//电话
    /**
     * Left out of equals and hashCode, so toggling it never moves a bean within a HashSet or
     * HashMap.
     */
    private boolean selected;//本地：是否已选中，不来自接口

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof EmployeeBean)) return false;
        EmployeeBean that = (EmployeeBean) o;
        // Ids "E1" and "E1" are equal. Ids "E1" and "E2" are not. Two beans that both have a null
        // id count as equal.
        return employeeId != null ? employeeId.equals(that.employeeId) : that.employeeId == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches equals treating all null-id beans as one.
        return employeeId != null ? employeeId.hashCode() : 0;
    }
}
