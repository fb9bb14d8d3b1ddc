/*
 * Wraps one Paho MqttAsyncClient to a fixed broker, with connect, delayed reconnect, release,
 * subscribe, unsubscribe and publish. Paho calls back on its own threads; every event is turned
 * into a message on a main-looper Handler, so MqttListener methods run on the main thread. mClient
 * and isConnecting are the shared state. connectMqtt creates the client lazily and marks a connect
 * as in flight. reStartMqtt and disConnectMqtt close the client and null the field, and a connect
 * that finishes afterwards is detected by comparing the client it started with. After
 * disConnectMqtt the listener is null, so later events are dropped.
 */
package com.normera.openness.android.mqtt;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.normera.openness.android.Constants;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * MQTT连接配置：连接 Constants.MQTT_IP:MQTT_PORT，订阅、取消订阅、发布消息，
 * 连接状态和收到的消息都转到主线程交给 MqttListener。
 */
public class MqttConfig {

    private static final String TAG = "MqttConfig";
    // 连接断开或失败后重连的间隔
    private static final long RESTART_DELAY = 5000;

    private MqttListener mMqttListener;
    private MqttAsyncClient mClient;
    private MqttConnectOptions mOptions;
    /**
     * True from the start of an asynchronous connect until its success or failure callback. It
     * stops a second connect from starting while one is pending.
     */
    private boolean isConnecting = false;

    /**
     * Carries every Paho event to the main thread. msg.what picks the listener method to call.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The listener is null after disConnectMqtt, so messages still in the queue are
            // ignored.
            if (mMqttListener == null) {
                return;
            }
            switch (msg.what) {
                case MqttTag.MQTT_STATE_CONNECTED:
                    mMqttListener.onConnected();
                    break;
                case MqttTag.MQTT_STATE_LOST:
                    mMqttListener.onLost();
                    break;
                case MqttTag.MQTT_STATE_FAIL:
                    mMqttListener.onFail();
                    break;
                case MqttTag.MQTT_STATE_RECEIVE:
                    // For received messages, obj is a {topic, payload} pair built in
                    // messageArrived.
                    String[] data = (String[]) msg.obj;
                    mMqttListener.onReceive(data[0], data[1]);
                    break;
                case MqttTag.MQTT_STATE_SEND_SUCC:
                    mMqttListener.onSendSucc();
                    break;
            }
        }
    };

    /**
     * Posted by reStartMqtt on the same handler, so removeCallbacksAndMessages in disConnectMqtt
     * also cancels a pending reconnect.
     */
    private Runnable mRestartRunnable = new Runnable() {
        @Override
        public void run() {
            connectMqtt();
        }
    };

    public MqttConfig(MqttListener listener) {
        this.mMqttListener = listener;
        mOptions = new MqttConnectOptions();
        // A clean session means the broker keeps no subscriptions between connections, so
        // subscriptions must be made again after each connect. The connect timeout is 10 s and the
        // keep-alive is 20 s.
        mOptions.setCleanSession(true);
        mOptions.setConnectionTimeout(10);
        mOptions.setKeepAliveInterval(20);
    }

    /**
     * 连接MQTT服务器，已连接或正在连接时不重复连接
     */
    public synchronized void connectMqtt() {
        if (isConnect() || isConnecting) {
            return;
        }
        try {
            if (mClient == null) {
                // Created only when none exists, with a generated client id and in-memory
                // persistence. The callback is attached once, here.
                mClient = new MqttAsyncClient("tcp://" + Constants.MQTT_IP + ":" + Constants.MQTT_PORT,
                        MqttAsyncClient.generateClientId(), new MemoryPersistence());
                mClient.setCallback(mCallback);
            }
            isConnecting = true;
            // Remembers which client this attempt belongs to, because closeClient may replace or
            // null mClient before the callback arrives.
            final MqttAsyncClient client = mClient;
            mClient.connect(mOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // A mismatch means closeClient ran while this attempt was pending.
                    // isConnecting is left alone because it now belongs to the newer state.
                    if (client != mClient) {
                        // 连接期间客户端已被释放，关闭这个迟到的连接
                        closeStale(client);
                        return;
                    }
                    isConnecting = false;
                    Log.i(TAG, "connect success");
                    mHandler.sendEmptyMessage(MqttTag.MQTT_STATE_CONNECTED);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    isConnecting = false;
                    Log.i(TAG, "connect fail: " + exception);
                    mHandler.sendEmptyMessage(MqttTag.MQTT_STATE_FAIL);
                }
            });
        } catch (MqttException e) {
            // Reached when creating the client or starting the connect throws synchronously. It is
            // reported to the listener as a failed connect.
            isConnecting = false;
            Log.i(TAG, "connect error: " + e);
            mHandler.sendEmptyMessage(MqttTag.MQTT_STATE_FAIL);
        }
    }

    /**
     * 断开连接并释放客户端
     */
    public synchronized void disConnectMqtt() {
        // Drops queued events and any pending reconnect before the listener is cleared and the
        // client closed.
        mHandler.removeCallbacksAndMessages(null);
        mMqttListener = null;
        closeClient();
    }

    /**
     * 连接丢失或失败后，关闭旧的客户端，稍后重新连接
     */
    public synchronized void reStartMqtt() {
        // Does nothing while connected or connecting, so a lost or failed event arriving late does
        // not tear down a working connection.
        if (isConnect() || isConnecting) {
            return;
        }
        closeClient();
        // Removing before posting leaves at most one pending reconnect, 5 s after the latest call.
        mHandler.removeCallbacks(mRestartRunnable);
        mHandler.postDelayed(mRestartRunnable, RESTART_DELAY);
    }

    private void closeStale(MqttAsyncClient client) {
        try {
            // Handles a client already detached from mClient: it waits up to 1000 ms to finish
            // work and up to 1000 ms to disconnect.
            client.disconnectForcibly(1000, 1000);
            client.close();
        } catch (MqttException e) {
            Log.i(TAG, "close error: " + e);
        }
    }

    private void closeClient() {
        isConnecting = false;
        if (mClient == null) {
            return;
        }
        MqttAsyncClient client = mClient;
        // The field is nulled before closing, so isConnect returns false and a late onSuccess sees
        // a different client.
        mClient = null;
        try {
            // The callback is removed first so that the forced disconnect does not post a LOST
            // event.
            client.setCallback(null);
            if (client.isConnected()) {
                client.disconnectForcibly(1000, 1000);
            }
            client.close();
        } catch (MqttException e) {
            Log.i(TAG, "close error: " + e);
        }
    }

    /**
     * 订阅主题
     */
    public void subTopic(String[] topic, int[] qos) {
        // When not connected, the call is dropped, not queued. Null or empty topics are skipped,
        // and the qos at the same index is used, defaulting to 0. For example, topics {"a", null,
        // "b"} with qos {1} subscribe "a" at 1 and "b" at 0.
        if (!isConnect() || topic == null) {
            return;
        }
        List<String> topics = new ArrayList<>();
        List<Integer> qoss = new ArrayList<>();
        for (int i = 0; i < topic.length; i++) {
            if (topic[i] != null && topic[i].length() > 0) {
                topics.add(topic[i]);
                qoss.add(qos != null && i < qos.length ? qos[i] : 0);
            }
        }
        if (topics.isEmpty()) {
            return;
        }
        int[] qosArray = new int[qoss.size()];
        for (int i = 0; i < qosArray.length; i++) {
            qosArray[i] = qoss.get(i);
        }
        try {
            mClient.subscribe(topics.toArray(new String[0]), qosArray);
        } catch (MqttException e) {
            Log.i(TAG, "subscribe error: " + e);
        }
    }

    /**
     * 取消订阅
     */
    public void disSubTopic(String[] topic) {
        // Same filtering as subTopic: nothing happens when not connected, and null or empty topics
        // are dropped.
        if (!isConnect() || topic == null) {
            return;
        }
        List<String> topics = new ArrayList<>();
        for (String t : topic) {
            if (t != null && t.length() > 0) {
                topics.add(t);
            }
        }
        if (topics.isEmpty()) {
            return;
        }
        try {
            mClient.unsubscribe(topics.toArray(new String[0]));
        } catch (MqttException e) {
            Log.i(TAG, "unsubscribe error: " + e);
        }
    }

    /**
     * 发布消息
     */
    public void pubMsg(String topic, String msg, int qos) {
        if (!isConnect()) {
            return;
        }
        // The payload is encoded as UTF-8, matching the decoding in messageArrived.
        MqttMessage message = new MqttMessage(msg.getBytes(StandardCharsets.UTF_8));
        message.setQos(qos);
        try {
            mClient.publish(topic, message);
        } catch (MqttException e) {
            Log.i(TAG, "publish error: " + e);
        }
    }

    public boolean isConnect() {
        // A local copy, so the null check and isConnected use the same reference even if another
        // thread nulls mClient in between.
        MqttAsyncClient client = mClient;
        return client != null && client.isConnected();
    }

    private MqttCallback mCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            Log.i(TAG, "connection lost: " + cause);
            mHandler.sendEmptyMessage(MqttTag.MQTT_STATE_LOST);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            Message msg = mHandler.obtainMessage(MqttTag.MQTT_STATE_RECEIVE);
            // Runs on a Paho thread. The payload is decoded as UTF-8 and packed with its topic for
            // the handler.
            msg.obj = new String[]{topic, new String(message.getPayload(), StandardCharsets.UTF_8)};
            mHandler.sendMessage(msg);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            mHandler.sendEmptyMessage(MqttTag.MQTT_STATE_SEND_SUCC);
        }
    };
}
