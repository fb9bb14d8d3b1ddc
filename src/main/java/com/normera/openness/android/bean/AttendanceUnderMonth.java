/*
 * Serializable monthly attendance summary for a group. It holds expected and present counts, six
 * ArrayLists of AttendanceMap entries by category, and a list of child AttendanceOrganzation
 * entries. AttendanceMap and its InfoList are non-static inner classes, so each instance keeps a
 * hidden reference to the object that created it. Creating one needs an enclosing instance, and
 * serializing one also writes that enclosing object.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttendanceUnderMonth implements Serializable {
    /**
     * Two int counts, 0 until set; nothing here relates them to the sizes of the lists below.
     */
    private int supposedCount,//应到
            realityCount;//到场
    /**
     * Typed as ArrayList, so these setters reject other List implementations, and the getters
     * return the very ArrayList that was set, not a copy.
     */
    private ArrayList<AttendanceMap> lackList, legworkList, askForLeaveList, lateList, leaveEarlyList, absenceList;
    /**
     * Typed as List, unlike the ArrayList fields above, so setChilders accepts any List
     * implementation.
     */
    private List<AttendanceOrganzation> childers;

    public List<AttendanceOrganzation> getChilders() {
        return childers;
    }

    public void setChilders(List<AttendanceOrganzation> childers) {
        this.childers = childers;
    }

    public ArrayList<AttendanceMap> getAbsenceList() {
        return absenceList;
    }

    public void setAbsenceList(ArrayList<AttendanceMap> absenceList) {
        this.absenceList = absenceList;
    }

    public ArrayList<AttendanceMap> getLackList() {
        return lackList;
    }

    public void setLackList(ArrayList<AttendanceMap> lackList) {
        this.lackList = lackList;
    }

    public ArrayList<AttendanceMap> getLateList() {
        return lateList;
    }

    public void setLateList(ArrayList<AttendanceMap> lateList) {
        this.lateList = lateList;
    }

    public ArrayList<AttendanceMap> getLeaveEarlyList() {
        return leaveEarlyList;
    }

    public void setLeaveEarlyList(ArrayList<AttendanceMap> leaveEarlyList) {
        this.leaveEarlyList = leaveEarlyList;
    }

    public ArrayList<AttendanceMap> getLegworkList() {
        return legworkList;
    }

    public void setLegworkList(ArrayList<AttendanceMap> legworkList) {
        this.legworkList = legworkList;
    }

    public ArrayList<AttendanceMap> getAskForLeaveList() {
        return askForLeaveList;
    }

    public void setAskForLeaveList(ArrayList<AttendanceMap> askForLeaveList) {
        this.askForLeaveList = askForLeaveList;
    }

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

    /**
     * Non-static inner class: it is created as outer.new AttendanceMap(), holds an implicit link
     * to that AttendanceUnderMonth, and serializes it along with itself.
     */
    public class AttendanceMap implements Serializable {
        private String postId;//岗位id
        /**
         * Per its comment, this holds either a post name or a reason, so which one it means
         * depends on the list holding the entry.
         */
        private String postName;//岗位名称/事由
        private String employeeId;//员工id（按岗位统计时此值为null）
        private String employeeName;//员工姓名（按岗位统计时此值为null）
        /**
         * The day count reads 0 when unset, the same as a real zero.
         */
        private int count;//天数

        public String getPostId() {
            return postId;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public String getPostName() {
            return postName;
        }

        public void setPostName(String postName) {
            this.postName = postName;
        }

        public String getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(String employeeId) {
            this.employeeId = employeeId;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public void setEmployeeName(String employeeName) {
            this.employeeName = employeeName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Nested one level deeper, so an instance needs an AttendanceMap, which in turn needs an
         * AttendanceUnderMonth, and serialization writes both enclosing objects.
         */
        public class InfoList implements Serializable {
            private String date;//样式：yyyy-MM-dd
            /**
             * The four time strings share one declaration; none has a format enforced, and each
             * stays null until set.
             */
            private String workOffTime,//下班签退时间
                    workOffClockTime,//下班签退打卡时间
                    workInTime,//上班签到时间
                    workInClockTime;//上班签到打卡时间

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getWorkOffTime() {
                return workOffTime;
            }

            public void setWorkOffTime(String workOffTime) {
                this.workOffTime = workOffTime;
            }

            public String getWorkOffClockTime() {
                return workOffClockTime;
            }

            public void setWorkOffClockTime(String workOffClockTime) {
                this.workOffClockTime = workOffClockTime;
            }

            public String getWorkInTime() {
                return workInTime;
            }

            public void setWorkInTime(String workInTime) {
                this.workInTime = workInTime;
            }

            public String getWorkInClockTime() {
                return workInClockTime;
            }

            public void setWorkInClockTime(String workInClockTime) {
                this.workInClockTime = workInClockTime;
            }
        }
    }
}
