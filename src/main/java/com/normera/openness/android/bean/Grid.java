/*
 * Holds a name string, an int id and a list of LocationVO values in a plain mutable holder with
 * one getter and setter per field.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class Grid {

    private String gridName;
    private int id;
    /**
     * Null until setLocationDTOList runs; the setter keeps the caller's list itself, so later
     * edits to that list show through the getter.
     */
    private List<LocationVO> locationDTOList;

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public List<LocationVO> getLocationDTOList() {
        return locationDTOList;
    }

    public void setLocationDTOList(List<LocationVO> locationDTOList) {
        this.locationDTOList = locationDTOList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
