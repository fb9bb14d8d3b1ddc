/*
 * Holds one integer switch that says whether to upload location. It reads 0 until it is set.
 */
package com.normera.openness.android.bean;

/**
 * 定位上传参数
 */
public class UploadLocationParam {
    private int paramValue;//1=上传定位

    public int getParamValue() {
        return paramValue;
    }

    public void setParamValue(int paramValue) {
        this.paramValue = paramValue;
    }
}
