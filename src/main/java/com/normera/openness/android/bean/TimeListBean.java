/*
 * One shift time slot: check-in and check-out times as text, an order number, a cross-day flag,
 * and the ids linking it to its shift.
 */
package com.normera.openness.android.bean;

/**
 * App 班次 - 展示的时间 + 上下班时间 +是否跨日
 *
 * */
public class  TimeListBean{

    /**
     * shiftId : efe87c0d756e4fa4847ab6e6df989520
     * inWorkTime : 2022-02-15 12:00:00
     * offWorkTime : 2022-02-15 16:00:00
     * orderNo : 0
     * acrossDay : 0
     **/

    private int acrossDay;
    private int id;

    private String shiftId;
    /**
     * Both times are kept as text in the yyyy-MM-dd HH:mm:ss form of the sample above, so any
     * comparison or duration needs parsing first.
     */
    private String inWorkTime;

    private String offWorkTime;

    private int orderNo;


    /**
     * acrossDay is an int flag, not a boolean; an unset value reads 0.
     */
    public int getAcrossDay() {
        return acrossDay;
    }

    public void setAcrossDay(int acrossDay) {
        this.acrossDay = acrossDay;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public String getInWorkTime() {
        return inWorkTime;
    }

    public void setInWorkTime(String inWorkTime) {
        this.inWorkTime = inWorkTime;
    }

    public String getOffWorkTime() {
        return offWorkTime;
    }

    public void setOffWorkTime(String offWorkTime) {
        this.offWorkTime = offWorkTime;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }
}
