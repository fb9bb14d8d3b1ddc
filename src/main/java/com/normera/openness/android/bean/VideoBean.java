/*
 * One vehicle's live-video entry: plate number, device IMEI, coordinates, online and offline
 * picture paths, status, vehicle code and type, in a Serializable form.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * 实时视频
 *
 */

public class VideoBean implements Serializable{

    private String licensePlateNo;
    private String imei;
    /**
     * lat and lng are doubles defaulting to 0.0, so an entry without coordinates points at 0,0
     * rather than being empty, and callers cannot tell missing from zero.
     */
    private double lat;
    private double lng;
    /**
     * Two picture paths are held side by side; this class does not pick one by status, which is a
     * free String.
     */
    private String picturePathOnline;
    private String picturePathOffline;
    private String status;
    private String vehicleCode;
    /**
     * No serialVersionUID is declared, so the JVM computes one from the fields and changing them
     * breaks reading earlier serialized copies.
     */
    private String vehicleType;

    public String getPicturePathOffline() {
        return picturePathOffline;
    }

    public void setPicturePathOffline(String picturePathOffline) {
        this.picturePathOffline = picturePathOffline;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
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

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getLicensePlateNo() {
        return licensePlateNo;
    }

    public void setLicensePlateNo(String licensePlateNo) {
        this.licensePlateNo = licensePlateNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getPicturePathOnline() {
        return picturePathOnline;
    }

    public void setPicturePathOnline(String picturePathOnline) {
        this.picturePathOnline = picturePathOnline;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
