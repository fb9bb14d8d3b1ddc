/*
 * One intercom message, either text or audio. The type string says which of content or file is
 * meaningful, but this class does not enforce that, so both may be set or both null.
 */
package com.normera.openness.android.bean;

/**
 * 对讲消息
 */
public class SendMessage {
    private String userId;//发送人id
    private String userName;//发送人
    /**
     * A free-form String, not an enum, so any value other than the two documented ones passes
     * through unchecked.
     */
    private String type;//text=文字 audio=语音
    private String content;//文字内容
    private String file;//语音文件路径
    private String fileId;//文件id
    /**
     * A primitive long that reads as 0 when unset, as it would for a text message.
     */
    private long time;//录音时长

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
