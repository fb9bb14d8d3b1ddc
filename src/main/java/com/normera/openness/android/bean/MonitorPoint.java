/*
 * Holds a person's last position: coordinates, fix time as a String and offline duration. These
 * are the same four position fields that MonitorCar carries directly. Coordinates default to 0.0
 * and the duration to 0 when unset.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * 人员的当前位置
 */
public class MonitorPoint implements Serializable {
    private double lat;//纬度
    private double lng;//经度
    private String dateTime;//定位时间
    private long offlineDuration;//离线时长，大于0表示离线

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

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public long getOfflineDuration() {
        return offlineDuration;
    }

    public void setOfflineDuration(long offlineDuration) {
        this.offlineDuration = offlineDuration;
    }
}
