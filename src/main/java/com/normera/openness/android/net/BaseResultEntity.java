/*
 * Generic envelope for server replies: an error code, a message and a typed result. The snake-case
 * field names match the JSON keys that Gson reads.
 */
package com.normera.openness.android.net;

/**
 * 服务器返回数据的统一格式 {error_no, error_info, result}
 */
public class BaseResultEntity<T> {
    /**
     * 错误码，小于0表示失败
     */
    private int error_no;
    /**
     * 错误信息
     */
    private String error_info;
    /**
     * 返回的数据
     */
    private T result;

    public int getError_no() {
        return error_no;
    }

    public void setError_no(int error_no) {
        this.error_no = error_no;
    }

    public String getError_info() {
        return error_info;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
