package com.normera.openness.android.db;

import java.io.Serializable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A talk group (channel) the user belongs to. Filled from the server's group list and MQTT group
 * pushes by Gson, kept per owner and project by GroupDbUtil, and passed to MessageDetailActivity as
 * the "group" extra.
 */
@Entity
public class ChannelGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id(autoincrement = true)
    private Long id;
    /** server id of the group */
    private String groupId;
    private String groupName;
    /** member count */
    private int groupNumbers;
    /** MQTT topic the group's messages arrive on */
    private String msgContext;
    /** "1": play incoming voice messages at once (listen switch), "0": off */
    private String autoPlay;
    /** "0" for a new group */
    private String shieldGroupMessage;
    /** "-1" while the group has messages not yet seen in the list, otherwise "0" */
    private String groupMonitor;
    /** yyyy-MM-dd HH:mm:ss of the first insert */
    private String createTime;
    private String owner;
    private String project;

    public ChannelGroup(Long id, String groupId, String groupName, int groupNumbers, String msgContext, String autoPlay, String shieldGroupMessage, String groupMonitor, String createTime, String owner, String project) {
        this.id = id;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupNumbers = groupNumbers;
        this.msgContext = msgContext;
        this.autoPlay = autoPlay;
        this.shieldGroupMessage = shieldGroupMessage;
        this.groupMonitor = groupMonitor;
        this.createTime = createTime;
        this.owner = owner;
        this.project = project;
    }

    public ChannelGroup() {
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

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupNumbers() {
        return this.groupNumbers;
    }

    public void setGroupNumbers(int groupNumbers) {
        this.groupNumbers = groupNumbers;
    }

    public String getMsgContext() {
        return this.msgContext;
    }

    public void setMsgContext(String msgContext) {
        this.msgContext = msgContext;
    }

    public String getAutoPlay() {
        return this.autoPlay;
    }

    public void setAutoPlay(String autoPlay) {
        this.autoPlay = autoPlay;
    }

    public String getShieldGroupMessage() {
        return this.shieldGroupMessage;
    }

    public void setShieldGroupMessage(String shieldGroupMessage) {
        this.shieldGroupMessage = shieldGroupMessage;
    }

    public String getGroupMonitor() {
        return this.groupMonitor;
    }

    public void setGroupMonitor(String groupMonitor) {
        this.groupMonitor = groupMonitor;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    /**
     * Two groups are the same group when their groupId is the same, so a stored group is found in
     * the server's list (MqttService keeps the groups the server still lists).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChannelGroup)) {
            return false;
        }
        String other = ((ChannelGroup) o).getGroupId();
        return groupId != null ? groupId.equals(other) : other == null;
    }

    @Override
    public int hashCode() {
        return groupId != null ? groupId.hashCode() : 0;
    }

}
