/*
 * Carries three event counters as plain ints with getters and setters. Nothing links them, so
 * eventCount is not computed from the pending and processed counts, and each stays 0 until it is
 * set.
 */
package com.normera.openness.android.bean;

public class EventStatisticsInfo {
    private int pendingEventCount;
    private int processedEventCount;
    private int eventCount;

    public int getPendingEventCount() {
        return pendingEventCount;
    }

    public void setPendingEventCount(int pendingEventCount) {
        this.pendingEventCount = pendingEventCount;
    }

    public int getProcessedEventCount() {
        return processedEventCount;
    }

    public void setProcessedEventCount(int processedEventCount) {
        this.processedEventCount = processedEventCount;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }
}
