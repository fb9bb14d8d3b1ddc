/*
 * Two vehicle counts, total and online; nothing checks that the online count stays at or below the
 * total, so 5 online of 3 total is stored as given.
 */
package com.normera.openness.android.bean;

/**
 * 车辆统计
 */

public class VehicleStatisticsInfo {

    /**
     * 车辆总数
     */
    private int vehicleCount;
    /**
     * 车辆在线数
     */
    private int onLineVehicleCount;

    public int getVehicleCount() {
        return vehicleCount;
    }

    public void setVehicleCount(int vehicleCount) {
        this.vehicleCount = vehicleCount;
    }

    public int getOnLineVehicleCount() {
        return onLineVehicleCount;
    }

    public void setOnLineVehicleCount(int onLineVehicleCount) {
        this.onLineVehicleCount = onLineVehicleCount;
    }
}
