/*
 * Serializable holder for a date string, a shift id and a list of time ids, all kept as Strings.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;
import java.util.List;

public class SendClassBean implements Serializable{

    private String leaveDate;
    private String shiftId;
    /**
     * Java serialization writes this list with the object, so the List passed in must itself be
     * serializable or writing fails.
     */
    private List<String> timeIds;

    public String getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public List<String> getTimeIds() {
        return timeIds;
    }

    public void setTimeIds(List<String> timeIds) {
        this.timeIds = timeIds;
    }
}
