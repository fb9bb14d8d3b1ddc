/*
 * Records push-to-talk voice clips, uploads them over HTTP and announces each upload on the MQTT
 * topic "sendMessage"; clips from other users that arrive on that topic are played and, when not
 * stored yet, downloaded. A recording starts either from touches on the record button or from a
 * headset's vendor-specific TALK key event, and both paths fill the same fields: mMediaRecorder,
 * mCurrentFilePath and mTime. A start must come before its end: the end stops and releases
 * mMediaRecorder and then calls uploadFileRequest, whose MQTT publish comes back through onReceive
 * to every listener, this activity included. When an "M8" headset is connected, the recorder is
 * prepared at once but only started after the SCO audio link reports connected. Bluetooth
 * receivers, the headset proxy and the MQTT listener set up in onCreate are released in onDestroy.
 */
package com.normera.openness.android.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.MessageAdapter2;
import com.normera.openness.android.bean.FileInfo;
import com.normera.openness.android.bean.SendMessage;
import com.normera.openness.android.bean.UploadResulte;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.mqtt.MqttListener;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetFileInfoRequest;
import com.normera.openness.android.request.UploadAudioRequest;
import com.normera.openness.android.service.MqttService;
import com.normera.openness.android.utils.DialogManager;
import com.normera.openness.android.utils.MediaManager;
import com.normera.openness.android.utils.SPUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SendMessageActivity extends BaseActivity implements MqttListener {

    private RecyclerView mMsgView;
    private Button audioBtn;
    private User loginUser;
    private DialogManager mDialogManager;
    /**
     * Absolute path of the clip being recorded; endRecord deletes it on cancel, and
     * uploadFileRequest copies it and clears it only after a publish.
     */
    private String mCurrentFilePath;
    private List<SendMessage> messageList = new ArrayList<>();
    private MessageAdapter2 mAdapter;
    /**
     * Recording length in whole seconds, written by the timing thread and reset to 0 at each start
     * and after a cancel or publish.
     */
    private long mTime;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private List<BluetoothDevice> deviceList = new ArrayList<>();
    private MyThread thread;
    /**
     * First connected headset named "M8", found by the headset proxy; when it is non-null, headset
     * recordings go through Bluetooth SCO instead of starting at once.
     */
    private BluetoothDevice m_oBluetoothDevice = null;
    /**
     * Headset profile proxy delivered asynchronously by getProfileProxy; kept so onDestroy can
     * close it.
     */
    private BluetoothProfile mHeadsetProxy = null;

    /**
     * Category that the vendor headset event filter must carry, so mReceiver only gets events
     * tagged with it.
     */
    private static final String VENDOR_CATEGORY = "android.bluetooth.headset.intent.category.companyid.85";

    /**
     * 上下超出按钮多少像素算作取消
     */
    private static final int DISTANCE_Y_CANCEL = 50;
    /**
     * Created on the thread that builds the activity, so messages posted from the socket thread
     * are handled there; only what == 1 shows its text as a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String content = (String) msg.obj;
                NormeraAppState.getInstance().showToast(content);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);

        mMsgView = (RecyclerView) findViewById(R.id.message_list);
        audioBtn = (Button) findViewById(R.id.recorder_button);

        // Returns true for every event so the button keeps receiving ACTION_MOVE and ACTION_UP
        // after ACTION_DOWN. mDialogManager is assigned later in onCreate, which works because
        // touches only arrive after onCreate has returned.
        audioBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mDialogManager.showRecordingDialog();
                        // Set before the timing thread starts so its loop does not exit at once.
                        // Recorder failures are logged, the recorder is released and the button
                        // keeps its normal look.
                        isRecording = true;
                        // Clips are named by start time to the second, for example a 14-digit
                        // stamp plus ".amr", so two recordings started in the same second map to
                        // the same file.
                        String audioDir = Environment.getExternalStorageDirectory() + "/talkback";
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        String dateStr = dateFormat.format(new Date()) + ".amr";
                        File file = new File(audioDir, dateStr);
                        mCurrentFilePath = file.getAbsolutePath();
                        try {
                            mMediaRecorder = new MediaRecorder();
                            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                            mMediaRecorder.setOutputFile(file.getAbsolutePath());
                            mMediaRecorder.prepare();
                            mMediaRecorder.start();
                            mTime = 0;
                            new Thread(mGetVoiceLevelRunnable).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mMediaRecorder != null) {
                                mMediaRecorder.release();
                                mMediaRecorder = null;
                            }
                            isRecording = false;
                            mDialogManager.dimissDialog();
                            return true;
                        }

                        audioBtn.setBackgroundResource(R.drawable.btn_recording);
                        audioBtn.setText(R.string.str_recorder_recording);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Once the finger leaves the cancel zone, isCancel stays true until
                        // endRecord, even if the finger moves back over the button.
                        if (isRecording && wantToCancel(x, y)) {
                            mDialogManager.wantToCancel();
                            isCancel = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // ACTION_CANCEL is handled like a release, so a gesture taken away by the
                        // system still stops the recorder and uploads the clip.
                        endRecord();
                        break;
                }
                return true;
            }
        });

        // Paired with removeMqttListener in onDestroy; from here on onReceive and onSendSucc may
        // be called.
        MqttService.addMqttListener(this);
        mDialogManager = new DialogManager(mContext);
        // The stored login user supplies the employee id and name for outgoing messages and is
        // compared against incoming senders, so it must be present before any message flows.
        loginUser = (User) SPUtils.getObject(mContext, "login_user", User.class);
        mAdapter = new MessageAdapter2(this, messageList);
        mMsgView.setAdapter(mAdapter);
        mMsgView.setLayoutManager(new LinearLayoutManager(this));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }
        // Needed by the headset path to check and start SCO and by onDestroy to turn SCO off
        // again.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        if (Build.VERSION.SDK_INT >= 6.0) {
            if (ActivityCompat.checkSelfPermission(mApplicationContext, Manifest.permission.BLUETOOTH_ADMIN)
                    == PackageManager.PERMISSION_GRANTED) {
                startBluetooth();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 1);
            }
        } else {
            startBluetooth();
        }
    }

    /**
     * Dismisses the dialog first, so a start that failed and left mMediaRecorder null still closes
     * it. Setting isRecording to false at the end stops the timing thread's loop; mTime has
     * already been read by uploadFileRequest at that point.
     */
    private void endRecord() {
        mDialogManager.dimissDialog();
        if (mMediaRecorder == null) {
            return;
        }
        mMediaRecorder.stop();
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        // A cancelled clip is deleted and nothing is uploaded; otherwise the file is uploaded with
        // the current path and length.
        if (isCancel) {
            if (mCurrentFilePath != null) {
                //删除文件
                File file = new File(mCurrentFilePath);
                file.delete();
                mCurrentFilePath = null;
            }
            mTime = 0;
        } else {
            uploadFileRequest();
        }
        audioBtn.setBackgroundResource(R.drawable.btn_recorder_normal);
        audioBtn.setText(R.string.str_recorder_normal);
        isRecording = false;
        isCancel = false;
    }

    /**
     * True when the finger is left or right of the button, or more than DISTANCE_Y_CANCEL pixels
     * above or below it. For a 200 by 100 button, y = -60 or y = 151 cancels, while y = -40 does
     * not.
     */
    private boolean wantToCancel(int x, int y) {
        return (x < 0 || x > audioBtn.getWidth()) ? true
                : (y < -DISTANCE_Y_CANCEL || y > audioBtn.getHeight() + DISTANCE_Y_CANCEL) ? true : false;
    }

    /**
     * Asks for the headset profile proxy, registers mReceiver for vendor headset key events and
     * switches the adapter on if it is off. The proxy arrives later in onServiceConnected, so
     * m_oBluetoothDevice can still be null when the first key event comes in.
     */
    private void startBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                Log.i("btlog", "BluetoothProfile profile: " + profile);
                if (proxy != null) {
                    mHeadsetProxy = proxy;
                    List<BluetoothDevice> devices = proxy.getConnectedDevices();
                    if (devices != null) {
                        Log.i("btlog", "BluetoothDevice size: " + devices.size());
                        for (int i = 0; i < devices.size(); i++) {
                            BluetoothDevice btDev = devices.get(i);
                            Log.i("btlog", "Connected BluetoothDevice addr is " + btDev.getAddress()
                                    + " , name is " + btDev.getName());
                            // Only the first connected device whose name equals "M8" is kept;
                            // other headsets are logged and ignored.
                            if ("M8".equals(btDev.getName())) {
                                m_oBluetoothDevice = btDev;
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
        bluetoothAdapter.getProfileProxy(this, profileListener, BluetoothProfile.HEADSET);


        // mReceiver is registered here and unregistered in onDestroy, and this is the only place
        // it is registered.
        IntentFilter intent = new IntentFilter(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT);
        intent.addCategory(VENDOR_CATEGORY);
        registerReceiver(mReceiver, intent);

        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }

    /**
     * Starts discovery, registers btReceiver for found devices and cancels discovery after 5000 ms
     * through mHandler.
     */
    private void scanBluetooth() {
        bluetoothAdapter.startDiscovery();
        IntentFilter intentFilter = new IntentFilter();
        //扫描开始
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        //扫描结束
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        //找到设备
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        registerReceiver(btReceiver, intentFilter);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bluetoothAdapter.cancelDiscovery();
                if (deviceList.size() <= 0) {

                }
            }
        }, 5000);
    }

    /**
     * 连接蓝牙设备
     */
    private void connectBluetooth(BluetoothDevice device) {
        String name = device.getName();
        // Acts only on a device named "M8" while no socket is connected; any earlier connect
        // thread is interrupted and dropped before a new one starts.
        if ("M8".equals(name) && isConnect == false) {
            if (thread != null) {
                thread.interrupt();//中断线程
                thread = null;
            }
            device.createBond();
            // Discovery is stopped before connecting because an ongoing scan slows Bluetooth
            // connections.
            bluetoothAdapter.cancelDiscovery();
            thread = new MyThread(device);

            thread.start();
        }
    }

    /**
     * 线程连接
     */
    private boolean isConnect = false;
    /**
     * Opens an RFCOMM socket to the device and forwards everything read from it to mHandler. Sends
     * what = 0 with the device address on connect, what = 1 with each chunk of text and what = -1
     * on any failure.
     */
    private class MyThread extends Thread {
        private BluetoothSocket socket;
        private BluetoothDevice device;

        public MyThread(BluetoothDevice d) {
            device = d;
        }

        @Override
        public void run() {
            String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
            UUID uuid = UUID.fromString(SPP_UUID);
            try {
                if (Build.VERSION.SDK_INT >= 10) {
                    socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
                } else {
                    socket = device.createRfcommSocketToServiceRecord(uuid);
                }

                // Blocks until the link is made or throws, which lands in the catch block.
                socket.connect();
                if (socket.isConnected()) {
                    isConnect = true;
                    Message message = new Message();
                    message.what = 0;
                    message.obj = device.getAddress();
                    mHandler.sendMessage(message);
                    InputStream ips = socket.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // Each read returns up to 1024 bytes, decoded with the platform default
                    // charset into one message; -1 means the remote side closed the stream.
                    while ((len = ips.read(buffer)) != -1) {
                        String content = new String(buffer, 0, len);
                        Message message1 = new Message();
                        message1.what = 1;
                        message1.obj = content;
                        mHandler.sendMessage(message1);
                    }
                }
            } catch (Exception e) {
                // Any failure, whether creating, connecting or reading, marks the link as down so
                // connectBluetooth may try again.
                isConnect = false;
                mHandler.sendEmptyMessage(-1);
            }finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate and the key handlers set up: the MQTT listener, pending handler
        // messages, discovery, the headset proxy, SCO routing and a recorder that is still open.
        super.onDestroy();
        MqttService.removeMqttListener(this);
        MediaManager.release();
        mHandler.removeCallbacksAndMessages(null);
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
            if (mHeadsetProxy != null) {
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadsetProxy);
                mHeadsetProxy = null;
            }
        }
        if (mAudioManager != null) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        unregisterReceiver(mReceiver);
        // mSCOHeadsetAudioState unregisters itself once SCO connects and is only registered during
        // headset recordings, so it may be absent here.
        try {
            mContext.unregisterReceiver(mSCOHeadsetAudioState);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    /**
     * The path and duration are taken when the request is made, since a recording started before
     * the response arrives changes the fields. They are cleared only after a publish, and only
     * while they still belong to this clip. Nothing is published while MQTT is disconnected, and
     * result.get(0) is taken as the id of the single uploaded file.
     */
    private void uploadFileRequest() {
        final String filePath = mCurrentFilePath;
        final long time = mTime;
        List<String> list = new ArrayList<>();
        list.add(mCurrentFilePath);
        UploadAudioRequest request = new UploadAudioRequest(list, new HttpOnNextListener<List<UploadResulte>>() {
            @Override
            public void onNext(List<UploadResulte> result) {
                if (result != null) {
                    if (MqttService.getMqttConfig().isConnect()) {
                        SendMessage sendMessage = new SendMessage();
                        sendMessage.setFile(filePath);
                        sendMessage.setFileId(result.get(0).getFileId());
                        sendMessage.setType("audio");
                        sendMessage.setUserId(loginUser.getUserInfo().getEmployeeId());
                        sendMessage.setUserName(loginUser.getUserInfo().getEmployeeName());
                        sendMessage.setTime(time);
                        Gson gson = new Gson();
                        String payloadStr = gson.toJson(sendMessage);
                        MqttService.getMqttConfig().pubMsg("sendMessage", payloadStr, 2);
                        if (filePath.equals(mCurrentFilePath)) {
                            mCurrentFilePath = null;
                            mTime = 0;
                        }
                    } else {
                        NormeraAppState.getInstance().showToast("语音发送失败");
                    }
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    @Override
    public void onReceive(String topicName, String payload) {
        if (MqttService.getMqttConfig().isConnect()) {
            // Messages are handled only while MQTT reports connected and only on "sendMessage";
            // the payload is read as JSON into a SendMessage.
            if ("sendMessage".equals(topicName)) {
                Gson gson = new Gson();
                SendMessage message = gson.fromJson(payload, SendMessage.class);
                // Every message is shown, including the user's own uploads that come back from the
                // broker.
                messageList.add(message);
                mAdapter.notifyItemInserted(messageList.size() - 1);
                // Only clips from other employee ids are played. A clip already stored under the
                // talkback folder is played from disk; otherwise its info is fetched by file id,
                // then it is streamed and downloaded.
                if (!loginUser.getUserInfo().getEmployeeId().equals(message.getUserId())) {
                    String fileId = message.getFileId();
                    String filename = message.getFile();
                    File file = talkbackFile(filename);
                    if (file != null) {
                        if (file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            MediaManager.playSound(mContext, uri);
                        } else {
                            getFileInfo(fileId, file);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a sender's file path to the same file name inside the local talkback folder. For
     * example "/a/b/clip.amr" becomes talkback/clip.amr, while null, "", "." and ".." give null
     * and the clip is skipped.
     */
    private File talkbackFile(String filename) {
        if (filename == null) {
            return null;
        }
        String name = new File(filename).getName();
        // Only the last path part is kept, so a name can't point outside the talkback folder.
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        String audioDir = Environment.getExternalStorageDirectory() + "/talkback";
        return new File(audioDir, name);
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onLost() {

    }

    @Override
    public void onSendSucc() {
        // Feedback for a successful publish, shown only while still connected.
        if (MqttService.getMqttConfig().isConnect()) {
            NormeraAppState.getInstance().showToast("语音发送成功");
        }
    }

    @Override
    public void onFail() {

    }

    /**
     * Handles discovery results: each found device that is not bonded is added to deviceList and
     * handed to connectBluetooth.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            //找到设备后拿到数据设备信息
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                //拿到蓝牙设备信息
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                //没有配对才加入列表
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    deviceList.add(device);
                    if (TextUtils.isEmpty(device.getName())) {
                        Log.i("btlog", device.getAddress());
                    } else {
                        Log.i("btlog", device.getName());
                    }

                    connectBluetooth(device);
                }
            }
        }
    }

    private MyReceiver btReceiver = new MyReceiver();

    /**
     * Looks up the server location of a clip and uses the first result. The clip is played
     * straight from its URL and at the same time queued in DownloadManager into the local file, so
     * the same clip received later plays from disk in onReceive.
     */
    private void getFileInfo(String fileId, final File file) {
        GetFileInfoRequest request = new GetFileInfoRequest(fileId, new HttpOnNextListener<List<FileInfo>>() {
            @Override
            public void onNext(List<FileInfo> result) {
                if (result != null) {
                    String url = "http://files.example:22002/" + result.get(0).getFileServerInfo();
                    Uri uri = Uri.parse(url);
                    MediaManager.playSound(mContext, uri);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setDestinationUri(Uri.fromFile(file));
                    DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(request);
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    /**
     * isRecording drives the timing loop and gates cancel detection; isCancel is set by a drag out
     * of the button and read and cleared by endRecord.
     */
    private boolean isRecording = false;
    private boolean isCancel = false;

    /**
     * Counts 100 ms ticks while isRecording is true; an interrupt is logged and counting goes on.
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {

            int ticks = 0;
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    ticks++;
                    // Integer division gives whole seconds: after 25 ticks, about 2.5 s, mTime is
                    // 2.
                    mTime = ticks / 10;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private MediaRecorder mMediaRecorder;
    /**
     * Finishes a headset recording start once SCO audio is connected: the prepared recorder is
     * started and timing begins. Unregistering right after means one registration serves one
     * recording.
     */
    private BroadcastReceiver mSCOHeadsetAudioState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                if (mMediaRecorder != null) {
                    mMediaRecorder.start();
                    mTime = 0;
                    new Thread(mGetVoiceLevelRunnable).start();
                    Log.i("btlog", "开始录音");
                }
                unregisterReceiver(this);
            } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private AudioManager mAudioManager = null;

    /**
     * Handles vendor headset key events from the headset. Argument 0 is the command ("TALK" or
     * "SOS") and argument 1 is 1 for press, any other value for release.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT.equals(action)) {
                Bundle bundle = intent.getExtras();
                Object[] vsHsArgs = (Object[]) bundle.get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);
                String command = (String) vsHsArgs[0];
                Integer type = (Integer) vsHsArgs[1];
                if ("TALK".equals(command)) {
                    if (type == 1) {
                        NormeraAppState.getInstance().showToast("对讲键按下");
                        mDialogManager.showRecordingDialog();
                        try {
                            // Without SCO support outside calls, no recorder is created, so the
                            // matching release finds mMediaRecorder null and uploads nothing.
                            if (!mAudioManager.isBluetoothScoAvailableOffCall()) {
                                NormeraAppState.getInstance().showToast("系统不支持蓝牙录音");
                            } else {
                                String audioDir = Environment.getExternalStorageDirectory() + "/talkback";
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                String dateStr = dateFormat.format(new Date()) + ".amr";
                                File file = new File(audioDir, dateStr);
                                mCurrentFilePath = file.getAbsolutePath();
                                mMediaRecorder = new MediaRecorder();
                                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                                mMediaRecorder.setOutputFile(file.getAbsolutePath());
                                // With an "M8" headset, SCO is restarted and the recorder start is
                                // left to mSCOHeadsetAudioState; the receiver is registered before
                                // prepare so the connected state is not missed.
                                if (m_oBluetoothDevice != null) {
                                    mAudioManager.setBluetoothScoOn(true);
                                    mAudioManager.stopBluetoothSco();
                                    mAudioManager.startBluetoothSco();
                                    IntentFilter newintent = new IntentFilter();
                                    newintent.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
                                    mContext.registerReceiver(mSCOHeadsetAudioState, newintent);
                                    Log.i("btlog", "startBluetoothSco");
                                }
                                mMediaRecorder.prepare();
                                // Without a headset the recorder starts right after prepare,
                                // reading from the phone microphone.
                                if (m_oBluetoothDevice == null) {
                                    mMediaRecorder.start();
                                    mTime = 0;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        NormeraAppState.getInstance().showToast("对讲键抬起");
                        mDialogManager.dimissDialog();
                        boolean recorded = false;
                        if (mMediaRecorder != null) {
                            // stop throws if the recorder was never started, for example when SCO
                            // never connected, so recorded stays false and no empty clip is
                            // uploaded.
                            try {
                                mMediaRecorder.stop();
                                recorded = true;
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                            mMediaRecorder.reset();
                            mMediaRecorder.release();
                            mMediaRecorder = null;
                        }
                        // SCO is turned off on every release while a headset is known, even when
                        // the recording failed.
                        if (m_oBluetoothDevice != null) {
                            mAudioManager.setBluetoothScoOn(false);
                            mAudioManager.stopBluetoothSco();
                            Log.i("btlog", "stopBluetoothSco");
                        }

                        // Headset clips are never cancelled; any clip that stopped cleanly is
                        // uploaded with the current path and mTime.
                        if (recorded) {
                            uploadFileRequest();
                        }
                    }
                } else if ("SOS".equals(command)) {
                    if (type == 1) {
                        NormeraAppState.getInstance().showToast("SOS键按下");
                    } else {
                        NormeraAppState.getInstance().showToast("SOS键抬起");
                    }
                }

            }
        }
    };
}
