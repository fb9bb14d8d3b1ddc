/*
 * A plain pair of strings for a facility's code, with no logic; either field may be null.
 */
package com.normera.openness.android.bean;

/**
 * 设施二维码的内容
 */
public class FacilityQRCode {
    private String facilityCode;//设施编码
    private String facilityName;//设施名称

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
}
