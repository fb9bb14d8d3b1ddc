/*
 * Wraps one server-relative file path string. The class has no logic of its own.
 */
package com.normera.openness.android.bean;

/**
 * 文件服务器上的文件信息
 */
public class FileInfo {
    private String fileServerInfo;//文件在服务器上的相对路径

    public String getFileServerInfo() {
        return fileServerInfo;
    }

    public void setFileServerInfo(String fileServerInfo) {
        this.fileServerInfo = fileServerInfo;
    }
}
