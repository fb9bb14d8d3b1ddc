/*
 * Holds today's attendance setup: shift details keyed by shift number, today's shift check-in and
 * check-out times, and work-area boundaries keyed by work area ID. Both maps use Gson's
 * LinkedTreeMap, which iterates in insertion order.
 */
package com.normera.openness.android.bean;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日打卡
 */
public class TodayAttendance {
    /**
     * 班次详情
     * --------------    K        V   -------------
     * 考勤班次编号-->班次信息
     * 1641973356050010032-->{"shiftId":"3","officeHour":0,"shiftPeriods": ..}
     */
    private LinkedTreeMap<String, ShiftInfo> shiftInfoMap;
    /**
     * //今天班次 的上下班时间  --
     * {"workAreaId":63648,"workAreaName":"北京大厦","shiftId":"","shiftName":"","workArrangement":1,"inWorkTime":"2022-01-12 09:00:00",
     * "offWorkTime":"2022-01-12 18:00:00","acrossDay":false,"inThreshold":30,"outThreshold":0,"inWorkDuration":0.5,"outWorkDuration":0,
     * "mustClockAddr":0,"mustTakePicture":0}
     */
    private List<ShiftTimeInfo> shiftTimeList;

    //key :工区ID  value:工区范围
    private LinkedTreeMap<String, ArrayList<WorkArea>> workAreaMap ;

    /**
     * Keys are strings, so a numeric work area ID must be turned into its string form before
     * lookup; each value is a list of WorkArea, not a single one.
     */
    public LinkedTreeMap<String, ArrayList<WorkArea>> getWorkAreaMap() {
        return workAreaMap;
    }

    public void setWorkAreaMap(LinkedTreeMap<String, ArrayList<WorkArea>> workAreaMap) {
        this.workAreaMap = workAreaMap;
    }

    /**
     * Returns the map itself, not a copy.
     */
    public LinkedTreeMap<String, ShiftInfo> getShiftInfoMap() {
        return shiftInfoMap;
    }

    public void setShiftInfoMap(LinkedTreeMap<String, ShiftInfo> shiftInfoMap) {
        this.shiftInfoMap = shiftInfoMap;
    }

    public List<ShiftTimeInfo> getShiftTimeList() {
        return shiftTimeList;
    }

    public void setShiftTimeList(List<ShiftTimeInfo> shiftTimeList) {
        this.shiftTimeList = shiftTimeList;
    }
}
