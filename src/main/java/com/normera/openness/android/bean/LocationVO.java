/*
 * A single coordinate point with two millisecond timestamps. An unset point reads as 0.0, 0.0 at
 * time 0, because primitive fields default to zero.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * 一个坐标点（纬度、经度）
 */
public class LocationVO implements Serializable {
    private double lat;//纬度
    private double lng;//经度
    /**
     * Set separately from gpsTimeLong, and nothing here keeps the two timestamps in step.
     */
    private long time;//本地：定位时间（毫秒）
    private long gpsTimeLong;//定位时间（毫秒）

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getGpsTimeLong() {
        return gpsTimeLong;
    }

    public void setGpsTimeLong(long gpsTimeLong) {
        this.gpsTimeLong = gpsTimeLong;
    }
}
