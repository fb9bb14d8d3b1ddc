/*
 * Describes one monitored vehicle with its driver, last position, online state and icons. Identity
 * depends only on vehicleCode, so when a newer copy of the same car arrives, list lookups, sets
 * and maps find the older entry even though position, time and driver fields differ. Both icon
 * paths are stored; by the field's own rule, offlineDuration above 0 marks the car as offline.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * 监控中的车辆
 * 同一车辆编码视为同一辆车
 */
public class MonitorCar implements Serializable {
    private String vehicleCode;//车辆编码
    private String licensePlateNo;//车牌号
    private String vehicleTypeName;//车辆类型名称
    private String vehicleTypeValue;//车辆类型值
    private String employeeId;//司机id
    private String employeeName;//司机姓名
    private String phone;//司机电话
    /**
     * Primitive doubles, so an unset position reads as 0.0, 0.0.
     */
    private double lat;//纬度
    private double lng;//经度
    /**
     * Kept as a String and never parsed in this class.
     */
    private String dateTime;//定位时间
    /**
     * A long that defaults to 0, so an unset car counts as online under the "above 0 is offline"
     * rule.
     */
    private long offlineDuration;//离线时长，大于0表示离线
    private String picturePathOnline;//在线图标
    private String picturePathOffline;//离线图标

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public String getLicensePlateNo() {
        return licensePlateNo;
    }

    public void setLicensePlateNo(String licensePlateNo) {
        this.licensePlateNo = licensePlateNo;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }

    public String getVehicleTypeValue() {
        return vehicleTypeValue;
    }

    public void setVehicleTypeValue(String vehicleTypeValue) {
        this.vehicleTypeValue = vehicleTypeValue;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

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

    public String getPicturePathOnline() {
        return picturePathOnline;
    }

    public void setPicturePathOnline(String picturePathOnline) {
        this.picturePathOnline = picturePathOnline;
    }

    public String getPicturePathOffline() {
        return picturePathOffline;
    }

    public void setPicturePathOffline(String picturePathOffline) {
        this.picturePathOffline = picturePathOffline;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof is false for null, so a null argument returns false here without a separate
        // check.
        if (!(o instanceof MonitorCar)) return false;
        MonitorCar that = (MonitorCar) o;
        // Cars "C1" and "C1" are equal even with different plates or positions. Two cars that both
        // have a null code are also equal.
        return vehicleCode != null ? vehicleCode.equals(that.vehicleCode) : that.vehicleCode == null;
    }

    @Override
    public int hashCode() {
        // A null code hashes to 0, which keeps hashCode consistent with equals.
        return vehicleCode != null ? vehicleCode.hashCode() : 0;
    }
}
