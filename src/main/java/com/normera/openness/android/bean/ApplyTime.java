/*
 * Describes one timed entry of a shift: start and end times as text, a cross-day flag, an order
 * number and optional details of a replacing employee. Apart from the plain accessors, the only
 * logic is equals. It treats two entries as equal when both carry substitute info and those
 * EmployeeBean objects are equal, and otherwise falls back to identity.
 */
package com.normera.openness.android.bean;

public class ApplyTime {
    /**
     * 该时间点是否跨天
     */
    private int acrossDay;
    /**
     * 条目id
     */
    private String timeId;
    /**
     * 顺班  该条目原替班人员id (调班/替班 班次详情用) 转单 该条目原班次执勤人员id
     */
    private String replaceShiftEmployeeId;
    /**
     * 顺班   原替班人员姓名 (调班/替班 班次详情用) 转单 原班次执勤人姓名
     */
    private String replaceShiftEmployeeName;
    /**
     * 开始时间
     */
    private String inWorkTime;
    /**
     * 结束时间
     */
    private String offWorkTime;
    /**
     * 当班次需要有替班员工情况, 默认为0: 没有替班员工, 1: 有替班员工
     */
    private int isHaveSubstitute;
    /**
     * 顺班   原替班人员信息
     */
    private EmployeeBean substituteInfo;
    /**
     * 排序号
     */
    private  int orderNo;

    public int getAcrossDay() {
        return acrossDay;
    }

    public void setAcrossDay(int acrossDay) {
        this.acrossDay = acrossDay;
    }

    public String getReplaceShiftEmployeeId() {
        return replaceShiftEmployeeId;
    }

    public void setReplaceShiftEmployeeId(String replaceShiftEmployeeId) {
        this.replaceShiftEmployeeId = replaceShiftEmployeeId;
    }

    public String getReplaceShiftEmployeeName() {
        return replaceShiftEmployeeName;
    }

    public void setReplaceShiftEmployeeName(String replaceShiftEmployeeName) {
        this.replaceShiftEmployeeName = replaceShiftEmployeeName;
    }

    public String getInWorkTime() {
        return inWorkTime;
    }

    public void setInWorkTime(String inWorkTime) {
        this.inWorkTime = inWorkTime;
    }

    public String getOffWorkTime() {
        return offWorkTime;
    }

    public void setOffWorkTime(String offWorkTime) {
        this.offWorkTime = offWorkTime;
    }

    public int getIsHaveSubstitute() {
        return isHaveSubstitute;
    }

    public void setIsHaveSubstitute(int isHaveSubstitute) {
        this.isHaveSubstitute = isHaveSubstitute;
    }

    public EmployeeBean getSubstituteInfo() {
        return substituteInfo;
    }

    public void setSubstituteInfo(EmployeeBean substituteInfo) {
        this.substituteInfo = substituteInfo;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public String getTimeId() {
        return timeId;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    /**
     * Equality looks at substituteInfo alone, so two entries with different times, ids or order
     * numbers still compare equal when their substitutes match. List lookups such as contains,
     * indexOf or remove therefore match on the substitute.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ApplyTime) {
            // Both sides need non-null substituteInfo. If either is missing, the check drops
            // through, so two entries without substitutes are equal only when they are the same
            // object.
            if (((ApplyTime) obj).getSubstituteInfo() != null && getSubstituteInfo() != null) {
                return ((ApplyTime) obj).getSubstituteInfo().equals(this.substituteInfo);
            }
        }
        // Also reached for null or non-ApplyTime arguments; with no declared superclass this is
        // Object.equals, which is true only for the same instance.
        return super.equals(obj);
    }
}
