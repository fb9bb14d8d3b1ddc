/*
 * A department node in a tree. The tree is linked both ways: downward through the children list
 * and upward through the parent code, and nothing here keeps the two links in step. Serializing a
 * node with Java serialization walks its whole subtree recursively.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 组织（部门），children 为下级部门
 */
public class Organization implements Serializable {
    private String organizationCode;//部门编码
    private String organizationName;//部门名称
    private String organizationParentNo;//上级部门编码
    /**
     * Taken as given, not computed from children. A value of 0 may mean either an empty department
     * or an unset field.
     */
    private int organizationObjectCount;//部门人数
    /**
     * Stored as an int rather than a boolean. Only 1 has a stated meaning, and an unset field
     * reads as 0.
     */
    private int isGridMaker;//1=可以划网格
    /**
     * May be null or empty for a leaf department.
     */
    private List<Organization> children;//下级部门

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

    public String getOrganizationParentNo() {
        return organizationParentNo;
    }

    public void setOrganizationParentNo(String organizationParentNo) {
        this.organizationParentNo = organizationParentNo;
    }

    public int getOrganizationObjectCount() {
        return organizationObjectCount;
    }

    public void setOrganizationObjectCount(int organizationObjectCount) {
        this.organizationObjectCount = organizationObjectCount;
    }

    public int getIsGridMaker() {
        return isGridMaker;
    }

    public void setIsGridMaker(int isGridMaker) {
        this.isGridMaker = isGridMaker;
    }

    public List<Organization> getChildren() {
        return children;
    }

    public void setChildren(List<Organization> children) {
        this.children = children;
    }
}
