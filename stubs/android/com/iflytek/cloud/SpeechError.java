/*
 * Stand-in for the iFlytek speech SDK's SpeechError (not served by any registry; the speech
 * service is not rebuilt): the error a SynthesizerListener gets in onCompleted.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
