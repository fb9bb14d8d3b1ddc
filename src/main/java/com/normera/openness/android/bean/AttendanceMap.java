/*
 * Summarises one kind of attendance exception for a day as a person-time count plus detail rows.
 * Each InfoList row gives the clock-in and clock-out times as strings.
 */
package com.normera.openness.android.bean;

import java.util.List;

/**
 * 当日考勤的一种情形（缺卡、迟到、早退）
 */
public class AttendanceMap {
    /**
     * Stored separately rather than derived from infoList, so nothing forces the count and the
     * number of rows to match.
     */
    private int count;//人次
    private List<InfoList> infoList;//明细

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<InfoList> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<InfoList> infoList) {
        this.infoList = infoList;
    }

    /**
     * workInTime 代表上班，workOffTime 代表下班，都是时间格式
     */
    public static class InfoList {
        /**
         * Being static, InfoList rows exist without an outer AttendanceMap.
         */
        private String workInTime;//上班
        private String workOffTime;//下班

        public String getWorkInTime() {
            return workInTime;
        }

        public void setWorkInTime(String workInTime) {
            this.workInTime = workInTime;
        }

        public String getWorkOffTime() {
            return workOffTime;
        }

        public void setWorkOffTime(String workOffTime) {
            this.workOffTime = workOffTime;
        }
    }
}
