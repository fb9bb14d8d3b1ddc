/*
 * Holds an ask code, start and end date strings and an int type, with pass-through accessors.
 */
package com.normera.openness.android.bean;

public class LeaveInfo {

    private String askCode;
    /**
     * Both dates are plain Strings; nothing parses them or checks that askStartDate comes before
     * askEndDate.
     */
    private String askStartDate;
    private String askEndDate;
    /**
     * Reads 0 when never set; the class does not restrict which values may be stored.
     */
    private int leaveType;

    public String getAskCode() {
        return askCode;
    }

    public void setAskCode(String askCode) {
        this.askCode = askCode;
    }

    public String getAskStartDate() {
        return askStartDate;
    }

    public void setAskStartDate(String askStartDate) {
        this.askStartDate = askStartDate;
    }

    public String getAskEndDate() {
        return askEndDate;
    }

    public void setAskEndDate(String askEndDate) {
        this.askEndDate = askEndDate;
    }

    public int getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(int leaveType) {
        this.leaveType = leaveType;
    }
}
