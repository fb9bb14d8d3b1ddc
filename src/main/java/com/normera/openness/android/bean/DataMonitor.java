/*
 * Groups dashboard counts into five nested holders (attendance, vehicles, facilities, events and
 * alarms), each reached through one field of the outer object. Each group stays null until its
 * setter is called, so callers check for null before reading counts. The nested classes are
 * non-static inner classes, so each instance needs an enclosing DataMonitor and keeps a reference
 * to it. Code outside creates one as monitor.new EventStatisticsInfo(). No method derives or
 * cross-checks any count.
 */
package com.normera.openness.android.bean;

public class DataMonitor {

    /**
     * Event totals. pendingEventCount plus processedEventCount is not forced to equal eventCount;
     * all three are set separately.
     */
    public class EventStatisticsInfo {
        private int eventCount;
        private int pendingEventCount;
        private int processedEventCount;

        /**
         * Counts are ints that default to 0, so an unset count reads as zero events.
         */
        public int getPendingEventCount() {
            return pendingEventCount;
        }

        public void setPendingEventCount(int pendingEventCount) {
            this.pendingEventCount = pendingEventCount;
        }

        public int getProcessedEventCount() {
            return processedEventCount;
        }

        public void setProcessedEventCount(int processedEventCount) {
            this.processedEventCount = processedEventCount;
        }

        public int getEventCount() {
            return eventCount;
        }

        public void setEventCount(int eventCount) {
            this.eventCount = eventCount;
        }
    }


    /**
     * Attendance counts for one snapshot. supposedCount and realityCount are stored independently,
     * and the late, early-leave and absentee counts are not derived from them.
     */
    public class EmployeeAttendanceStatisticsInfo {
        private int absenteeismCount;
        private int lateCount;
        private int leaveEarlyCount;
        private int realityCount;
        private int supposedCount;
        public int getSupposedCount() {
            return supposedCount;
        }

        public void setSupposedCount(int supposedCount) {
            this.supposedCount = supposedCount;
        }

        public int getRealityCount() {
            return realityCount;
        }

        public void setRealityCount(int realityCount) {
            this.realityCount = realityCount;
        }

        public int getLateCount() {
            return lateCount;
        }

        public void setLateCount(int lateCount) {
            this.lateCount = lateCount;
        }

        public int getLeaveEarlyCount() {
            return leaveEarlyCount;
        }

        public void setLeaveEarlyCount(int leaveEarlyCount) {
            this.leaveEarlyCount = leaveEarlyCount;
        }

        public int getAbsenteeismCount() {
            return absenteeismCount;
        }

        public void setAbsenteeismCount(int absenteeismCount) {
            this.absenteeismCount = absenteeismCount;
        }
    }


    /**
     * onLineVehicleCount is not bounded by vehicleCount; both are set as given.
     */
    public class VehicleStatisticsInfo {
        private int vehicleCount;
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


    /**
     * Carries a single count, facilityCount, which reads 0 until set.
     */
    public class FacilityStatisticsInfo {
        private int facilityCount;

        public int getFacilityCount() {
            return facilityCount;
        }

        public void setFacilityCount(int facilityCount) {
            this.facilityCount = facilityCount;
        }
    }


    /**
     * Alarm counts are split into person, vehicle and facility; no total is kept, so a caller sums
     * the three itself.
     */
    public class AlarmStatisticsInfo {
        private int personAlarmCount;
        private int vehicleAlarmCount;
        private int facilityAlarmCount;
        /**
         * 获取人员报警数
         */
        public int getPersonAlarmCount() {
            // Plain field read; no count is bounded or checked to be non-negative.
            return personAlarmCount;
        }

        /**
         * 设置人员报警数
         */
        public void setPersonAlarmCount(int personAlarmCount) {
            this.personAlarmCount = personAlarmCount;
        }

        /**
         * 获取车辆报警数
         */
        public int getVehicleAlarmCount() {
            return vehicleAlarmCount;
        }

        /**
         * 设置车辆报警数
         */
        public void setVehicleAlarmCount(int vehicleAlarmCount) {
            this.vehicleAlarmCount = vehicleAlarmCount;
        }

        /**
         * 获取设备报警数
         */
        public int getFacilityAlarmCount() {
            return facilityAlarmCount;
        }

        /**
         * 设置设备报警数
         */
        public void setFacilityAlarmCount(int facilityAlarmCount) {
            this.facilityAlarmCount = facilityAlarmCount;
        }
    }

    /**
     * All five group fields start null, and each getter returns null until the matching setter
     * runs.
     */
    private EmployeeAttendanceStatisticsInfo employeeAttendanceStatisticsInfo;// 人员考勤
    private VehicleStatisticsInfo           vehicleStatisticsInfo;           // 车辆
    private FacilityStatisticsInfo          facilityStatisticsInfo;          // 设备
    private EventStatisticsInfo             eventStatisticsInfo;             // 事件
    private AlarmStatisticsInfo             alarmStatisticsInfo;             // 告警

    /**
     * 获取人员考勤
     */
    public EmployeeAttendanceStatisticsInfo getEmployeeAttendanceStatisticsInfo() {
        return employeeAttendanceStatisticsInfo;
    }

    /**
     * 设置人员考勤
     */
    public void setEmployeeAttendanceStatisticsInfo(EmployeeAttendanceStatisticsInfo employeeAttendanceStatisticsInfo) {
        // Keeps the given instance, which carries its own enclosing DataMonitor reference; that
        // may be a different object from this one.
        this.employeeAttendanceStatisticsInfo = employeeAttendanceStatisticsInfo;
    }

    /**
     * 获取车辆
     */
    public VehicleStatisticsInfo getVehicleStatisticsInfo() {
        return vehicleStatisticsInfo;
    }

    /**
     * 设置车辆
     */
    public void setVehicleStatisticsInfo(VehicleStatisticsInfo vehicleStatisticsInfo) {
        this.vehicleStatisticsInfo = vehicleStatisticsInfo;
    }

    /**
     * 获取设备
     */
    public FacilityStatisticsInfo getFacilityStatisticsInfo() {
        return facilityStatisticsInfo;
    }

    /**
     * 设置设备
     */
    public void setFacilityStatisticsInfo(FacilityStatisticsInfo facilityStatisticsInfo) {
        this.facilityStatisticsInfo = facilityStatisticsInfo;
    }

    /**
     * 获取事件
     */
    public EventStatisticsInfo getEventStatisticsInfo() {
        return eventStatisticsInfo;
    }

    /**
     * 设置事件
     */
    public void setEventStatisticsInfo(EventStatisticsInfo eventStatisticsInfo) {
        this.eventStatisticsInfo = eventStatisticsInfo;
    }

    /**
     * 获取告警
     */
    public AlarmStatisticsInfo getAlarmStatisticsInfo() {
        return alarmStatisticsInfo;
    }

    /**
     * 设置告警
     */
    public void setAlarmStatisticsInfo(AlarmStatisticsInfo alarmStatisticsInfo) {
        // Replaces the whole alarm group; counts are not merged with the previous instance.
        this.alarmStatisticsInfo = alarmStatisticsInfo;
    }
}
