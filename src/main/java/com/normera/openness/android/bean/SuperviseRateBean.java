/*
 * Holds one facility's delivery statistics, its code, name, delivery count and accuracy rate, as
 * plain properties that are filled through setters and read back through getters. Unset numbers
 * stay 0 and unset strings stay null.
 */
package com.normera.openness.android.bean;

/**
 * 各设施的投递准确率
 */
public class SuperviseRateBean {
    private String facilityCode;//设施编码
    private String facilityName;//设施名称
    private int count;//投递次数
    private double rate;//准确率（百分数）

    public String getFacilityCode() {
        return facilityCode;
    }

    public void setFacilityCode(String facilityCode) {
        this.facilityCode = facilityCode;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }
}
