package com.normera.openness.android.bean;

/**
 * Holds five int results and one double rate with pass-through accessors; none of the values is
 * derived from another inside the class.
 */
public class SuperviseResultBean {
    private int accuracyCount;
    private int totalCount;
    /**
     * An int despite the rate in its name, so any fractional value has to be rounded or scaled
     * before it is set; only accuracyRate holds a double.
     */
    private int dumpingCountAndUserRate;
    private int errorCount;
    private int userCount4DumpingErrorExceed3;
    /**
     * Stored, not computed: with accuracyCount 45 and totalCount 50, getAccuracyRate still returns
     * 0.0, the default, until setAccuracyRate(0.9) or another value is called, and changing either
     * count later leaves it as it was.
     */
    private double accuracyRate;

    public int getAccuracyCount() {
        return accuracyCount;
    }

    public void setAccuracyCount(int accuracyCount) {
        this.accuracyCount = accuracyCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getDumpingCountAndUserRate() {
        return dumpingCountAndUserRate;
    }

    public void setDumpingCountAndUserRate(int dumpingCountAndUserRate) {
        this.dumpingCountAndUserRate = dumpingCountAndUserRate;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public int getUserCount4DumpingErrorExceed3() {
        return userCount4DumpingErrorExceed3;
    }

    public void setUserCount4DumpingErrorExceed3(int userCount4DumpingErrorExceed3) {
        this.userCount4DumpingErrorExceed3 = userCount4DumpingErrorExceed3;
    }

    public double getAccuracyRate() {
        return accuracyRate;
    }

    public void setAccuracyRate(double accuracyRate) {
        this.accuracyRate = accuracyRate;
    }
}
