/*
 * Holds four String fields with pass-through accessors; nothing here parses context or checks
 * sendMsgType, so each stays exactly the text that was set.
 */
package com.normera.openness.android.bean;

public class MqttMessage {
    private String context;
    private String sendMsgType;
    private String title;
    /**
     * Null until setYwId is called; as a String it must be compared with equals, not ==.
     */
    private String ywId;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getSendMsgType() {
        return sendMsgType;
    }

    public void setSendMsgType(String sendMsgType) {
        this.sendMsgType = sendMsgType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYwId() {
        return ywId;
    }

    public void setYwId(String ywId) {
        this.ywId = ywId;
    }
}
