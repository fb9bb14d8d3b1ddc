/*
 * Holds one alarm type as a display name plus its code. It is Serializable, so the object can be
 * written out with standard Java serialization, which needs every field to be serializable too;
 * both fields are Strings.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * 报警类型
 */
public class AlarmType implements Serializable {
    private String alarmTypeName;//类型名称
    private String alarmTypeCode;//类型编码

    public String getAlarmTypeName() {
        return alarmTypeName;
    }

    public void setAlarmTypeName(String alarmTypeName) {
        this.alarmTypeName = alarmTypeName;
    }

    public String getAlarmTypeCode() {
        return alarmTypeCode;
    }

    public void setAlarmTypeCode(String alarmTypeCode) {
        this.alarmTypeCode = alarmTypeCode;
    }
}
