/*
 * Carries the answer to an update check. The download address decides whether a newer version
 * exists, and the description gives the text shown for it.
 */
package com.normera.openness.android.bean;

/**
 * 版本更新
 */
public class UpdateVersion {
    private String downloadUrl;//下载地址，为空表示没有新版本
    private String versionDesc;//更新说明

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }
}
