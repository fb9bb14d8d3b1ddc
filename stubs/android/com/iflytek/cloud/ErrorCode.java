/*
 * Stand-in for the iFlytek speech SDK's ErrorCode (not served by any registry): the codes
 * SpeechSynthesizer hands to InitListener and SpeechError.
 */
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
    /** Android's text-to-speech engine could not be started or could not speak. */
    public static final int ERROR_ENGINE_INIT_FAIL = 20021;

    private ErrorCode() {
    }
}
