/*
 * Carries one PUSH_MESSAGE row for greenDAO, with every field except the Long key stored as a
 * string, dates and flags included. PushMessageDao fills it through the full constructor when
 * reading rows, in column order, and reads the getters when binding; code that builds a message by
 * hand can start from the empty constructor and the setters.
 */
package com.normera.openness.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A business push (event, alarm, attendance, leave, group invite, shift change, patrol report)
 * received over MQTT as JSON. sendMsgType tells the kind and ywId the business record it points to.
 */
@Entity
public class PushMessage {

    /**
     * Null until PushMessageDao inserts the row; the row id SQLite assigns is then written back
     * through setId.
     */
    @Id(autoincrement = true)
    private Long id;
    private String messageId;
    private String sendMsgType;
    private String ywId;
    private String groupId;
    private String msgTitle;
    private String msgContext;
    /** yyyy-MM-dd HH:mm:ss */
    private String msgSendDate;
    /** MM月dd日 HH:mm shown above the row, "" within the same minute */
    private String createTime;
    private String state;
    /** "1" while a group invite is open */
    private String noticeState;
    private String remarks;
    private String alarmTime;
    private String alarmType;
    private String reportTime;
    private String reportPerson;
    private String reportAddress;
    private String reportDate;
    private String beginDate;
    private String endDate;
    /** 1-based index into R.array.apply_type */
    private String leaveType;
    private String owner;
    private String project;

    /**
     * Parameters follow the column order of PUSH_MESSAGE, id first and project last, which is the
     * order PushMessageDao.readEntity passes cursor values in; reordering or inserting a parameter
     * shifts every later field unless that call changes with it.
     */
    public PushMessage(Long id, String messageId, String sendMsgType, String ywId, String groupId, String msgTitle, String msgContext, String msgSendDate, String createTime, String state, String noticeState, String remarks, String alarmTime, String alarmType, String reportTime, String reportPerson, String reportAddress, String reportDate, String beginDate, String endDate, String leaveType, String owner, String project) {
        this.id = id;
        this.messageId = messageId;
        this.sendMsgType = sendMsgType;
        this.ywId = ywId;
        this.groupId = groupId;
        this.msgTitle = msgTitle;
        this.msgContext = msgContext;
        this.msgSendDate = msgSendDate;
        this.createTime = createTime;
        this.state = state;
        this.noticeState = noticeState;
        this.remarks = remarks;
        this.alarmTime = alarmTime;
        this.alarmType = alarmType;
        this.reportTime = reportTime;
        this.reportPerson = reportPerson;
        this.reportAddress = reportAddress;
        this.reportDate = reportDate;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.leaveType = leaveType;
        this.owner = owner;
        this.project = project;
    }

    /**
     * Leaves every field null, the id included, so PushMessageDao.hasKey is false and a save
     * inserts a new row.
     */
    public PushMessage() {
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Setting an id on an unsaved message makes a save through PushMessageDao update that row
     * instead of inserting.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSendMsgType() {
        return this.sendMsgType;
    }

    public void setSendMsgType(String sendMsgType) {
        this.sendMsgType = sendMsgType;
    }

    public String getYwId() {
        return this.ywId;
    }

    public void setYwId(String ywId) {
        this.ywId = ywId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgTitle() {
        return this.msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContext() {
        return this.msgContext;
    }

    public void setMsgContext(String msgContext) {
        this.msgContext = msgContext;
    }

    /**
     * Because the stored text is zero-padded yyyy-MM-dd HH:mm:ss, sorting the MSG_SEND_DATE column
     * as text gives the same order as sorting by time.
     */
    public String getMsgSendDate() {
        return this.msgSendDate;
    }

    public void setMsgSendDate(String msgSendDate) {
        this.msgSendDate = msgSendDate;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    /**
     * The MM月dd日 HH:mm text holds no year, so it cannot order messages from different years;
     * msgSendDate carries the full time.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNoticeState() {
        return this.noticeState;
    }

    /**
     * Being a string, an open invite is recognised by text equality with "1", not by a numeric
     * comparison.
     */
    public void setNoticeState(String noticeState) {
        this.noticeState = noticeState;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAlarmTime() {
        return this.alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmType() {
        return this.alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getReportTime() {
        return this.reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public String getReportPerson() {
        return this.reportPerson;
    }

    public void setReportPerson(String reportPerson) {
        this.reportPerson = reportPerson;
    }

    public String getReportAddress() {
        return this.reportAddress;
    }

    public void setReportAddress(String reportAddress) {
        this.reportAddress = reportAddress;
    }

    public String getReportDate() {
        return this.reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getBeginDate() {
        return this.beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Being 1-based, the text must be parsed and reduced by one before use as an array index: "1"
     * selects element 0 of R.array.apply_type.
     */
    public String getLeaveType() {
        return this.leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getProject() {
        return this.project;
    }

    /**
     * Last column of the table, bound at index 23 and read at cursor offset 22 by PushMessageDao.
     */
    public void setProject(String project) {
        this.project = project;
    }

}
