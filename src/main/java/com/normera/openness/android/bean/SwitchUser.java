/*
 * Carries one user's identity within one project after switching user: merchant, project, post,
 * employee and organization codes and names, plus project address, logo, organizations,
 * responsibilities and three int role flags. Every field is only read and written through its own
 * getter and setter, and nothing is computed or checked.
 */
package com.normera.openness.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换用户
 *
 */
public class SwitchUser {
    private String merchantId;
    private String projectName;
    private String projectCode;
    private String postId;
    private String postName;
    private String employeeId;
    private String employeeName;
    private String organizationCode;
    /**
     * projectAddress is a nested LocationVO object rather than a string.
     */
    private LocationVO projectAddress;

    private String projectLogo;
    /**
     * orgList and responsibilityList are stored and returned by reference, so changes a caller
     * makes to a returned list show up in this object too.
     */
    private List<Organization> orgList;
    //1：集团管理员; 0:否
    private int isTopOrgAdmin;

    //是否网格负责人
    private int isGridMaker;
    // 0:否;1:是
    private int isVipProject;

    private String merchantName;
    /**
     * Declared as ArrayList rather than List, so the setter only accepts an ArrayList; UserInfo
     * declares its responsibilityList the same way.
     */
    private ArrayList<String> responsibilityList;

    /**
     * 是否集团管理员
     *
     * @return
     */
    public int getIsTopOrgAdmin() {
        // The three role flags are plain ints, not booleans: an object whose flag was never set
        // reads 0, which the comments on isTopOrgAdmin and isVipProject define as no, so callers
        // test against 1.
        return isTopOrgAdmin;
    }

    public void setIsTopOrgAdmin(int isTopOrgAdmin) {
        this.isTopOrgAdmin = isTopOrgAdmin;
    }

    /**
     * 是否是网格负责人
     *
     * @return
     */
    public int getIsGridMaker() {
        return isGridMaker;
    }

    public void setIsGridMaker(int isGridMaker) {
        this.isGridMaker = isGridMaker;
    }

    public String getProjectLogo() {
        return projectLogo;
    }

    public void setProjectLogo(String projectLogo) {
        this.projectLogo = projectLogo;
    }

    public List<Organization> getOrgList() {
        return orgList;
    }

    public void setOrgList(List<Organization> orgList) {
        this.orgList = orgList;
    }

    public LocationVO getProjectAddress() {
        return projectAddress;
    }

    public void setProjectAddress(LocationVO projectAddress) {
        this.projectAddress = projectAddress;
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

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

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

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public ArrayList<String> getResponsibilityList() {
        return responsibilityList;
    }

    public void setResponsibilityList(ArrayList<String> responsibilityList) {
        this.responsibilityList = responsibilityList;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getIsVipProject() {
        // Only 0 and 1 are described for this flag; the setter does not check the value, so any
        // other int is kept as given.
        return isVipProject;
    }

    public void setIsVipProject(int isVipProject) {
        this.isVipProject = isVipProject;
    }
}
