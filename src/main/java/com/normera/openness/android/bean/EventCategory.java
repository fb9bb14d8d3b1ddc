/*
 * Holds the settings of one event category as a Serializable bean: deduction switches and amounts,
 * minute values, scoring and check flags, a data source and a maximum multiple. It has plain
 * getters and setters and no logic of its own. Because it is Serializable, it can be put whole
 * into a Bundle or stream without the field-by-field ordering a Parcelable needs. Unset ints read
 * as 0, floats as 0.0, and strings as null.
 */
package com.normera.openness.android.bean;

import java.io.Serializable;

public class EventCategory implements Serializable {
    /**
     * The switches are ints rather than booleans. Nothing here limits them to 0 or 1, so a caller
     * decides which values count as on.
     */
    private int                        overtimeDeductionSwitch;    //: 超期扣分开关
    private int                        unhandledDeductionSwitch;   //: 漏报扣分开关
    /**
     * Deductions are floats here, so fractional amounts such as 0.5 survive, whereas
     * EventBusinessDetail carries its deductions as strings.
     */
    private float                      overtimeDeduction;          //: 超期扣分
    private float                      unhandledDeduction;         //: 漏报扣分
    /**
     * The minute values are stored as strings, and nothing in this class converts them. A caller
     * doing time arithmetic must parse them and handle null or non-numeric text.
     */
    private String                     automaticPassMinute;        // 自操作通过时间（分）
    private String                     automaticClosingMinute;     // 自操作关闭时间（分）
    private String                     overtimeMinute;             // 预警通知时间（分）
    private String                     eventCategoryId;            //id
    private String                     eventCategoryName;          // 类别名称
    private String                     eventTypeName;              // 事件名称
    private String                     eventTypeCode;              // 事件类型编码
    private int                        overtimeSwitch;             // 超时开关
    private int                        isScore;                    // 是否计分
    private int                        dataSource;                 // 数据来源
    private int                        isCheck;                    // 是否核查 0--否 1--是
    private int                        maxMultiple;                // 最大倍数 超期超过倍数限定时间后，不再进行扣分
    /**
     * Returns the stored multiple unchanged. It is 0 when never set, and nothing here applies the
     * limit it describes.
     */
    public int getMaxMultiple() {
        return maxMultiple;
    }

    public void setMaxMultiple(int maxMultiple) {
        this.maxMultiple = maxMultiple;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public String getAutomaticPassMinute() {
        return automaticPassMinute;
    }

    public void setAutomaticPassMinute(String automaticPassMinute) {
        this.automaticPassMinute = automaticPassMinute;
    }

    public int getOvertimeSwitch() {
        return overtimeSwitch;
    }

    public void setOvertimeSwitch(int overtimeSwitch) {
        this.overtimeSwitch = overtimeSwitch;
    }

    public int getIsScore() {
        return isScore;
    }

    public void setIsScore(int isScore) {
        this.isScore = isScore;
    }

    public String getOvertimeMinute() {
        return overtimeMinute;
    }

    public void setOvertimeMinute(String overtimeMinute) {
        this.overtimeMinute = overtimeMinute;
    }

    public String getAutomaticClosingMinute() {
        return automaticClosingMinute;
    }

    public void setAutomaticClosingMinute(String automaticClosingMinute) {
        this.automaticClosingMinute = automaticClosingMinute;
    }

    public String getEventCategoryId() {
        return eventCategoryId;
    }

    public void setEventCategoryId(String eventCategoryId) {
        this.eventCategoryId = eventCategoryId;
    }

    public String getEventCategoryName() {
        return eventCategoryName;
    }

    public void setEventCategoryName(String eventCategoryName) {
        this.eventCategoryName = eventCategoryName;
    }

    public String getEventTypeCode() {
        return eventTypeCode;
    }

    public void setEventTypeCode(String eventTypeCode) {
        this.eventTypeCode = eventTypeCode;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public int getOvertimeDeductionSwitch() {
        return overtimeDeductionSwitch;
    }

    public void setOvertimeDeductionSwitch(int overtimeDeductionSwitch) {
        this.overtimeDeductionSwitch = overtimeDeductionSwitch;
    }

    public int getUnhandledDeductionSwitch() {
        return unhandledDeductionSwitch;
    }

    public void setUnhandledDeductionSwitch(int unhandledDeductionSwitch) {
        this.unhandledDeductionSwitch = unhandledDeductionSwitch;
    }

    /**
     * Returns 0.0f when the deduction was never set, which a caller cannot tell apart from a real
     * zero.
     */
    public float getOvertimeDeduction() {
        return overtimeDeduction;
    }

    public void setOvertimeDeduction(float overtimeDeduction) {
        this.overtimeDeduction = overtimeDeduction;
    }

    public float getUnhandledDeduction() {
        return unhandledDeduction;
    }

    public void setUnhandledDeduction(float unhandledDeduction) {
        this.unhandledDeduction = unhandledDeduction;
    }

    /**
     * Returns the stored int as set. This class gives its values no meaning.
     */
    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }
}
