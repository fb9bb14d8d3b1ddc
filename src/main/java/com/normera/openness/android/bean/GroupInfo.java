/*
 * Holds eight String fields, each null until set, with one getter and setter apiece and no checks,
 * conversion or defaults.
 */
package com.normera.openness.android.bean;

public class GroupInfo {

    private String groupId;
    private String groupName;
    private String groupNotice;
    /**
     * Kept as a String, not a number, so callers that need arithmetic must parse it themselves and
     * handle null or non-numeric text.
     */
    private String groupNumbers;
    /**
     * Like shieldGroupMessage, groupMonitor and autoPlay, this value is a String rather than a
     * boolean; the class sets no allowed values, so any comparison rests on whatever text the
     * setter was given.
     */
    private String isManager;
    private String shieldGroupMessage;
    private String groupMonitor;
    private String autoPlay;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getGroupNumbers() {
        return groupNumbers;
    }

    public void setGroupNumbers(String groupNumbers) {
        this.groupNumbers = groupNumbers;
    }

    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }

    public String getShieldGroupMessage() {
        return shieldGroupMessage;
    }

    public void setShieldGroupMessage(String shieldGroupMessage) {
        this.shieldGroupMessage = shieldGroupMessage;
    }

    public String getGroupMonitor() {
        return groupMonitor;
    }

    public void setGroupMonitor(String groupMonitor) {
        this.groupMonitor = groupMonitor;
    }

    public String getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(String autoPlay) {
        this.autoPlay = autoPlay;
    }
}
