/*
 * Stand-in for the iFlytek speech SDK's SpeechConstant (not served by any registry): the keys
 * SpeechSynthesizer.setParameter takes. SPEED, PITCH and VOLUME (0 to 100, 50 being normal for
 * speed and pitch) are applied to Android's TextToSpeech; the others are accepted and kept.
 */
package com.iflytek.cloud;

public class SpeechConstant {

    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String TYPE_LOCAL = "local";
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String PITCH = "pitch";
    public static final String VOLUME = "volume";
    public static final String STREAM_TYPE = "stream_type";

    private SpeechConstant() {
    }
}
