/*
 * Holds one shift-change entry (employee id, work date, shift id and time ids) and defines when
 * two entries count as the same.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class ChangeShiftRecord {
    private String currentEmployeeId;
    private String workDate;
    private String shiftId;
    private List<Integer> timeIds;

    public String getCurrentEmployeeId() {
        return currentEmployeeId;
    }

    public void setCurrentEmployeeId(String currentEmployeeId) {
        this.currentEmployeeId = currentEmployeeId;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public List<Integer> getTimeIds() {
        return timeIds;
    }

    public void setTimeIds(List<Integer> timeIds) {
        this.timeIds = timeIds;
    }

    @Override
    public boolean equals(Object obj) {
        // Two records match when workDate and shiftId are equal, both timeIds lists are non-null,
        // and the other list contains every id of this one; currentEmployeeId is ignored. For
        // example, this [1,2] against other [1,2,3] gives true, and the reverse gives false. The
        // other record's workDate and shiftId must be set. Any other type falls back to Object
        // identity.
        if (obj instanceof ChangeShiftRecord) {
            ChangeShiftRecord record = (ChangeShiftRecord) obj;
            return record != null && record.getWorkDate().equals(workDate) && record.getShiftId().equals(shiftId) && record.getTimeIds() != null && timeIds != null && record.getTimeIds().containsAll(timeIds);
        }
        return  super.equals(obj);
    }
}
