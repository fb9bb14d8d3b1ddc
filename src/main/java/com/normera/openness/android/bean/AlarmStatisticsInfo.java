/*
 * Holds three alarm totals split by person, vehicle and facility, each a plain int with its own
 * getter and setter. Unset counts read as 0, not null, so a missing value cannot be told apart
 * from a real zero.
 */
package com.normera.openness.android.bean;

public class AlarmStatisticsInfo {
    /**
     * 人员报警数量
     */
    private int personAlarmCount;
    /**
     * 车辆报警数量
     */
    private  int vehicleAlarmCount;
    /**
     * 设施
     */
    private int facilityAlarmCount;

    public int getPersonAlarmCount() {
        return personAlarmCount;
    }

    public void setPersonAlarmCount(int personAlarmCount) {
        this.personAlarmCount = personAlarmCount;
    }

    public int getVehicleAlarmCount() {
        return vehicleAlarmCount;
    }

    public void setVehicleAlarmCount(int vehicleAlarmCount) {
        this.vehicleAlarmCount = vehicleAlarmCount;
    }

    public int getFacilityAlarmCount() {
        return facilityAlarmCount;
    }

    public void setFacilityAlarmCount(int facilityAlarmCount) {
        this.facilityAlarmCount = facilityAlarmCount;
    }
}
