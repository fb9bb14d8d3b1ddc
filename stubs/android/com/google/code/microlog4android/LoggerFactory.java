/*
 * Stand-in for the microlog4android LoggerFactory (not served by any registry): hands out a
 * Logger that writes to android.util.Log under the name of the class that asked for it.
 */
package com.google.code.microlog4android;

public class LoggerFactory {

    private LoggerFactory() {
    }

    /**
     * The tag is the simple name of the calling class, e.g. "AsyncHttpSender".
     */
    public static Logger getLogger() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String tag = "microlog";
        if (stack.length > 1) {
            String name = stack[1].getClassName();
            tag = name.substring(name.lastIndexOf('.') + 1);
        }
        return new Logger(tag);
    }
}
