/*
 * Holds two int durations, alarmClosed and duration, with no unit fixed by this code; both read 0
 * until set.
 */
package com.normera.openness.android.bean;

public class DelayDuration {
    /**
     * 报警关闭时长
     */
    private int alarmClosed;
    /**
     * 报警延时时长
     */
    private int duration;

    public int getAlarmClosed() {
        return alarmClosed;
    }

    public void setAlarmClosed(int alarmClosed) {
        this.alarmClosed = alarmClosed;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
