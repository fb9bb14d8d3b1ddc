/*
 * Runs as a foreground Android service that keeps an MQTT session alive, stores and announces what
 * arrives on it, and records push-to-talk voice clips that it uploads and posts to the current
 * channel group. A daemon timer posts a check message every ten seconds to mHandler, which
 * reconnects when the session is down; MqttConfig reports back through the MqttListener methods,
 * and each of them also forwards the event to the static listener list. onReceive sorts incoming
 * payloads by topic and hands them to mHandler, which shows notifications, updates the group and
 * message tables, refreshes subscriptions and posts EventBus events. Recording is driven by
 * hardware key broadcasts or Bluetooth headset vendor events: the clip starts when SCO audio
 * connects or after a prompt sound, a background thread counts its length in mTime, and release
 * triggers the upload. A step sensor listener keeps running step totals in fields.
 */
package com.normera.openness.android.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.AlarmDetailActivity;
import com.normera.openness.android.activity.ApplyDetailActivity;
import com.normera.openness.android.activity.AttendanceActivity;
import com.normera.openness.android.activity.ChangeShiftDetailsActivity;
import com.normera.openness.android.activity.EventDetalisActivity;
import com.normera.openness.android.activity.MessageListActivity;
import com.normera.openness.android.activity.StatisticsUnderActivity;
import com.normera.openness.android.bean.ChatGroup;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.FileInfo;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.UploadResulte;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.ChannelGroup;
import com.normera.openness.android.db.ChannelMessage;
import com.normera.openness.android.db.GroupDbUtil;
import com.normera.openness.android.db.MessageDbUtil;
import com.normera.openness.android.db.PushMessage;
import com.normera.openness.android.db.PushMessageDbUtil;
import com.normera.openness.android.mqtt.MqttConfig;
import com.normera.openness.android.mqtt.MqttListener;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.ConfirmMessageRequest;
import com.normera.openness.android.request.GetFileInfoServiceRequest;
import com.normera.openness.android.request.GetMessageGroupRequest;
import com.normera.openness.android.request.PushGroupMessageRequest;
import com.normera.openness.android.request.UploadAudioServiceRequest;
import com.normera.openness.android.utils.LogUtils;
import com.normera.openness.android.utils.MediaManager;
import com.normera.openness.android.utils.SPUtils;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own MqttListener, because MqttConfig is constructed with this service, and as its
 * own SensorEventListener for the step sensor. Most work is routed through mHandler so that
 * broadcasts, timer ticks and MQTT callbacks are handled one at a time on one thread.
 */
public class MqttService extends Service implements MqttListener ,SensorEventListener {

    /**
     * Codes dispatched by mHandler. CHECK comes from GPSThread; the TOPIC codes come from
     * onReceive; PTT_DOWN, PTT_UP and the SOS codes come from the headset receiver; PTT_PRESS and
     * PTT_UP come from the key receiver; RECORD comes from the SCO state receiver; MQTT_SEND comes
     * from onSendSucc.
     */
    private final static int MESSAGE_CHECK = 0;
    private final static int MESSAGE_MQTT = 100;
    private final static int MESSAGE_MQTT_SEND = 101;
    private final static int MESSAGE_PTT_DOWN = 102;
    private final static int MESSAGE_PTT_UP = 103;
    private final static int MESSAGE_SOS_DOWN = 104;
    private final static int MESSAGE_SOS_UP= 105;
    private final static int MESSAGE_RECORD= 106;
    private final static int MESSAGE_TOPIC_PUSH= 107;
    private final static int MESSAGE_TOPIC_GROUP= 108;
    private final static int MESSAGE_TOPIC_MESSAGE= 109;
    private final static int MESSAGE_PTT_PRESS= 110;

    /**
     * Assigned only when the BLUETOOTH permission is granted, so it can stay null; onDestroy
     * checks for null before closing the profile proxy.
     */
    private BluetoothAdapter bluetoothAdapter ;
    /**
     * Set by mProxyListener when a connected headset has the expected name. PTT_DOWN records only
     * when it is non-null, and PTT_UP turns SCO off only when it is non-null.
     */
    private BluetoothDevice m_oBluetoothDevice = null;

    /**
     * Absolute path of the clip being recorded. It is set at each recording start and cleared once
     * that clip has been discarded or posted.
     */
    private String mCurrentFilePath;
    private AudioManager mAudioManager = null;
    /**
     * Non-null from creation until the recording is stopped or abandoned. MESSAGE_RECORD and the
     * prompt-sound callback check it, so a recorder that was released earlier is never started.
     */
    private MediaRecorder mMediaRecorder;

    /**
     * Timer task that only posts MESSAGE_CHECK. It is rescheduled in onStartCommand when it is
     * null.
     */
    private GPSThread gpsThread;

    private HttpManager httpManager;
    /**
     * Category added to the vendor headset event filter in startBluetooth; headset events are
     * delivered to mReceiver only when they carry this category.
     */
    private static final String VENDOR_CATEGORY = "android.bluetooth.headset.intent.category.companyid.85";
    /**
     * Static so that other classes can reach the session through getMqttConfig. It is null before
     * onCreate and after onDestroy, which is why several callers test it before use.
     */
    private static MqttConfig mqttConfig;

    /**
     * Static and shared by all callers. Every MqttListener callback in this service first does its
     * own handling and then calls the same method on each entry.
     */
    private static List<MqttListener> mMqttListenerList = new ArrayList<>();
    private SensorManager sensorManager;
    /**
     * Stays -1 until addCountStepListener finds a sensor; while it is -1, onSensorChanged ignores
     * every event.
     */
    private static int stepSensorType = -1;

    /**
     * Created as a daemon timer so that it does not keep the process alive. onDestroy cancels it
     * and sets it to null.
     */
    private Timer timer = new Timer(true);

    /**
     * Builds the notification needed by startForeground. On API 26 and later a notification must
     * name a channel, so this method first creates a high-importance channel titled with the app
     * name and then builds against it. Older versions use the channel-less builder, with a title
     * and empty text.
     */
    private Notification getNotification(){
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "normera";
            String CHANNEL_ONE_NAME = getResources().getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(),CHANNEL_ONE_ID)
                    .setSmallIcon(R.mipmap.ic_launcher);
            notification = builder.build();
            return notification;
        }else{
            Notification.Builder builder = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.app_name)).setContentText("");
            notification = builder.build();
            return notification;
        }

    }

    /**
     * Returning null means the service can only be started, never bound; clients reach it through
     * the static methods instead.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }



    /**
     * Created with no Looper argument from a field initializer, so it binds to the thread that
     * constructs the service, which is normally the main thread. Toasts, recorder calls and
     * database updates therefore all run in order on that one thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==MESSAGE_CHECK){
                Log.i("MqttService","message check");
                // Reconnects only when a session object exists and reports itself disconnected, so
                // ticks that arrive while the session is up do nothing.
                if(mqttConfig!=null&&!mqttConfig.isConnect()){
                    mqttConfig.connectMqtt();
                }
            }else if(msg.what==MESSAGE_TOPIC_PUSH){
                String content = (String) msg.obj;
                if(!TextUtils.isEmpty(content)){
                    Gson gson = new Gson();
                    try{
                        // Push messages that arrive while disconnected are dropped unread.
                        // Parsing, the notification and saving all sit inside the try block, so
                        // malformed JSON only logs the raw content.
                        if(mqttConfig!=null&&getMqttConfig().isConnect()){

                            final PushMessage message = gson.fromJson(content,PushMessage.class);

                            showNotification(message);

                            PushMessageDbUtil.getInstance().saveMessage(message);
                            MessageEvent messageEvent = new MessageEvent();
                            // Code 6 together with a group id is posted after messages are stored;
                            // code 5 is posted after the group table changes. EventBus subscribers
                            // use these codes to decide what to reload.
                            messageEvent.setIsLoadData(6);
                            messageEvent.setId(message.getGroupId());
                            EventBus.getDefault().post(messageEvent);

                        }
                    }catch (Exception e){
                        Log.i("MqttService","gson error:"+content);
                    }
                }
            }else if(msg.what==MESSAGE_TOPIC_GROUP){
                String content = (String) msg.obj;
                if(!TextUtils.isEmpty(content)){
                    Gson gson = new Gson();
                    ChannelGroup group = gson.fromJson(content,ChannelGroup.class);
                    // Only a group with a non-empty id is saved. The subscriptions are still
                    // refreshed and the code-5 event is still posted even when the group is
                    // skipped.
                    if(group!=null&&!TextUtils.isEmpty(group.getGroupId())){
                        GroupDbUtil.getInstance().saveOrUpdate(group);
                    }
                    // subTopic rebuilds the full topic list from the group table, so a group saved
                    // just above gets its channel topic subscribed.
                    if(getMqttConfig().isConnect()) {
                        subTopic();
                    }

                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setIsLoadData(5);
                    EventBus.getDefault().post(messageEvent);

                }
            }else if(msg.what==MESSAGE_TOPIC_MESSAGE){

                String content = (String) msg.obj;
                if(!TextUtils.isEmpty(content)){
                    Gson gson = new Gson();
                    ChannelMessage message = gson.fromJson(content,ChannelMessage.class);

                    if(message!=null&&!TextUtils.isEmpty(message.getGroupId())){
                        // saveMessage returns the new row id. The auto-play branch later sets this
                        // id on the message so that updateMessage marks that same row as read.
                        long id = MessageDbUtil.getInstance().saveMessage(message);

                        // Message type "3" carries a system event about the group. Sub-type "0"
                        // removes the group and its messages locally when the named employee is
                        // the logged-in user, and otherwise lowers the member count by one.
                        // Sub-type "1" raises the count by one. Sub-type "2" removes the group and
                        // its messages for everyone.
                        if ("3".equals(message.getMsgType())) {
                            if("0".equals(message.getSysMsgType())){
                                ChannelGroup group = GroupDbUtil.getInstance().getGroupById(message.getGroupId());
                                User user = (User) SPUtils.getObject(getApplicationContext(), "login_user", User.class);
                                if(user.getUserInfo().getEmployeeId().equals(message.getEmployeeId())){
                                    MessageDbUtil.getInstance().deleteMessageByGroup(message.getGroupId());
                                    GroupDbUtil.getInstance().deleteGroupById(message.getGroupId());
                                    // Resubscribing after the delete drops the removed group's
                                    // channel topic, because subTopic first unsubscribes
                                    // everything in mSubscribedTopics.
                                    subTopic();
                                    MessageEvent messageEvent = new MessageEvent();
                                    messageEvent.setIsLoadData(5);
                                    messageEvent.setId(message.getGroupId());
                                    EventBus.getDefault().post(messageEvent);
                                }else{
                                    if(group==null){
                                        // Returning from handleMessage here also skips the code-6
                                        // event at the end of this branch.
                                        return;
                                    }
                                    // Read, change and write back: a group stored with 5 members
                                    // is saved with 4.
                                    int num = group.getGroupNumbers();
                                    num = num-1;
                                    group.setGroupNumbers(num);
                                    GroupDbUtil.getInstance().updateGroup(group);

                                    MessageEvent messageEvent = new MessageEvent();
                                    messageEvent.setId(message.getGroupId());
                                    messageEvent.setIsLoadData(5);
                                    EventBus.getDefault().post(messageEvent);

                                }
                            }else if("1".equals(message.getSysMsgType())){
                                ChannelGroup group = GroupDbUtil.getInstance().getGroupById(message.getGroupId());
                                if(group==null){
                                    return;
                                }
                                int num = group.getGroupNumbers();
                                // Same read-modify-write as the decrement above: a group stored
                                // with 5 members becomes 6.
                                num = num+1;
                                group.setGroupNumbers(num);
                                GroupDbUtil.getInstance().updateGroup(group);

                                MessageEvent messageEvent = new MessageEvent();
                                messageEvent.setIsLoadData(5);
                                messageEvent.setId(message.getGroupId());
                                EventBus.getDefault().post(messageEvent);
                            }else if("2".equals(message.getSysMsgType())){
                                MessageDbUtil.getInstance().deleteMessageByGroup(message.getGroupId());
                                GroupDbUtil.getInstance().deleteGroupById(message.getGroupId());
                                subTopic();
                                MessageEvent messageEvent = new MessageEvent();
                                messageEvent.setIsLoadData(5);
                                messageEvent.setId(message.getGroupId());
                                EventBus.getDefault().post(messageEvent);
                            }

                        }else{
                            // For an ordinary message, auto-play needs four things: the sender is
                            // not the logged-in user, the group has autoPlay set to "1", no
                            // recording is in progress, and a local file address is present.
                            User user = (User) SPUtils.getObject(getApplicationContext(), "login_user", User.class);
                            ChannelGroup group = GroupDbUtil.getInstance().getGroupById(message.getGroupId());

                            if(!message.getEmployeeId().equals(user.getUserInfo().getEmployeeId())){
                                if ((group != null) && "1".equals(group.getAutoPlay()) &&
                                        !Constants.isRecording && !TextUtils.isEmpty(message.getLocalFileAddress())) {
                                    String filename = message.getLocalFileAddress();
                                    if (!TextUtils.isEmpty(filename)){
                                        final File file = new File(filename);
                                        // The local file is played only when it exists and its
                                        // canonical path lies inside the recording directory.
                                        // Otherwise playback falls back to streaming the server
                                        // file address.
                                        if(file.exists() && isInRecordDir(file)){

                                            Uri uri = Uri.fromFile(file);
                                            MediaManager.playSound(getApplicationContext(), uri);

                                            // The message is marked read only after something has
                                            // been handed to the player.
                                            message.setId(id);
                                            message.setIsRead(1);
                                            MessageDbUtil.getInstance().updateMessage(message);
                                        }else{
                                            if (!TextUtils.isEmpty(message.getServiceFileAddress())) {


                                                // Appends the relative server file address to a
                                                // fixed media-server prefix and streams the result
                                                // through MediaManager.
                                                String path =  "http://media.example:22002/" + message.getServiceFileAddress();
                                                Uri uri = Uri.parse(path);
                                                MediaManager.playSound(getApplicationContext(), uri);

                                                message.setId(id);
                                                message.setIsRead(1);
                                                MessageDbUtil.getInstance().updateMessage(message);
                                            }
                                        }
                                    }else if (!TextUtils.isEmpty(message.getServiceFileAddress())) {

                                        String path =  "http://media.example:22002/" + message.getServiceFileAddress();
                                        Uri uri = Uri.parse(path);
                                        MediaManager.playSound(getApplicationContext(), uri);

                                        message.setId(id);
                                        message.setIsRead(1);
                                        MessageDbUtil.getInstance().updateMessage(message);

                                        if (!TextUtils.isEmpty(filename)) {
                                            new File(filename);
                                        }
                                    }
                                }


                            }
                        }
                    }

                    // Posted for every non-empty payload on this topic, unless an earlier branch
                    // returned first.
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setIsLoadData(6);
                    messageEvent.setId(message.getGroupId());
                    EventBus.getDefault().post(messageEvent);
                }
            }else if(msg.what==MESSAGE_MQTT_SEND){
                // Shows the send-success toast only while the session is still connected.
                if(getMqttConfig().isConnect())
                    NormeraAppState.getInstance().showToast("语音发送成功");
            }else if(msg.what==MESSAGE_PTT_DOWN){
                // Headset path. Recording needs Bluetooth SCO capture outside calls, and the
                // isRecording check stops a second press from replacing a recorder that is already
                // running.
                try {
                    if(!Constants.isRecording){
                        if (!mAudioManager.isBluetoothScoAvailableOffCall()) {
                            NormeraAppState.getInstance().showToast("系统不支持蓝牙录音");
                            return;
                        }




                        NormeraAppState.getInstance().showToast("开始录音");
                        mTime = 0;
                        // Clips are named with a 14-digit timestamp plus ".amr" inside the
                        // external "normera" directory, so two starts within the same second
                        // produce the same path.
                        String dir = Environment.getExternalStorageDirectory() + "/normera";
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                        String filename = format.format(new Date()) + ".amr";
                        File file = new File(dir, filename);
                        mCurrentFilePath = file.getAbsolutePath();
                        mMediaRecorder = new MediaRecorder();
                        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
                        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                        mMediaRecorder.setOutputFile(file.getAbsolutePath());
                        // With a known headset, SCO is forced on and then stopped and restarted so
                        // that a fresh connection fires the state broadcast. The recorder is only
                        // prepared here; mSCOHeadsetAudioState posts MESSAGE_RECORD to start it
                        // once audio is connected. Without a headset, a spoken prompt plays and
                        // the recorder is released.
                        if (m_oBluetoothDevice != null) {

                            mAudioManager.setBluetoothScoOn(true);
                            mAudioManager.stopBluetoothSco();

                            mAudioManager.startBluetoothSco();
                            IntentFilter intent = new IntentFilter();
                            intent.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
                            intent.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
                            registerReceiver(mSCOHeadsetAudioState, intent);
                            Log.i("MqttService", "startBluetoothSco");

                            mMediaRecorder.prepare();
                        }else{
                            startTts("蓝牙设备未连接");
                            mMediaRecorder.release();
                            mMediaRecorder = null;
                        }
                    }
                } catch (IOException e) {
                    // An IOException from prepare releases the recorder, so no later message can
                    // start a recorder in a broken state.
                    e.printStackTrace();
                    if(mMediaRecorder!=null){
                        mMediaRecorder.release();
                        mMediaRecorder = null;
                    }
                }
            }else if(msg.what==MESSAGE_PTT_PRESS){
                try {
                    if(!Constants.isRecording){




                        NormeraAppState.getInstance().showToast("开始录音");
                        mTime = 0;
                        String dir = Environment.getExternalStorageDirectory() + "/normera";
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                        String filename = format.format(new Date()) + ".amr";
                        File file = new File(dir, filename);
                        mCurrentFilePath = file.getAbsolutePath();
                        mMediaRecorder = new MediaRecorder();
                        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
                        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                        mMediaRecorder.setOutputFile(file.getAbsolutePath());



                        String groupId = SPUtils.getString(getApplicationContext(),"group","");
                        if(!TextUtils.isEmpty(groupId)){
                            AssetFileDescriptor afd= getAssets().openFd("success.mp3");

                               MediaManager.playSound( afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength(),new MediaManager.MediaListener() {
                                   @Override
                                   public void OnError() {
                                       // A playback error drops the recorder, so no recording
                                       // starts for this press.
                                       mMediaRecorder.release();
                                       mMediaRecorder=null;
                                   }

                                   @Override
                                   public void OnComplate() {
                                       // The null check covers a key release that came before the
                                       // prompt finished: PTT_UP has already released the
                                       // recorder, so no recording starts.
                                       if(mMediaRecorder!=null){
                                           if(MediaManager.isPlaying()){
                                               MediaManager.stopPlay();
                                           }

                                           mMediaRecorder.start();
                                           mTime = 0;
                                           Constants.isRecording = true;
                                           // Starts the timing thread that increases mTime while
                                           // isRecording stays true.
                                           new Thread(mGetVoiceLevelRunnable).start();
                                       }
                                   }
                               });
                               try{
                                   // The asset descriptor is closed as soon as playback has been
                                   // requested.
                                   afd.close();
                               }catch (IOException e){
                                   e.printStackTrace();
                               }




                            mMediaRecorder.prepare();
                        }else{
                            startTts("当前没有任何频道被监听");
                            mMediaRecorder.release();
                            mMediaRecorder=null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(msg.what==MESSAGE_PTT_UP){
                // Clearing the flag first ends the loop in the timing thread, which freezes mTime
                // at the length just recorded.
                Constants.isRecording=false;
                if(mMediaRecorder!=null){
                    NormeraAppState.getInstance().showToast("结束录音");
                    mMediaRecorder.setOnErrorListener(null);
                    mMediaRecorder.setOnInfoListener(null);
                    try{
                        // stop() throws when the recorder was never started or was stopped too
                        // soon. The catch swaps in a fresh recorder so that the reset and release
                        // below always have an object to act on.
                        mMediaRecorder.stop();
                    }catch (Exception e){
                        mMediaRecorder.release();
                        mMediaRecorder = null;
                        mMediaRecorder = new MediaRecorder();
                    }
                    mMediaRecorder.reset();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }
                // SCO is turned off only when a headset was found, which matches where PTT_DOWN
                // turned it on.
                if(m_oBluetoothDevice!=null){

                    mAudioManager.setBluetoothScoOn(false);
                    mAudioManager.stopBluetoothSco();
                    Log.i("MqttService", "stopBluetoothSco");
                }

                // mTime is counted in 0.1 s steps. A value of 0 means recording never started or
                // lasted under one step, which gives the retry prompt. Values between 0 and 1,
                // such as 0.6, give the too-short prompt. A value such as 2.3 goes on to upload.
                if(TextUtils.isEmpty(mCurrentFilePath)||mTime<=0){
                    startTts("录音失败请重试");
                }else if (mTime < 1){
                    startTts("录音时间过短");
                }else{
                    uploadFileRequest();
                }

            }else if(msg.what==MESSAGE_RECORD){
                // Sent by mSCOHeadsetAudioState. This starts the recorder that PTT_DOWN prepared,
                // but only if one still exists.
                if(mMediaRecorder==null){
                    return;
                }

                String groupId = SPUtils.getString(getApplicationContext(),"group","");
                // Recording starts only when a monitored group id is stored. Otherwise the
                // prepared recorder stays unstarted until PTT_UP releases it.
                if(!TextUtils.isEmpty(groupId)){
                    if(MediaManager.isPlaying()){
                        MediaManager.stopPlay();
                    }
                    mMediaRecorder.start();
                    mTime = 0;
                    Constants.isRecording = true;
                    new Thread(mGetVoiceLevelRunnable).start();
                }else{
                    startTts("当前没有任何频道被监听");
                }




                Log.i("MqttService","开始录音");
            }else if(msg.what == MESSAGE_SOS_DOWN){
                NormeraAppState.getInstance().showToast("SOS键按下");

            }
            else if(msg.what == MESSAGE_SOS_UP){
                NormeraAppState.getInstance().showToast("SOS键抬起");
            }

        }
    };

    /**
     * Duplicates are skipped by equals, so a listener added twice is called once per event.
     */
    public static void addMqttListener(MqttListener mqttListener){
        if (!mMqttListenerList.contains(mqttListener))
            mMqttListenerList.add(mqttListener);
    }

    public static void removeMqttListener(MqttListener mqttListener){
        mMqttListenerList.remove(mqttListener);
    }

    /**
     * Returns null before onCreate and after onDestroy.
     */
    public static MqttConfig getMqttConfig(){
        return mqttConfig;
    }

    /**
     * The app-start action brings the app forward. The key press and release actions are handled
     * only when the stored "ppt_turn_off" value equals 1. The long-press action and the other app
     * action are also registered but match neither branch here, so they are ignored.
     */
    private BroadcastReceiver mPPTReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("MqttService","mqtt:"+action);
            if("android.intent.action.normera.down".equals(action)){
                NormeraAppState.getInstance().startApp(getApplicationContext());
            }else{
                int print_on = SPUtils.getInt(getApplicationContext(), "ppt_turn_off", 0);
                if(print_on==1){
                    //按下时
                    if("com.android.intent.ptt.down".equals(action)||"android.intent.action.PTT.down".equals(action)){
                        mHandler.sendEmptyMessage(MESSAGE_PTT_PRESS);
                        // 释放时
                    }else if("com.android.intent.ptt.up".equals(action)||"android.intent.action.PTT.up".equals(action)){
                        mHandler.sendEmptyMessage(MESSAGE_PTT_UP);
                    }
                }
            }






        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Foreground id 1 is separate from id 2 used by showNotification, so push notifications
        // never replace the foreground one.
        startForeground(1,getNotification());

        httpManager = HttpManager.getInstance();
        gpsThread = new GPSThread();
        // The first connection check runs after 2 s, and later checks run every 10 s.
        timer.schedule(gpsThread,2000,10000);

        Log.i("MqttService","service create");
        // The session is created before any receiver is registered, so the handler branches that
        // use getMqttConfig() find it set.
        mqttConfig = new MqttConfig(this);
        mqttConfig.connectMqtt();

        // The audio manager must be set before the PTT receivers are registered, because the
        // PTT_DOWN and PTT_UP branches use it.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        startBluetooth();

        startStepDetector();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.intent.ptt.down");
        filter.addAction("com.android.intent.ptt.up");
        filter.addAction("com.android.intent.ptt.longpress");

        filter.addAction("android.intent.action.PTT.down");
        filter.addAction("android.intent.action.PTT.up");
        filter.addAction("android.intent.action.normera.up");
        filter.addAction("android.intent.action.normera.down");

        registerReceiver(mPPTReceiver,filter);
    }

    /**
     * The timer task is rescheduled only if it is missing, so repeated start commands do not stack
     * extra ticks. START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(gpsThread==null){
            gpsThread = new GPSThread();
            timer.schedule(gpsThread,2000,10000);
        }
        return START_STICKY;
    }

    /**
     * getProfileProxy returns its result asynchronously through mProxyListener, so no headset is
     * known until that callback has run.
     */
    private void startBluetooth(){

        if(ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.BLUETOOTH)
                == PackageManager.PERMISSION_GRANTED){
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothAdapter.getProfileProxy(MqttService.this, mProxyListener, BluetoothProfile.HEADSET);
            IntentFilter intent = new IntentFilter("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
            intent.addCategory(VENDOR_CATEGORY);
            registerReceiver(mReceiver, intent);
        }

    }

    /**
     * The too-short case deletes the clip file. Otherwise the path and duration are copied into
     * finals, so the upload callback still sees this clip's values even if a newer recording has
     * changed the fields by then.
     */
    private void uploadFileRequest(){
        if (mTime < 1){
            if(mCurrentFilePath!=null){
                File file = new File(mCurrentFilePath);
                file.delete();
                mCurrentFilePath=null;

            }
        }else{
            final String filePath = mCurrentFilePath;
            final float time = mTime;
            List<String> list = new ArrayList<>();
            list.add(mCurrentFilePath);
            UploadAudioServiceRequest request = new UploadAudioServiceRequest(list, new HttpOnNextListener<List<UploadResulte>>() {
                @Override
                public void onNext(List<UploadResulte> result) {

                    if (result != null) {
                        // time is the captured final, so this repeats the length check for the
                        // uploaded clip only.
                        if (time < 1){
                            if(mCurrentFilePath!=null){
                                File file = new File(mCurrentFilePath);
                                file.delete();
                                mCurrentFilePath=null;

                            }
                        }else{

                            // Only the first upload result is used. An empty list or a blank file
                            // id counts as an upload failure.
                            if(result.size()<=0||TextUtils.isEmpty(result.get(0).getFileId())){
                                NormeraAppState.getInstance().showToast("语音文件上传失败");
                                return;
                            }

                            // The voice message is posted over HTTP only while MQTT is connected.
                            // It goes to the stored group with the uploaded file id, type "1", the
                            // local path and the duration as float text.
                            if(mqttConfig!=null&&getMqttConfig().isConnect()){
                                String groupid = SPUtils.getString(getApplicationContext(),"group","");
                                final PushGroupMessageRequest request = new PushGroupMessageRequest(groupid,result.get(0).getFileId(),
                                        "1",filePath,time+"",
                                        new HttpOnNextListener() {
                                            @Override
                                            public void onNext(Object result) {
                                                if(result!=null){
                                                    NormeraAppState.getInstance().showToast("语音发送成功");
                                                }
                                            }
                                        }, MqttService.this);
                                httpManager.doHttpDeal(request);
                                // mCurrentFilePath is cleared only if it still names this clip, so
                                // a recording started while the upload ran keeps its own path.
                                if(filePath.equals(mCurrentFilePath)){
                                    mCurrentFilePath=null;
                                }

                            }else{
                                NormeraAppState.getInstance().showToast("语音发送失败");
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    NormeraAppState.getInstance().showToast("语音文件上传失败");
                }
            }, this);

            httpManager.doHttpDeal(request);
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links, so a path like normera/../x.amr counts
     * as outside the directory. Requiring the base plus a separator rejects both a sibling such as
     * normera2 and the directory itself. An IOException counts as outside.
     */
    private boolean isInRecordDir(File file){
        try{
            String base = new File(Environment.getExternalStorageDirectory(), "normera").getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        }catch (IOException e){
            return false;
        }
    }

    /**
     * Looks up server-side information for a file id and streams the first entry from the same
     * fixed media prefix.
     */
    private void getFileInfo(String fileId, final File file){
        GetFileInfoServiceRequest request = new GetFileInfoServiceRequest(fileId, new HttpOnNextListener<List<FileInfo>>() {
            @Override
            public void onNext(List<FileInfo> result) {
                if(result!=null){

                    String path =  "http://media.example:22002/" + result.get(0).getFileServerInfo();
                    Uri uri = Uri.parse(path);
                    MediaManager.playSound(getApplicationContext(), uri);
                }
            }
        },this);
        httpManager.doHttpDeal(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued handler messages are dropped first, so none of them runs against the resources
        // released below.
        mHandler.removeCallbacksAndMessages(null);
        if(gpsThread!=null){
            gpsThread.cancel();
        }
        gpsThread = null;
        timer.cancel();
        timer = null;
        if(mqttConfig!=null){
            mqttConfig.disConnectMqtt();
            // Nulling the static session makes getMqttConfig return null to other classes after
            // teardown.
            mqttConfig = null;
        }
        mTtsListener = null;
        MediaManager.release();
        if(mAudioManager!=null){
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        }
        if(bluetoothAdapter!=null){
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
        }
        if(mProxyListener!=null){
            mProxyListener = null;
        }
        unregisterReceiver(mReceiver);
        unregisterReceiver(mPPTReceiver);
        // The SCO receiver may already have unregistered itself after connecting, or may never
        // have been registered; unregistering it again throws IllegalArgumentException, which is
        // caught here.
        try{
            unregisterReceiver(mSCOHeadsetAudioState);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        if(mMediaRecorder!=null){
            mMediaRecorder.release();
            mMediaRecorder = null;
        }

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

        Log.i("MqttService","mqttservice stop");
    }

    /**
     * Topics from the last subTopic call. They are unsubscribed before the next subscription so
     * that topics of removed groups are dropped.
     */
    private String[] mSubscribedTopics;

    /**
     * Slots 0 and 1 hold the per-user push and chat topics, formatted from string resources with
     * the merchant, project and employee ids. Slots from 2 onward hold each group's msgContext.
     * For example, three groups give arrays of length 5. Slots left empty, because the user or a
     * group topic is missing, stay null with QoS 0.
     */
    private void subTopic(){
        List<ChannelGroup> list = GroupDbUtil.getInstance().getGroupList();
        String[] topic;
        int[] qoss;
        if(list!=null){
            topic = new String[2+list.size()];
            qoss = new int[2+list.size()];
        }else{
            topic = new String[2];
            qoss = new int[2];
        }
        User user = (User) SPUtils.getObject(getApplicationContext(),"login_user", User.class);
        if(user!=null&&user.getUserInfo()!=null){
            topic[0]=String.format(getResources().getString(R.string.mqtt_topic),user.getUserInfo().getMerchantId(),
                    user.getUserInfo().getProjectCode(),user.getUserInfo().getEmployeeId());
            qoss[0] = 2;
            topic[1]=String.format(getResources().getString(R.string.mqtt_chat_topic),user.getUserInfo().getMerchantId(),
                    user.getUserInfo().getProjectCode(),user.getUserInfo().getEmployeeId());
            qoss[1] = 2;
        }

        // Sets the monitored group used by recording: a lone group is always selected, and with
        // several groups the first one is stored only when none is stored yet.
        if(list!=null&&list.size()>0){
            if(list.size()==1){
                SPUtils.put(getApplicationContext(),"group",list.get(0).getGroupId());
            }else{
                String monitor = SPUtils.getString(getApplicationContext(),"group","");
                if(TextUtils.isEmpty(monitor)){
                    SPUtils.put(getApplicationContext(),"group",list.get(0).getGroupId());
                }
            }
            for(int i=0;i<list.size();i++){
                ChannelGroup group = list.get(i);
                if(!TextUtils.isEmpty(group.getMsgContext())){
                    topic[i+2] = group.getMsgContext();
                    qoss[i+2] = 2;
                }
            }
        }
        if(mqttConfig!=null){
            if(mSubscribedTopics!=null){
                mqttConfig.disSubTopic(mSubscribedTopics);
            }
            // The new topics are unsubscribed as well before being subscribed again.
            mqttConfig.disSubTopic(topic);
            mqttConfig.subTopic(topic,qoss);
            mSubscribedTopics = topic;
        }
    }



    /**
     * Set by showNotification and read by mTtsListener to decide whether to repeat the last push
     * announcement.
     */
    private String content = "";
    private String eventType = "";
    /**
     * The last text given to startTts. onCompleted repeats speech only while this still equals
     * content, so any other prompt ends the repetition.
     */
    private String mSpeakingText = "";
    // 语音合成播报
    private void startTts(String content){
            mSpeakingText = content;
            NormeraAppState.getInstance().startTts(content, mTtsListener);
    }

    /**
     * Only onCompleted does any work. After an error-free finish it speaks the push content again
     * when the "voice_type" setting is 2, the last push type is not "3", and the last text spoken
     * was that content. The repeat calls NormeraAppState directly, so mSpeakingText stays the same
     * and the loop runs until another text is spoken or the setting changes.
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {
            if(speechError==null){
                if(2
                        ==SPUtils.getShared(getApplicationContext()).getInt("voice_type",1)&&!eventType.equals("3")&&content.equals(mSpeakingText)){
                    NormeraAppState.getInstance().startTts(content, mTtsListener);
                }
            }
        }


        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    //蓝牙耳机连接代理，并监听连接
    private BluetoothProfile.ServiceListener mProxyListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {

            Log.i("MqttService","BluetoothProfile profile: "+profile);

            if (proxy != null) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;

                List<BluetoothDevice> devices = proxy.getConnectedDevices();
                if (devices != null) {

                    Log.i("MqttService","BluetoothDevice size: "+devices.size());
                    for (int i = 0; i < devices.size(); i++) {
                        BluetoothDevice tmpDevice = devices.get(i);
                        Log.i("MqttService","Connected BluetoothDevice addr is "
                                + tmpDevice.getAddress() + " , name is " + tmpDevice.getName());

                        if (tmpDevice.getName().equals("M8")) {
                            m_oBluetoothDevice = tmpDevice;
                            break;
                        }
                    }
                }
            }
        }
        @Override
        public void onServiceDisconnected(int profile) {
        }
    };

    private BluetoothHeadset mBluetoothHeadset;

    //蓝牙传递的数据
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT.equals(action)) {
                Bundle bundle = intent.getExtras();
                Object aoEvent[] = (Object[]) bundle.get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);
                String opStr = (String) aoEvent[0];
                Integer intValue = (Integer) aoEvent[1];

                if ("TALK".equals(opStr)) {
                    if (intValue == 1) {
                        mHandler.sendEmptyMessage(MESSAGE_PTT_DOWN);

                    } else {
                        mHandler.sendEmptyMessage(MESSAGE_PTT_UP);
                    }

                }else if("SOS".equals(opStr)){
                    if(intValue==1){
                        mHandler.sendEmptyMessage(MESSAGE_SOS_DOWN);
                    }else{
                        mHandler.sendEmptyMessage(MESSAGE_SOS_UP);
                    }
                }
            }
        }
    };

    /**
     * Recorded length in seconds, written by the timing thread and read on the handler thread.
     */
    private float mTime = 0;

    /**
     * Each pass sleeps 100 ms and then adds 0.1, so a 1.5 s hold ends near 1.5. The loop checks
     * the flag only between sleeps, so the final value can lag the release by up to one step.
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            while (Constants.isRecording) {
                try {
                    Thread.sleep(100);
                    mTime += 0.1;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Waits for the SCO connected state, posts MESSAGE_RECORD, and then unregisters itself so that
     * later SCO state changes cannot start another recording.
     */
    private BroadcastReceiver mSCOHeadsetAudioState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);

            if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                mHandler.sendEmptyMessage(MESSAGE_RECORD);
                unregisterReceiver(this);
            }
        }
    };

    /**
     * hasRecord marks that the counter baseline has been taken, hasStepCount holds that baseline,
     * and previousStepCount holds the last offset from it.
     */
    private boolean hasRecord = false;
    private int hasStepCount = 0;
    private int previousStepCount = 0;

    private int nowBuSu = 0;
    private int thisStep = 0;

    /**
     * TYPE_STEP_COUNTER reports a running total, so the first event only sets the baseline. For
     * example, with a baseline of 1000 and later events of 1005 and 1012, the offsets are 5 and
     * 12, thisStep becomes 5 and then 7, and nowBuSu reaches 12. With TYPE_STEP_DETECTOR, each
     * event whose value is 1.0 adds one step.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (stepSensorType == Sensor.TYPE_STEP_COUNTER) {
            int tempStep = (int) event.values[0];
            if (!hasRecord) {
                hasRecord = true;
                hasStepCount = tempStep;
            } else {
                // 大于0，说明已经记录了开机时原始的step数量了
                int thisStepCount = tempStep - hasStepCount;
                // 本次有效步数=（这次由传感器获取的总步数 - 已经记录的步数）
                thisStep = thisStepCount - previousStepCount;

                // 总步数=之前的总步数+这次的有效步数
                nowBuSu += thisStep;
                // 记录最后一次的总步数
                previousStepCount = thisStepCount;
            }
        } else if (stepSensorType == Sensor.TYPE_STEP_DETECTOR) {
            if (event.values[0] == 1.0) {
                nowBuSu++;
                thisStep++;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Fetches a fresh SensorManager and registers the step listener. onDestroy unregisters it.
     */
    private void startStepDetector() {
        if (sensorManager != null) {
            sensorManager = null;
        }
        // 获取传感器管理器的实例
        sensorManager = (SensorManager) this
                .getSystemService(SENSOR_SERVICE);
        int VERSION_CODES = Build.VERSION.SDK_INT;
        addCountStepListener();
    }

    /**
     * The counter is preferred over the detector. If neither exists, nothing is registered and
     * stepSensorType stays -1.
     */
    private void addCountStepListener() {
        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if(countSensor != null) {
            stepSensorType = Sensor.TYPE_STEP_COUNTER;
            sensorManager.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_NORMAL);
            Log.i("计步传感器类型", "Sensor.TYPE_STEP_COUNTER");
        } else if(detectorSensor != null) {
            stepSensorType = Sensor.TYPE_STEP_DETECTOR;
            sensorManager.registerListener(this, detectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Runs on the timer's own thread, so it only posts to mHandler and leaves the reconnect check
     * to the handler thread.
     */
    private class GPSThread extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MESSAGE_CHECK);
        }
    }

    /**
     * The two per-user topics are subscribed at once. The group list is then fetched, and subTopic
     * adds the group topics once the request has finished.
     */
    @Override
    public void onConnected() {

        if(mqttConfig!=null){

            String[] topic = new String[2];
            int[] qoss = new int[2];
            User user = (User) SPUtils.getObject(getApplicationContext(),"login_user", User.class);
            if(user!=null&&user.getUserInfo()!=null){
                topic[0]=String.format(getResources().getString(R.string.mqtt_topic),user.getUserInfo().getMerchantId(),
                        user.getUserInfo().getProjectCode(),user.getUserInfo().getEmployeeId());
                qoss[0] = 2;
                topic[1]=String.format(getResources().getString(R.string.mqtt_chat_topic),user.getUserInfo().getMerchantId(),
                        user.getUserInfo().getProjectCode(),user.getUserInfo().getEmployeeId());
                qoss[1] = 2;
            }
            mqttConfig.disSubTopic(topic);
            mqttConfig.subTopic(topic,qoss);

            Log.i("MqttService","mqttserver connected");
            GetMessageGroupRequest request = new GetMessageGroupRequest(new HttpOnNextListener<List<ChatGroup>>() {
                @Override
                public void onNext(List<ChatGroup> result) {
                    if(result!=null){
                        // Local groups missing from the server list are deleted; this depends on
                        // equals between ChatGroup and ChannelGroup. Every server group is then
                        // saved or updated.
                        List<ChannelGroup> list = GroupDbUtil.getInstance().getGroupList();
                        if(list!=null){
                            for(ChannelGroup cha:list){
                                if(!result.contains(cha)){
                                    GroupDbUtil.getInstance().deleteGroup(cha);
                                }
                            }
                        }

                        for(ChatGroup group:result){
                            GroupDbUtil.getInstance().saveOrUpdate(group);
                        }
                    }

                    subTopic();

                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setIsLoadData(5);
                    EventBus.getDefault().post(messageEvent);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    subTopic();
                }
            },this);

            httpManager.doHttpDeal(request);


            // Listeners are told about the connection as soon as the request has been sent,
            // without waiting for its response.
            for (MqttListener mqttListener : mMqttListenerList)
                mqttListener.onConnected();
        }
    }




    /**
     * Restarts the session through MqttConfig before notifying the listeners.
     */
    @Override
    public void onFail() {
        Log.i("MqttService","mqttserver fail");
        if(mqttConfig!=null){
            mqttConfig.reStartMqtt();
        }

        for (MqttListener mqttListener : mMqttListenerList)
            mqttListener.onFail();
    }

    @Override
    public void onLost() {
        Log.i("MqttService","mqttserver lost");
        if(mqttConfig!=null){
            mqttConfig.reStartMqtt();
        }

        for (MqttListener mqttListener : mMqttListenerList)
            mqttListener.onLost();
    }

    @Override
    public void onReceive(String topic,String message) {
        LogUtils.i("MqttService","mqttserver receive:"+message);

        // Topics are matched by substring, and "subTopic" is tested first, so a topic containing
        // both words is treated as a group update. Any other topic counts as a push message.
        Message msg = new Message();
        if(topic.contains("subTopic")){
            msg.what = MESSAGE_TOPIC_GROUP;
        }else if (topic.contains("group")){
            msg.what= MESSAGE_TOPIC_MESSAGE;
        }else{
            msg.what= MESSAGE_TOPIC_PUSH;
        }
        msg.obj = message;
        mHandler.sendMessage(msg);

        // Listeners receive the raw topic and payload immediately, before mHandler has processed
        // the message.
        for (MqttListener mqttListener : mMqttListenerList)
            mqttListener.onReceive(topic,message);
    }

    @Override
    public void onSendSucc() {
        Log.i("MqttService","mqttserver send success!");
        mHandler.sendEmptyMessage(MESSAGE_MQTT_SEND);

        for (MqttListener mqttListener : mMqttListenerList)
            mqttListener.onSendSucc();
    }


    /**
     * Records the content and type in fields for the speech repeat check, chooses a target
     * activity by sendMsgType, speaks according to per-type settings, confirms receipt when a
     * message id exists, and posts the notification.
     */
    private void showNotification(PushMessage message){

        SharedPreferences sp = SPUtils.getShared(getApplicationContext());
        content = message.getMsgContext();
        Log.i("MqttService", "message:" + content);
        String title = message.getMsgTitle();



        String type = eventType = message.getSendMsgType();

        String id = message.getYwId();

        Intent intent = new Intent();
        if("1".equals(type)){
            intent.setClass(getApplicationContext(), EventDetalisActivity.class);
            EventBusinessDetail eventDetail = new EventBusinessDetail();
            eventDetail.setEventId(id);
            intent.putExtra("event_details", eventDetail);
            // Event pushes are spoken by default, because the setting defaults to 0.
            int voiceable = sp.getInt("event_turn_off", 0);
            if (voiceable == 0) {
                startTts(content);
            }
        }else if("2".equals(type)){
            User user = (User) SPUtils.getObject(getApplicationContext(), "login_user", User.class);
            if(user!=null&&user.getUserInfo()!=null){
                ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
                // The alarm detail screen is targeted only when the user's responsibility list
                // contains "3"; otherwise the intent names no activity.
                if(responsibility!=null&&responsibility.contains("3")){
                    intent.putExtra("alarmid", id);
                    intent.setClass(getApplicationContext(), AlarmDetailActivity.class);
                }
            }
            // Alarm pushes are silent by default, because this setting defaults to 1.
            int voiceable = sp.getInt("alarm_turn_off", 1);
            if (voiceable == 0) {
                startTts(content);
            }
        }else if("3".equals(type)){
            if("1".equals(message.getState())){
                intent.setClass(getApplicationContext(), StatisticsUnderActivity.class);
            }else{
                intent.setClass(getApplicationContext(),AttendanceActivity.class);
            }
            startTts(content);
        }else if("4".equals(type)){
            intent.setClass(getApplicationContext(), ApplyDetailActivity.class);
            intent.putExtra("id",id);
            startTts(content);
        } else if("7".equals(type)){
            intent = new Intent(getApplicationContext(), MessageListActivity.class);
            intent.putExtra("type",0);
            startTts(content);
        }else if("8".equals(type)){
            intent = new Intent(getApplicationContext(), ChangeShiftDetailsActivity.class);
            intent.putExtra("id",id);
            startTts(content);
        }else if("9".equals(type)){
            intent = new Intent(getApplicationContext(), MessageListActivity.class);
            intent.putExtra("type",0);
            startTts( title + "已推送，请查收");
        }

        if (!TextUtils.isEmpty(message.getMessageId())) {
            ConfirmMessageRequest request = new ConfirmMessageRequest(message.getMessageId(), "0", "0",
                    new HttpOnNextListener() {
                        @Override
                        public void onNext(Object result) {
                            if (result != null) {
                                Log.i("MqttService", "消息已经收到");
                            }
                        }
                    }, MqttService.this);
            httpManager.doHttpDeal(request);
        }


        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title).setContentText(content);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            builder.setChannelId("2");
        }

        // Request code 0 together with FLAG_CANCEL_CURRENT cancels the previous pending intent, so
        // only the newest notification opens a screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The fixed id 2 means each push notification replaces the previous one.
        notificationManager.notify(2, builder.build());

    }
}
