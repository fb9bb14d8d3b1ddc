/*
 * Holds the attendance head count for one department: its code and name, the number expected and
 * the number present. It is Serializable so one record can be passed on whole.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * 按部门统计的出勤人数
 */
public class AttendanceOrganzation implements Serializable {
    private String organizationCode;//部门编码
    private String organizationName;//部门名称
    private int supposedCount;//应到人数
    /**
     * The two counts are plain ints with no link enforced between them. Example: 12 expected and
     * 10 present gives 2 absent, but only if a reader subtracts.
     */
    private int realityCount;//到场人数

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

    public int getSupposedCount() {
        return supposedCount;
    }

    public void setSupposedCount(int supposedCount) {
        this.supposedCount = supposedCount;
    }

    public int getRealityCount() {
        return realityCount;
    }

    public void setRealityCount(int realityCount) {
        this.realityCount = realityCount;
    }
}
