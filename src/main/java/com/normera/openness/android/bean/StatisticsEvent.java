/*
 * Holds a list of EventTypeValue entries plus three String figures; the nested EventTypeValue
 * pairs one name with one int count.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class StatisticsEvent {

    /**
     * The setter accepts a list of any length, including null or empty; nothing here caps it at
     * five, trims it or sorts it.
     */
    private List<EventTypeValue> top5EventType;
    /**
     * This and the two figures below are Strings, not numbers, so callers must parse them before
     * arithmetic and handle null or non-numeric text.
     */
    private String processedCount;
    private String undisposedCount;
    private String averageProcessedTime;

    public List<EventTypeValue> getTop5EventType() {
        return top5EventType;
    }

    public void setTop5EventType(List<EventTypeValue> top5EventType) {
        this.top5EventType = top5EventType;
    }

    public String getProcessedCount() {
        return processedCount;
    }

    public void setProcessedCount(String processedCount) {
        this.processedCount = processedCount;
    }

    public String getUndisposedCount() {
        return undisposedCount;
    }

    public void setUndisposedCount(String undisposedCount) {
        this.undisposedCount = undisposedCount;
    }

    public String getAverageProcessedTime() {
        return averageProcessedTime;
    }

    public void setAverageProcessedTime(String averageProcessedTime) {
        this.averageProcessedTime = averageProcessedTime;
    }

    /**
     * A non-static inner class, so its constructor implicitly takes an enclosing StatisticsEvent;
     * code outside the class must create one as outer.new EventTypeValue(), and each instance
     * keeps a reference to that outer object.
     */
    public class EventTypeValue {

        private String eventTypeName;
        private int eventTypeCount;

        public String getEventTypeName() {
            return eventTypeName;
        }

        public void setEventTypeName(String eventTypeName) {
            this.eventTypeName = eventTypeName;
        }

        public int getEventTypeCount() {
            return eventTypeCount;
        }

        public void setEventTypeCount(int eventTypeCount) {
            this.eventTypeCount = eventTypeCount;
        }
    }
}
