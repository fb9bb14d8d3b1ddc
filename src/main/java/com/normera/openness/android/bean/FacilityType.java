/*
 * One selectable facility type: a display name plus a value. equals is not overridden, so two
 * instances are equal only when they are the same object.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * 设施类型（枚举）
 */
public class FacilityType implements Serializable {
    private String enumName;//类型名称
    private String enumValue;//类型值，如 FACILITY_TYPE_WATER

    public String getEnumName() {
        return enumName;
    }

    public void setEnumName(String enumName) {
        this.enumName = enumName;
    }

    public String getEnumValue() {
        return enumValue;
    }

    public void setEnumValue(String enumValue) {
        this.enumValue = enumValue;
    }
}
