/*
 * Pairs two stipulated and two actual time strings with an int status in a plain holder that,
 * unlike ShiftTimeInfo, does not implement Serializable, so it cannot be written with Java
 * serialization as is.
 */
package com.normera.openness.android.bean;

public class Shift {

    /**
     * The four time fields are unparsed Strings; comparing a stipulated time with an actual one is
     * left to callers, which must parse both.
     */
    private String stipulationInWorkTime;
    private String actualInWorkTime;
    private String stipulationOffWorkTime;
    private String actualOffWorkTime;
    /**
     * Reads 0 until set; this class defines no meaning or range for its values.
     */
    private int status;


    public String getStipulationInWorkTime() {
        return stipulationInWorkTime;
    }

    public void setStipulationInWorkTime(String stipulationInWorkTime) {
        this.stipulationInWorkTime = stipulationInWorkTime;
    }

    public String getActualInWorkTime() {
        return actualInWorkTime;
    }

    public void setActualInWorkTime(String actualInWorkTime) {
        this.actualInWorkTime = actualInWorkTime;
    }

    public String getStipulationOffWorkTime() {
        return stipulationOffWorkTime;
    }

    public void setStipulationOffWorkTime(String stipulationOffWorkTime) {
        this.stipulationOffWorkTime = stipulationOffWorkTime;
    }

    public String getActualOffWorkTime() {
        return actualOffWorkTime;
    }

    public void setActualOffWorkTime(String actualOffWorkTime) {
        this.actualOffWorkTime = actualOffWorkTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
