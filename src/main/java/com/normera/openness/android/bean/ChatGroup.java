/*
 * Extends ChannelGroup with a list of EmployeeBean members, which is stored and returned as the
 * same list reference.
 */
package com.normera.openness.android.bean;

import com.normera.openness.android.db.ChannelGroup;

import java.util.List;

public class ChatGroup extends ChannelGroup {
    /**
     * 组员列表
     */
    private List<EmployeeBean> groupEmployee;

    public List<EmployeeBean> getGroupEmployee() {
        return groupEmployee;
    }

    public void setGroupEmployee(List<EmployeeBean> groupEmployee) {
        this.groupEmployee = groupEmployee;
    }
}
