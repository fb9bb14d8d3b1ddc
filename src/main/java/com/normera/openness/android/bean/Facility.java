/*
 * Describes one monitored facility for display: its name, type, icon and position. The position
 * appears twice, once as the top-level latitude and longitude and once inside the nested address
 * object, and nothing keeps the two in step. The nested class also implements Serializable, so
 * serializing a Facility with Java serialization carries its address along.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

/**
 * 监控中的设施
 */
public class Facility implements Serializable {
    private String facilityName;//设施名称
    /**
     * Takes the same kind of value as FacilityType's enumValue, so a chosen type can be matched
     * against it by string comparison.
     */
    private String facilityType;//设施类型值，如 FACILITY_TYPE_WATER
    private String facilityTypeName;//设施类型名称
    /**
     * These are primitive doubles, so an unset position reads as 0.0, 0.0 rather than as missing.
     */
    private double latitude;//纬度
    private double longitude;//经度
    private String picturePathOnline;//图标
    /**
     * May be null. Callers that read its coordinates or address must check for that first.
     */
    private AddressDTO addressDTO;//地址

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getFacilityType() {
        return facilityType;
    }

    public void setFacilityType(String facilityType) {
        this.facilityType = facilityType;
    }

    public String getFacilityTypeName() {
        return facilityTypeName;
    }

    public void setFacilityTypeName(String facilityTypeName) {
        this.facilityTypeName = facilityTypeName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPicturePathOnline() {
        return picturePathOnline;
    }

    public void setPicturePathOnline(String picturePathOnline) {
        this.picturePathOnline = picturePathOnline;
    }

    public AddressDTO getAddressDTO() {
        return addressDTO;
    }

    public void setAddressDTO(AddressDTO addressDTO) {
        this.addressDTO = addressDTO;
    }

    /**
     * 设施的地址
     */
    public static class AddressDTO implements Serializable {
        /**
         * The address text sits beside its own latitude and longitude, which also default to 0.0
         * when unset.
         */
        private String address;//地址
        private double latitude;//纬度
        private double longitude;//经度

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
