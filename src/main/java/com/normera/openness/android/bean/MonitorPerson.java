/*
 * Describes one monitored person with post, online state, battery, current position and shifts.
 * Equality and hashing use only employeeId. Ordering uses only employeeName, so lists of people
 * can be sorted by name while sets and maps key them by id.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;
import java.text.Collator;
import java.util.List;
import java.util.Locale;

/**
 * 监控中的人员
 * 同一员工 id 视为同一人
 */
public class MonitorPerson implements Serializable, Comparable<MonitorPerson> {
    private String employeeId;//员工id
    private String employeeName;//员工姓名
    private String phone;//电话
    private String postId;//岗位id
    private String postName;//岗位名称
    private String errorInfo;//异常信息
    /**
     * An Integer, so it can be null. Unboxing it into an int, as in a comparison with ==, then
     * throws NullPointerException.
     */
    private Integer isOnline;//1=在线 0=离线
    /**
     * A primitive that reads as 0 when the value is unset.
     */
    private int battery;//电量百分比
    /**
     * May be null when no position has been set.
     */
    private MonitorPoint curPoint;//当前位置
    private List<MonitorShift> shiftTimeList;//班次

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public Integer getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Integer isOnline) {
        this.isOnline = isOnline;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public MonitorPoint getCurPoint() {
        return curPoint;
    }

    public void setCurPoint(MonitorPoint curPoint) {
        this.curPoint = curPoint;
    }

    public List<MonitorShift> getShiftTimeList() {
        return shiftTimeList;
    }

    public void setShiftTimeList(List<MonitorShift> shiftTimeList) {
        this.shiftTimeList = shiftTimeList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MonitorPerson)) return false;
        MonitorPerson that = (MonitorPerson) o;
        // Ids "E1" and "E1" are equal whatever the names. Two people that both have a null id are
        // also equal.
        return employeeId != null ? employeeId.equals(that.employeeId) : that.employeeId == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches equals.
        return employeeId != null ? employeeId.hashCode() : 0;
    }

    /**
     * 按姓名排序（中文按拼音），没有姓名的排在前面
     */
    @Override
    public int compareTo(MonitorPerson o) {
        // Null name against "Li" gives -1, so the person without a name sorts first. Null against
        // null gives 0.
        if (employeeName == null) return o.employeeName == null ? 0 : -1;
        // "Li" against a null name gives 1, the mirror of the line above.
        if (o.employeeName == null) return 1;
        // Two different people with the same name compare as 0 here while equals says false. A
        // TreeSet or TreeMap using this order therefore keeps only one of them.
        return Collator.getInstance(Locale.CHINA).compare(employeeName, o.employeeName);
    }
}
