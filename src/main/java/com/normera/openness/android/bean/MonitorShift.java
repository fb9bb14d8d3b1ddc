/*
 * Holds an int and two time strings in a Serializable holder; all fields are primitives or
 * Strings, so Java serialization needs nothing more.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

public class MonitorShift implements Serializable{

    /**
     * Reads 0 when unset; no range is enforced on the stored value.
     */
    private int acrossDay;
    private String inWorkTime;
    private String offWorkTime;

    public int getAcrossDay() {
        return acrossDay;
    }

    public void setAcrossDay(int acrossDay) {
        this.acrossDay = acrossDay;
    }

    public String getInWorkTime() {
        return inWorkTime;
    }

    public void setInWorkTime(String inWorkTime) {
        this.inWorkTime = inWorkTime;
    }

    public String getOffWorkTime() {
        return offWorkTime;
    }

    public void setOffWorkTime(String offWorkTime) {
        this.offWorkTime = offWorkTime;
    }
}
