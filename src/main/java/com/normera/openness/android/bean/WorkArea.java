/*
 * One work area fence: name, String id, int type, a centre point and the boundary as a list of
 * LocationVO points. TodayAttendance keeps lists of these keyed by work area ID.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 日常管理 - 安全监管 -工区
 */

public class WorkArea implements Serializable {

//          * "workAreaCentreLocation": {"name":"顾湾工区第2区段","latitude":39.93625,"longitude":116.30189},
//    * "workAreaLocation":[]
//    * "workAreaName":"这是顾湾工区第1区段，劳动力数量：3，工区负责人：张三"
//    * "workAreaType":1

    private String workAreaName;
    /**
     * 围栏编码ID
     */
    private String workAreaId;
    //判断这个对象能不能删除 - 删除的时候传
    private int workAreaType;
    // 中心点坐标
    private LocationVO workAreaCentreLocation;
    //  围栏坐标集合
    private List<LocationVO> workAreaLocation;


    /**
     * The int reads 0 when never set; the setter checks no values.
     */
    public int getWorkAreaType() {
        return workAreaType;
    }

    public void setWorkAreaType(int workAreaType) {
        this.workAreaType = workAreaType;
    }

    public String getWorkAreaName() {
        return workAreaName;
    }

    public void setWorkAreaName(String workAreaName) {
        this.workAreaName = workAreaName;
    }

    public LocationVO getWorkAreaCentreLocation() {
        return workAreaCentreLocation;
    }

    public void setWorkAreaCentreLocation(LocationVO workAreaCentreLocation) {
        this.workAreaCentreLocation = workAreaCentreLocation;
    }

    /**
     * Boundary points are returned as the same list object, so edits by a caller change this
     * fence; the result is null if never set.
     */
    public List<LocationVO> getWorkAreaLocation() {
        return workAreaLocation;
    }

    public void setWorkAreaLocation(List<LocationVO> workAreaLocation) {
        this.workAreaLocation = workAreaLocation;
    }

    public String getWorkAreaId() {
        return workAreaId;
    }

    public void setWorkAreaId(String workAreaId) {
        this.workAreaId = workAreaId;
    }
}
