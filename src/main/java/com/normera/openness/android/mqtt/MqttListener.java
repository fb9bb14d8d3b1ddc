/*
 * Callback contract with five events: connected, lost, failed, a received topic and message, and a
 * successful send.
 */
package com.normera.openness.android.mqtt;

public interface MqttListener {
    void onConnected();

    void onLost();

    void onFail();

    void onReceive(String topic, String message);

    void onSendSucc();
}
