/*
 * Stand-in for the iFlytek speech SDK's InitListener (not served by any registry): told once
 * whether the speech engine behind SpeechSynthesizer is ready (ErrorCode.SUCCESS) or not.
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
