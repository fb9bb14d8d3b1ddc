/*
 * Stand-in for the microlog4android Logger (not served by any registry): only the calls
 * net.renvonia.common.http makes, written onto android.util.Log.
 */
package com.google.code.microlog4android;

import android.util.Log;

public class Logger {

    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void trace(Object message) {
        Log.v(tag, String.valueOf(message));
    }

    public void debug(Object message) {
        Log.d(tag, String.valueOf(message));
    }
}
