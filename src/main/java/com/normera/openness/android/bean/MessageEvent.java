/*
 * Carries an id, several flags and a list of OrganizationUser values in one mutable object, with
 * plain accessors and two fields given explicit starting values.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class MessageEvent {

    private String id;
    /**
     * Explicitly false, the same as the Java default for a boolean field.
     */
    private boolean isClose = false;
    /**
     * An int rather than a boolean, so an unset value reads 0.
     */
    private int isLoadData;
    /**
     * Starts at -1 rather than 0, so an event whose close type was never set reports -1, not the
     * same 0 a caller could set explicitly.
     */
    private int closeType = -1;
    private boolean isAll;
    private List<OrganizationUser> groupEmployeeIds;

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsLoadData() {
        return isLoadData;
    }

    public void setIsLoadData(int isLoadData) {
        this.isLoadData = isLoadData;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    public List<OrganizationUser> getGroupEmployeeIds() {
        return groupEmployeeIds;
    }

    public void setGroupEmployeeIds(List<OrganizationUser> groupEmployeeIds) {
        this.groupEmployeeIds = groupEmployeeIds;
    }
}
