package com.normera.openness.android.mqtt;

/**
 * Five distinct int codes, 1 through 5, one for each MqttListener event: connected, lost, failed,
 * received and send succeeded.
 */
public class MqttTag {

    public static final int MQTT_STATE_CONNECTED = 1; // MQTT已连接。
    public static final int MQTT_STATE_LOST = 2; // MQTT连接丢失。
    public static final int MQTT_STATE_FAIL = 3; // MQTT连接失败
    public static final int MQTT_STATE_RECEIVE = 4; // MQTT收到新消息。
    public static final int MQTT_STATE_SEND_SUCC = 5; // MQTT消息发送成功。
}
