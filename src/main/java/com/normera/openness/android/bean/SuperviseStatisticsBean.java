/*
 * Holds supervision accuracy figures for video fences: a rate plus total, accurate and error
 * counts, each set and read through its own getter and setter.
 */
package com.normera.openness.android.bean;

/**
 * 视频电子围栏 bean
 *
 */

public class SuperviseStatisticsBean {

    /**
     * 监管准确率
     */
    private double accuracyRate;
    /**
     * 总视频数
     */
    private int totalCount;
    /**
     * 准确数
     */
    private int accuracyCount;
    /**
     * 错误数
     */
    private int errorCount;

    /**
     * The rate is stored exactly as set and is never computed from the counts, so it can disagree
     * with accuracyCount / totalCount; with 8 accurate of 10 the class still returns whatever rate
     * was passed in.
     */
    public double getAccuracyRate() {
        return accuracyRate;
    }

    public void setAccuracyRate(double accuracyRate) {
        this.accuracyRate = accuracyRate;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getAccuracyCount() {
        return accuracyCount;
    }

    public void setAccuracyCount(int accuracyCount) {
        this.accuracyCount = accuracyCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }
}
