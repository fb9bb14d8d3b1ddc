/*
 * Plain data holder for one alarm record, filled and read only through one getter and setter pair
 * per field, with no validation, defaults or derived values in between. Every field is a String,
 * so a value missing from the source stays null, and number-like values such as coordinates or
 * durations arrive as text. AlarmPageBean holds a list of these as its records.
 */
package com.normera.openness.android.bean;

public class Alarm {
    private String id;// assetAlarm对象为报警人员id
    private String alarmTypeName;//类别描述
    private String alarmTypeCode;//类别编码
    /**
     * Stored as raw text and never checked against the category names listed beside it, so an
     * unknown or misspelled value passes through unchanged.
     */
    private String alarmCategory;//一级类型 BUGLE_ALARM 警笛报警  SOS_ALARM SOS报警  FENCE_ALARM 围栏报警   FACE_RECOGNITION_ALARM 人脸识别报警
    //BLUETOOTH_ALARM 蓝牙报警 ASSET_LABEL_ALARM 资产标签报警  ASSET_STATE_ALARM 资产状态报警 TERMINAL_ALARM 中端报警
    private String eventTypeName;//事件类型描述
    private String gridId;//网格ID
    private String gridName;//网格名称
    /**
     * Longitude and latitude are separate strings, so plotting or comparing them needs parsing
     * first, and the reader must handle null or malformed text.
     */
    private String alarmLng;//报警经度
    private String alarmLat;//报警纬度
    private String alarmDesc;//报警描述
    /**
     * The time is plain text with no format enforced here, so sorting these strings orders them by
     * character, not by time, unless every value uses one fixed-width format.
     */
    private String alarmDate;//报警时间
    private String employeeName;//当前执勤人员
    private String postName;//当前执勤岗位
    private String employeePhone;//报警人电话
    /**
     * Kept apart from id; nothing in this class links the two values or checks that they agree.
     */
    private String alarmEmployeeId;//详情的id
    /**
     * The duration is text too, so summing or comparing needs a parse first; as strings, "10"
     * sorts before "9".
     */
    private String alarmMinuteSum;//报警时长
    private String licensePlateNo;//车牌号

    public String getAlarmCategory() {
        return alarmCategory;
    }

    public void setAlarmCategory(String alarmCategory) {
        this.alarmCategory = alarmCategory;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public String getAlarmEmployeeId() {
        return alarmEmployeeId;
    }

    public void setAlarmEmployeeId(String alarmEmployeeId) {
        this.alarmEmployeeId = alarmEmployeeId;
    }

    public String getEmployeePhone() {
        return employeePhone;
    }

    public void setEmployeePhone(String employeePhone) {
        this.employeePhone = employeePhone;
    }

    public String getAlarmMinuteSum() {
        return alarmMinuteSum;
    }

    public void setAlarmMinuteSum(String alarmMinuteSum) {
        this.alarmMinuteSum = alarmMinuteSum;
    }

    public String getLicensePlateNo() {
        return licensePlateNo;
    }

    public void setLicensePlateNo(String licensePlateNo) {
        this.licensePlateNo = licensePlateNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlarmTypeName() {
        return alarmTypeName;
    }

    public void setAlarmTypeName(String alarmTypeName) {
        this.alarmTypeName = alarmTypeName;
    }

    public String getGridId() {
        return gridId;
    }

    public void setGridId(String gridId) {
        this.gridId = gridId;
    }

    public String getAlarmLng() {
        return alarmLng;
    }

    public void setAlarmLng(String alarmLng) {
        this.alarmLng = alarmLng;
    }

    public String getAlarmLat() {
        return alarmLat;
    }

    public void setAlarmLat(String alarmLat) {
        this.alarmLat = alarmLat;
    }

    public String getAlarmDesc() {
        return alarmDesc;
    }

    public void setAlarmDesc(String alarmDesc) {
        this.alarmDesc = alarmDesc;
    }

    public String getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(String alarmDate) {
        this.alarmDate = alarmDate;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getAlarmTypeCode() {
        return alarmTypeCode;
    }

    public void setAlarmTypeCode(String alarmTypeCode) {
        this.alarmTypeCode = alarmTypeCode;
    }
}
