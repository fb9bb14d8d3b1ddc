/*
 * Forwards info-level messages to Android's Log with the caller's tag.
 */
package com.normera.openness.android.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
