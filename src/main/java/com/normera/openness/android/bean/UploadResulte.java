/*
 * Holds the file id returned by an upload. It stays null until set.
 */
package com.normera.openness.android.bean;

/**
 * 上传文件的结果
 */
public class UploadResulte {
    private String fileId;//文件id

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
