/*
 * Detail of a shift change: the change record, the original on-duty employee, and that employee's
 * hand-over times grouped by date, each date holding a list of ApplyTime entries. Both nested
 * types are non-static inner classes, so each instance is tied to an enclosing ChangeShiftDetail
 * and cannot be created without one. Apart from plain accessors, there is no logic here.
 */
package com.normera.openness.android.bean;

import java.util.ArrayList;
import java.util.List;

public class ChangeShiftDetail {

    /**
     * Held as given with no link checked to the other two fields.
     */
    private ChangeShift changeShiftInfo;
    /**
     * 原值班员工信息
     */
    private ChangeShiftDetailEmployee originalEmployeeInfo;
    /**
     * 原值班班次 交班时间 数组
     */
    private List<ChangeShiftDetailTime> changeShiftDetailList;


    public ChangeShiftDetailEmployee getOriginalEmployeeInfo() {
        return originalEmployeeInfo;
    }

    public void setOriginalEmployeeInfo(ChangeShiftDetailEmployee originalEmployeeInfo) {
        this.originalEmployeeInfo = originalEmployeeInfo;
    }

    public List<ChangeShiftDetailTime> getChangeShiftDetailList() {
        return changeShiftDetailList;
    }

    public void setChangeShiftDetailList(List<ChangeShiftDetailTime> changeShiftDetailList) {
        this.changeShiftDetailList = changeShiftDetailList;
    }

    public ChangeShift getChangeShiftInfo() {
        return changeShiftInfo;
    }

    public void setChangeShiftInfo(ChangeShift changeShiftInfo) {
        this.changeShiftInfo = changeShiftInfo;
    }

    /**
     * Groups ApplyTime entries under one date string. Because ApplyTime.equals matches on
     * substitute info, contains or indexOf on detailList can match an entry whose times differ.
     */
    public class ChangeShiftDetailTime {
        /**
         * 交班日期
         */
        private String date;
        /**
         * 交班时间
         */
        private List<ApplyTime> detailList;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<ApplyTime> getDetailList() {
            return detailList;
        }

        public void setDetailList(List<ApplyTime> detailList) {
            this.detailList = detailList;
        }
    }

    /**
     * Extends EmployeeBean with department and post lists; as an inner class, it keeps a hidden
     * reference to the ChangeShiftDetail that created it.
     */
    public class ChangeShiftDetailEmployee extends EmployeeBean {
        /**
         * 部门
         */
        private List<Organization> organizationList;
        /**
         * 岗位
         */
        private ArrayList<WorkArea> workAreaList;

        public List<Organization> getOrganizationList() {
            return organizationList;
        }

        public void setOrganizationList(List<Organization> organizationList) {
            this.organizationList = organizationList;
        }

        /**
         * Typed as ArrayList, so setWorkAreaList rejects other List implementations, while
         * setOrganizationList accepts any List.
         */
        public ArrayList<WorkArea> getWorkAreaList() {
            return workAreaList;
        }

        public void setWorkAreaList(ArrayList<WorkArea> workAreaList) {
            this.workAreaList = workAreaList;
        }
    }
}
