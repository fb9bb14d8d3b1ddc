/*
 * Serializable holder for one attendance grid: its name, an int id and a list of LocationVO
 * points. Java serialization of it also requires the runtime list and each LocationVO element to
 * be serializable, or writing fails.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;
import java.util.List;

public class AttendanceGrid implements Serializable {
    private String gridName;
    /**
     * Held as an int, unlike the String gridId in Alarm, so matching the two needs a conversion.
     */
    private int gridId;
    private List<LocationVO> locationDTOList;

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public int getGridId() {
        return gridId;
    }

    public void setGridId(int gridId) {
        this.gridId = gridId;
    }

    public List<LocationVO> getLocationDTOList() {
        return locationDTOList;
    }

    public void setLocationDTOList(List<LocationVO> locationDTOList) {
        this.locationDTOList = locationDTOList;
    }

}
