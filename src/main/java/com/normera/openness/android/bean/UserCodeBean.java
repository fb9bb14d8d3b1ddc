/*
 * Holds the openid read from a user's garbage-delivery QR code. It stays null until set.
 */
package com.normera.openness.android.bean;

/**
 * 用户二维码（垃圾投递）的内容
 */
public class UserCodeBean {
    private String openid;//用户openid

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
