/*
 * A project's identifiers, name and logo address as plain strings. equals is not overridden, so
 * two Project objects with the same codes are still distinct.
 */
package com.normera.openness.android.bean;

/**
 * 项目
 */
public class Project {
    /**
     * This and projectCode form the same pair that EmployeeCodeBean carries.
     */
    private String merchantId;//公司编号
    private String projectCode;//项目编号
    private String projectName;//项目名称
    private String logoUrl;//项目logo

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

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
