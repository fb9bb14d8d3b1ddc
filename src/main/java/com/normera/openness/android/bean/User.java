/*
 * Holds the logged-in user's session data: the token, the employee id, profile details,
 * organizations, project location and a garbage-classification permission flag. Each value is
 * stored and returned by reference, with no checks or copies. Unset fields stay null.
 */
package com.normera.openness.android.bean;

import java.util.List;

/**
 * 登录用户
 */
public class User {
    private String userToken;//用户凭证
    private String employeeId;//员工id
    private UserInfo userInfo;//用户信息
    /**
     * getOrgList returns the same List object that was passed to setOrgList, so a change made
     * through either reference is seen by both.
     */
    private List<Organization> orgList;//所属组织
    private LocationVO projectAddress;//项目位置
    /**
     * The flag is a String, so callers have to compare it with "1" as text rather than as a
     * number.
     */
    private String haveGarbageClassifyAuth;//1=有垃圾分类权限

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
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

    public String getHaveGarbageClassifyAuth() {
        return haveGarbageClassifyAuth;
    }

    public void setHaveGarbageClassifyAuth(String haveGarbageClassifyAuth) {
        this.haveGarbageClassifyAuth = haveGarbageClassifyAuth;
    }
}
