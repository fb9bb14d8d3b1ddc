/*
 * A department tree in which each node holds its own cars plus child nodes of the same type.
 * Unlike Organization it is not Serializable, and no counts or totals are derived across the tree.
 */
package com.normera.openness.android.bean;

import java.util.List;

/**
 * 按组织分的车辆
 */
public class OrganizationCarList {
    private String organizationCode;//部门编码
    private String organizationName;//部门名称
    /**
     * Holds only this node's cars. Cars of lower departments sit in the children's lists.
     */
    private List<MonitorCar> carList;//本部门的车辆
    private List<OrganizationCarList> children;//下级部门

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

    public List<MonitorCar> getCarList() {
        return carList;
    }

    public void setCarList(List<MonitorCar> carList) {
        this.carList = carList;
    }

    public List<OrganizationCarList> getChildren() {
        return children;
    }

    public void setChildren(List<OrganizationCarList> children) {
        this.children = children;
    }
}
