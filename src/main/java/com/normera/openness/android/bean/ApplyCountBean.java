/*
 * Holds two pending-approval counts as ints with getters and setters; either reads 0 until set,
 * the same as a real count of zero.
 */
package com.normera.openness.android.bean;

public class ApplyCountBean {

    private int askWaitAuditCount;//请假
    private int waitAuditCount;//待我审核

    public int getAskWaitAuditCount() {
        return askWaitAuditCount;
    }

    public void setAskWaitAuditCount(int askWaitAuditCount) {
        this.askWaitAuditCount = askWaitAuditCount;
    }

    public int getWaitAuditCount() {
        return waitAuditCount;
    }

    public void setWaitAuditCount(int waitAuditCount) {
        this.waitAuditCount = waitAuditCount;
    }
}
