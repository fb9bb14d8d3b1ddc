/*
 * Holds two Strings, licensePlateNo and vehicleCode, each null until set and returned exactly as
 * stored.
 */
package com.normera.openness.android.bean;

public class QRCode {

    private String licensePlateNo;
    private String vehicleCode;

    public String getLicensePlateNo() {
        return licensePlateNo;
    }

    public void setLicensePlateNo(String licensePlateNo) {
        this.licensePlateNo = licensePlateNo;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }
}
