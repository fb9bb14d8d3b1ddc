/*
 * Describes one talk-group message as a greenDAO entity that Gson can also fill from JSON. Each
 * field is a plain property with a getter and setter and no logic. Type codes and flags are kept
 * as strings, except for the numeric isRead flag. owner and project tag each row with the
 * logged-in user and project, so one database can keep several users' messages apart.
 */
package com.normera.openness.android.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One message of a talk group: voice ("1"), text ("0") or system ("3", with sysMsgType). Arrives over
 * MQTT as JSON (read by Gson) and is kept per owner and project by MessageDbUtil.
 */
@Entity
public class ChannelMessage {

    /**
     * The local database key, assigned by SQLite on insert, and unrelated to any server id. It
     * stays null while the message exists only in memory.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Holds the same value as ChannelGroup's groupId, which ties a message to its group.
     */
    private String groupId;
    /** sender */
    private String employeeId;
    private String employeeName;
    private String postName;
    /**
     * A String code, so checks must compare text such as "1", not numbers.
     */
    private String msgType;
    /** "0" member left, "1" member joined, "2" group dissolved */
    private String sysMsgType;
    /**
     * Holds the message text for text messages. It has the same name as ChannelGroup's topic
     * field, but this is a different field.
     */
    private String msgContext;
    /** voice length in seconds, e.g. "3.5" */
    private String fileTimeLength;
    /** path of the recording on this device, when it was sent from here */
    private String localFileAddress;
    /** path of the recording on the file server */
    private String serviceFileAddress;
    private String sendTime;
    /** yyyy-MM-dd HH:mm shown above the message, "" within the same minute */
    private String createTime;
    /** 1 once the voice message was played */
    private int isRead;
    /**
     * owner and project are set on the device, not taken from the message, so they should be
     * filled before the message is stored.
     */
    private String owner;
    private String project;

    /**
     * greenDAO reads rows through this all-field constructor, so the parameter order follows the
     * field and column order and must change along with it.
     */
    public ChannelMessage(Long id, String groupId, String employeeId, String employeeName, String postName, String msgType, String sysMsgType, String msgContext, String fileTimeLength, String localFileAddress, String serviceFileAddress, String sendTime, String createTime, int isRead, String owner, String project) {
        this.id = id;
        this.groupId = groupId;
        this.employeeId = employeeId;
        this.employeeName = employeeName;
        this.postName = postName;
        this.msgType = msgType;
        this.sysMsgType = sysMsgType;
        this.msgContext = msgContext;
        this.fileTimeLength = fileTimeLength;
        this.localFileAddress = localFileAddress;
        this.serviceFileAddress = serviceFileAddress;
        this.sendTime = sendTime;
        this.createTime = createTime;
        this.isRead = isRead;
        this.owner = owner;
        this.project = project;
    }

    /**
     * Used to build an empty message whose fields are then set one by one, as Gson and the code
     * filling incoming messages do.
     */
    public ChannelMessage() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getEmployeeId() {
        return this.employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return this.employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getPostName() {
        return this.postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getSysMsgType() {
        return this.sysMsgType;
    }

    public void setSysMsgType(String sysMsgType) {
        this.sysMsgType = sysMsgType;
    }

    public String getMsgContext() {
        return this.msgContext;
    }

    public void setMsgContext(String msgContext) {
        this.msgContext = msgContext;
    }

    public String getFileTimeLength() {
        return this.fileTimeLength;
    }

    public void setFileTimeLength(String fileTimeLength) {
        this.fileTimeLength = fileTimeLength;
    }

    public String getLocalFileAddress() {
        return this.localFileAddress;
    }

    public void setLocalFileAddress(String localFileAddress) {
        this.localFileAddress = localFileAddress;
    }

    public String getServiceFileAddress() {
        return this.serviceFileAddress;
    }

    public void setServiceFileAddress(String serviceFileAddress) {
        this.serviceFileAddress = serviceFileAddress;
    }

    public String getSendTime() {
        return this.sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * A primitive int, so an unplayed or newly built message reads 0.
     */
    public int getIsRead() {
        return this.isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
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

    public void setProject(String project) {
        this.project = project;
    }

}
