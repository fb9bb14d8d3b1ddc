/*
 * Profile of the signed-in user: phone, company, project, post, employee and organization codes
 * and names, messaging id and access token, personal details, responsibilities and three int role
 * flags. Each field is only stored and returned through its own accessors, and toString joins them
 * all into one line.
 */
package com.normera.openness.android.bean;

import java.util.ArrayList;

/**
 * Shares many field names and types with SwitchUser, including the three int role flags and the
 * ArrayList of responsibilities.
 */
public class UserInfo {
    private String phone;
    private String merchantId;//公司编号
    private String projectCode;//工程编号
    private String postId;//岗位编号
    private String employeeId;//员工编号
    private String employeeName;//员工姓名
    private String merchantName;//公司Name
    private String organizationCode;//组织编号
    private String postName;//岗位名称
    /**
     * errorInfo carries no rule in this class; it is set and read like the rest and printed by
     * toString.
     */
    private String errorInfo;

    private String imId;//imID
    private String imAccessToken;//im的授权码

    /**
     * Stored and returned by reference, so editing the list from getResponsibilityList changes
     * this object's list too; declared as ArrayList, so the setter takes no other List type.
     */
    private ArrayList<String> responsibilityList;

    //家属电话
    private String familyPhone;
    //身份证号
    private String identityNo;
    //性别
    private String gender;

    private String projectName;
    private String projectLogo;

    //是否VIP 0：不是VIP   1：VIP
    private int isVipProject;

    //是否是网格负责人
    private int isGridMaker;

    //是否是集团管理员
    private int isTopOrgAdmin;

    public int getIsTopOrgAdmin() {
        // The role flags read 0 when never set; the isVipProject comment defines 0 as not VIP and
        // 1 as VIP, and the setters keep any int unchecked.
        return isTopOrgAdmin;
    }

    public void setIsTopOrgAdmin(int isTopOrgAdmin) {
        this.isTopOrgAdmin = isTopOrgAdmin;
    }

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

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getIsVipProject() {
        return isVipProject;
    }

    public void setIsVipProject(int isVipProject) {
        this.isVipProject = isVipProject;
    }

    public String getFamilyPhone() {
        return familyPhone;
    }

    public void setFamilyPhone(String familyPhone) {
        this.familyPhone = familyPhone;
    }

    /**
     * Kept as a String, which keeps leading zeros and non-digit characters that a number type
     * would drop.
     */
    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getGender() {
        // gender is free text, so whatever the source sends is stored without mapping to a fixed
        // set.
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public ArrayList<String> getResponsibilityList() {
        return responsibilityList;
    }

    public void setResponsibilityList(ArrayList<String> responsibilityList) {
        this.responsibilityList = responsibilityList;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getImId() {
        // imId and imAccessToken are independent fields; nothing here checks that they belong
        // together.
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImAccessToken() {
        return imAccessToken;
    }

    public void setImAccessToken(String imAccessToken) {
        this.imAccessToken = imAccessToken;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation in a fixed order that differs from declaration order,
        // with phone after organizationCode. String fields are wrapped in single quotes, so a null
        // one shows as 'null'; responsibilityList prints through ArrayList.toString as [a, b] or
        // as null; the int flags print bare, for example isVipProject=1. Every field appears,
        // including imAccessToken, familyPhone and identityNo.
        return "UserInfo{" +
                "merchantId='" + merchantId + '\'' +
                ", projectCode='" + projectCode + '\'' +
                ", postId='" + postId + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", employeeName='" + employeeName + '\'' +
                ", organizationCode='" + organizationCode + '\'' +
                ", phone='" + phone + '\'' +
                ", postName='" + postName + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", imId='" + imId + '\'' +
                ", imAccessToken='" + imAccessToken + '\'' +
                ", responsibilityList=" + responsibilityList +
                ", merchantName='" + merchantName + '\'' +
                ", familyPhone='" + familyPhone + '\'' +
                ", identityNo='" + identityNo + '\'' +
                ", gender='" + gender + '\'' +
                ", projectName='" + projectName + '\'' +
                ", projectLogo='" + projectLogo + '\'' +
                ", isVipProject=" + isVipProject +
                ", isGridMaker=" + isGridMaker +
                ", isTopOrgAdmin=" + isTopOrgAdmin +
                '}';
    }
}
