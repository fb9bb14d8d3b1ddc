/*
 * Wraps one list of MonitorPerson values; getEmployeeList returns null until the setter runs, then
 * the same list reference.
 */
package com.normera.openness.android.bean;

import java.util.List;

public class MonitorPersonList {

    private List<MonitorPerson> employeeList;

    public List<MonitorPerson> getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(List<MonitorPerson> employeeList) {
        this.employeeList = employeeList;
    }
}
