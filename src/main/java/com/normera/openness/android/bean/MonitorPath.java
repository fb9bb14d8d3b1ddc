/*
 * Pairs a list of LocationVO points with a list of string-to-string maps; both are null until set
 * and kept by reference.
 */
package com.normera.openness.android.bean;

import java.util.List;
import java.util.Map;

public class MonitorPath {

    private List<LocationVO> pointList;
    /**
     * Each entry is an untyped String map, so nothing here checks which keys it holds.
     */
    private List<Map<String,String>> gridList;

    public List<LocationVO> getPointList() {
        return pointList;
    }

    public void setPointList(List<LocationVO> pointList) {
        this.pointList = pointList;
    }

    public List<Map<String, String>> getGridList() {
        return gridList;
    }

    public void setGridList(List<Map<String, String>> gridList) {
        this.gridList = gridList;
    }
}
