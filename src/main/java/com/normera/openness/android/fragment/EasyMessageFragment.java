/*
 * Implements a push-to-talk screen: holding the speak button for half a second starts an AMR
 * recording into a timestamped file under external storage, while a background thread adds up
 * elapsed seconds in mTime. Releasing or cancelling the touch calls endRecord. It deletes the file
 * if the finger slid outside the cancel bounds or the clip is under one second. Otherwise it
 * uploads the file and, once a file id returns and MQTT is connected, pushes it to the selected
 * channel group. The selected group id lives in SharedPreferences under "group_item" and decides
 * both which chip is highlighted and where each push goes. Incoming MQTT group messages update the
 * sender labels, the volume bar follows the music stream between onResume and onPause, and
 * EventBus deletion events rebuild the group list.
 */
package com.normera.openness.android.fragment;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.EasyMainActivity;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.UploadResulte;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.ChannelGroup;
import com.normera.openness.android.db.ChannelMessage;
import com.normera.openness.android.db.GroupDbUtil;
import com.normera.openness.android.mqtt.MqttListener;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.PushGroupMessageRequest;
import com.normera.openness.android.request.UploadAudioRequest;
import com.normera.openness.android.service.MqttService;
import com.normera.openness.android.service.VolumeChangeObserver;
import com.normera.openness.android.utils.DialogManager;
import com.normera.openness.android.utils.MediaManager;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.AutoNewLineLayout;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EasyMessageFragment extends BaseFragment implements View.OnClickListener ,MqttListener,VolumeChangeObserver.VolumeChangeListener {
    @BindView(R.id.group_list)
    public AutoNewLineLayout autoNewLineLayout;
    private User loginUser;
    private View rootView;
    @BindView(R.id.handle_button)
    public ImageView mSpeakIV;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    private DialogManager mDialogManager;
    /**
     * Set during ACTION_MOVE once the finger leaves the cancel area, and stays true for the rest
     * of the gesture even if the finger comes back; endRecord clears it after using it.
     */
    private boolean isCancel = false;
    /**
     * True from ACTION_DOWN until the gesture ends; the delayed start re-reads it after 500 ms, so
     * a release before then prevents recording.
     */
    private boolean isReady = false;
    @BindView(R.id.group_name)
    public TextView groupName;
    @BindView(R.id.easy_name)
    public TextView postName;
    @BindView(R.id.easy_total)
    public TextView fileLength;
    private MediaRecorder mMediaRecorder;
    /**
     * Path of the clip being recorded; set to null once the file is deleted or its upload has
     * finished.
     */
    private String mCurrentFilePath;
    /**
     * Elapsed recording time in seconds, reset and incremented while holding the fragment's lock.
     */
    private float mTime;
    /**
     * The current timer thread. endRecord sets this to null, so a timer still sleeping stops on
     * its next tick.
     */
    private Thread mTimerThread;

    /**
     * Vertical slack in pixels above and below the button before a move counts as cancelling;
     * horizontally there is no slack.
     */
    private final static int DISTANCE_Y_CANCEL = 50;
    private HttpManager httpManager;
    private User user;
    private ChannelGroup group;
    private Context mContext;
    private VolumeChangeObserver mVolumeChangeObserver;

    private Unbinder unbinder;
    private List<ChannelGroup> mGroups;

    /**
     * 开启Thread来统计时间
     */
    private Handler mHandler = new Handler();
    /**
     * Runs on its own thread while Constants.isRecording is true, adding 0.1 per 100 ms sleep, so
     * mTime is roughly seconds recorded: 15 loops give about 1.5. It stops when isRecording
     * is cleared or when it is no longer the current timer thread.
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {

        @Override
        public void run() {
            while (Constants.isRecording) {
                try {
                    Thread.sleep(100);
                    synchronized (EasyMessageFragment.this) {
                        // Checked under the lock so that a timer from an earlier recording exits
                        // instead of adding to the new recording's mTime. That old loop would
                        // otherwise go on, because isRecording is true again.
                        if (Thread.currentThread() != mTimerThread) {
                            break;
                        }
                        mTime += 0.1;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onRefreshMessage; both registrations are undone in onDestroy.
        EventBus.getDefault().register(this);
        MqttService.addMqttListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across onCreateView calls. A reused view is first detached
        // from its old parent, since a view can have only one parent, and binding and loading the
        // login user happen only on first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frament_easy_message, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            loginUser = SPUtils.getObject(getContext(), "login_user", User.class);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        httpManager = HttpManager.getInstance();
        mContext = getContext();

        // A new observer is built on every onCreateView; onResume and onPause register and
        // unregister its receiver.
        mVolumeChangeObserver = new VolumeChangeObserver(mContext);
        mVolumeChangeObserver.setVolumeChangeListener(this);
        int max = mVolumeChangeObserver.getMaxMusicVolume();
        int initVolume = mVolumeChangeObserver.getCurrentMusicVolume();
        // The bar is scaled to the stream's maximum, so its progress equals the volume index
        // passed to onVolumeChanged.
        progressBar.setMax(max);
        progressBar.setProgress(initVolume);
        initView();

        //给按钮设置触摸事件监听，在其中编写录音逻辑
        mSpeakIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 若无分组信息，无法录音
                if (mGroups == null || mGroups.size() <= 0 ){
                    return true;
                }
                int action = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        //当手指按在Button上时，默认已经预备好
                        isReady = true;
                        // Long-press delay of 500 ms, run on the main thread through mHandler. A
                        // release within that time clears isReady, so this runnable then does
                        // nothing.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isReady && !Constants.isRecording) {
                                    //显示对话框
                                    mDialogManager.showRecordingDialog();
                                    //标记正在录音
                                    Constants.isRecording = true;

                                    //初始化录音存储根目录
                                    String filePath = Environment.getExternalStorageDirectory() + "/" + "normera";

                                    //生成录音文件名，采用时间戳的方式
                                    String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".amr";
                                    // Nothing here creates the normera directory; if preparing the
                                    // recorder fails, the catch block below removes the partial
                                    // state.
                                    File dir = new File(filePath, fileName);

                                    mCurrentFilePath = dir.getAbsolutePath();

                                    try {
                                        //--------------------MediaRecorder录音过程--------------------
                                        //实例化MediaRecorder对象
                                        mMediaRecorder = new MediaRecorder();
                                        //设置麦克风
                                        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                        //设置输出文件的格式     THREE_GPP/MPEG-4/RAW_AMR/Default  THREE_GPP(3gp格式，H263视频/ARM音频编码)、MPEG-4、RAW_AMR(只支持音频且音频编码要求为AMR_NB)
                                        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                                        //设置音频文件的编码：AAC/AMR_NB/AMR_MB/Default 声音的（波形）的采样
                                        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                                        //设置输出文件的路径
                                        mMediaRecorder.setOutputFile(dir.getAbsolutePath());

                                        // MediaRecorder needs source, output format, encoder and
                                        // output file set before prepare, and start only after
                                        // prepare; any other order throws.
                                        mMediaRecorder.prepare();
                                        //准备好，开始录音
                                        mMediaRecorder.start();

                                        // Any playback through MediaManager is stopped once
                                        // recording has begun.
                                        if (MediaManager.isPlaying()) {
                                            MediaManager.stopPlay();
                                        }
                                        //--------------------统计录音时长--------------------
                                        synchronized (EasyMessageFragment.this) {
                                            // The reset and the new thread reference are published
                                            // together under the lock, so an older timer sees that
                                            // it is no longer current.
                                            mTime = 0.0f;
                                            mTimerThread = new Thread(mGetVoiceLevelRunnable);
                                        }
                                        mTimerThread.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (mMediaRecorder != null) {
                                            mMediaRecorder.release();
                                            mMediaRecorder = null;
                                        }
                                        new File(mCurrentFilePath).delete();
                                        mCurrentFilePath = null;
                                        Constants.isRecording = false;
                                        isReady = false;
                                        mDialogManager.dimissDialog();
                                        return;
                                    }

                                    mSpeakIV.setImageResource(R.drawable.easy_speak_press);
                                }
                            }
                        }, 500);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Moves during the 500 ms wait are ignored; cancelling is only possible
                        // once recording has started.
                        if (Constants.isRecording) {
                            if (wantToCancel(x, y)) {
                                //上滑超过规定距离则不想发送录音，于是改变对话框状态
                                mDialogManager.wantToCancel();
                                //标记不发送本条语音
                                isCancel = true;
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        //没有触发长按，直接复位
                        if (!isReady) {
                            Constants.isRecording = false;
                            mTime = 0.0f;
                            break;
                        }

                        // Reached whether recording started or the finger lifted within 500 ms;
                        // clearing isReady stops the pending start, and endRecord runs in both
                        // cases.
                        isReady = false;
                        endRecord();
                        break;
                    default:
                        break;

                    // Handled like ACTION_UP, for gestures the system takes away from the view.
                    case MotionEvent.ACTION_CANCEL:
                        //没有触发长按，直接复位
                        if (!isReady) {
                            Constants.isRecording = false;
                            mTime = 0.0f;
                            break;
                        }

                        isReady = false;
                        endRecord();
                }

                // Returning true for every event keeps the following MOVE and UP events coming to
                // this listener.
                return true;
            }
        });

        mDialogManager = new DialogManager(mContext);
        return rootView;
    }

    /**
     * 语音文件上传APP
     *
     */
    private void uploadFileRequest() {
        // A clip shorter than one second, for example 0.8, is deleted without uploading.
        if (mTime < 1.0f) {
            if (mCurrentFilePath != null) {
                File file = new File(mCurrentFilePath);
                file.delete();
                mCurrentFilePath = null;
            }
        } else {
            // The callbacks read these finals rather than mCurrentFilePath and mTime.
            final String filePath = mCurrentFilePath;
            final float duration = mTime;
            List<String> list = new ArrayList<>();
            list.add(filePath);
            UploadAudioRequest request = new UploadAudioRequest(list, new HttpOnNextListener<List<UploadResulte>>() {
                @Override
                public void onNext(List<UploadResulte> uploadResulte) {
                    if (uploadResulte != null) {
                        // The path and duration are taken before the upload, since another
                        // recording may change the fields meanwhile.
                        if (duration < 1.0f) {
                            if (filePath != null) {
                                File file = new File(filePath);
                                file.delete();
                                if (filePath.equals(mCurrentFilePath)) {
                                    mCurrentFilePath = null;
                                }
                            }
                        } else {
                            // An empty result list or a missing file id shows the failure toast
                            // and stops; the local file is kept.
                            if (uploadResulte.size() <= 0 || TextUtils.isEmpty(uploadResulte.get(0).getFileId())) {
                                NormeraAppState.getInstance().showToast("\u8bed\u97f3\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25");
                                return;
                            }
                            // 推送消息到群组
                            if (MqttService.getMqttConfig().isConnect()) {
                                // The group field is read when the upload completes, so the push
                                // goes to whichever group is selected then. The duration is sent
                                // as text, for example 2.3f becomes "2.3".
                                PushGroupMessageRequest request = new PushGroupMessageRequest(group.getGroupId(), uploadResulte.get(0).getFileId(), "1", filePath, duration + "", new HttpOnNextListener() {
                                    @Override
                                    public void onNext(Object o) {
                                        if (o != null) {
                                            NormeraAppState.getInstance().showToast("\u8bed\u97f3\u53d1\u9001\u6210\u529f");
                                        }
                                    }
                                }, mContext);
                                httpManager.doHttpDeal(request);
                            } else {
                                NormeraAppState.getInstance().showToast("\u8bed\u97f3\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25");
                            }
                            // The fields are cleared only if no newer recording has replaced them;
                            // the local file is not deleted after the upload.
                            if (filePath.equals(mCurrentFilePath)) {
                                mCurrentFilePath = null;
                                mTime = 0.0f;
                            }
                        }

                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    NormeraAppState.getInstance().showToast("\u8bed\u97f3\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25");
                }
            }, (EasyMainActivity) this.getActivity());
            httpManager.doHttpDeal(request);
        }
    }

    // 结束录音
    private void endRecord() {
        mDialogManager.dimissDialog();
        // stop throws when the recorder never started or captured no data, including when it is
        // null because the finger lifted within 500 ms. The catch then installs a fresh recorder
        // so the reset and release below always act on an object.
        try {
            mMediaRecorder.stop();
        } catch (Exception e) {
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
            }
            mMediaRecorder = null;
            mMediaRecorder = new MediaRecorder();
        }
        mMediaRecorder.reset();// 恢复到初始状态
        mMediaRecorder.release();// 释放资源
        mMediaRecorder = null;
        // Clearing isRecording ends the timer loop. Setting mTimerThread to null also stops a
        // timer that is part-way through its sleep.
        Constants.isRecording = false;
        synchronized (this) {
            mTimerThread = null;
        }

        //取消录制，删除录制文件
        if (isCancel) {
            if (mCurrentFilePath != null) {
                File file = new File(mCurrentFilePath);
                file.delete();
                mCurrentFilePath = null;
            }
            mTime = 0.0f;
        } else if (!TextUtils.isEmpty(mCurrentFilePath)) {
            //录制时间过短给予提醒
            if (mTime < 1.0f) {
                NormeraAppState.getInstance().showToast("\u5f55\u97f3\u65f6\u95f4\u8fc7\u77ed");
                if (mCurrentFilePath != null) {
                    File file = new File(mCurrentFilePath);
                    file.delete();
                    mCurrentFilePath = null;
                }
            } else {
                uploadFileRequest();
            }
        }
        mSpeakIV.setImageResource(R.drawable.easy_speak_press);
        // Reset for the next gesture, after the branch above has read it.
        isCancel = false;
    }

    /**
     * 根据手指滑动查询是否需要取消
     *
     * @param x 手指x坐标
     * @param y 手指y坐标
     * @return 是否想要取消
     */
    private boolean wantToCancel(int x, int y) {
        // Coordinates are relative to the button. With a height of 100, y = -60 is below -50 and
        // cancels, while y = -40 or y = 140 does not.
        if (x < 0 || x > mSpeakIV.getWidth()) {
            return true;
        }
        if (y < -DISTANCE_Y_CANCEL || y > mSpeakIV.getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }

    private void initView() {
        // mGroups also decides whether the speak button's touch listener records at all.
        mGroups = GroupDbUtil.getInstance().getGroupList();
        if (mGroups.size() == 0){
            groupName.setText("\u6682\u65e0\u9891\u9053\u4fe1\u606f");
        }else {
            addGroupItem(mGroups);
        }
    }

    private void addGroupItem(List<ChannelGroup> mGroups) {
        // The chips are rebuilt from scratch on each call, including after every chip click.
        autoNewLineLayout.removeAllViews();
        for (int i = 0; i < mGroups.size(); i++) {
            final TextView groupItem = (TextView) LayoutInflater.from(mContext).inflate(R.layout.group_item, null);
            final ChannelGroup channelGroup = mGroups.get(i);
            groupItem.setText(channelGroup.getGroupName().substring(0, 1));
            // With no stored selection, the first group in the list becomes selected and is saved,
            // so later chips compare against its id.
            String groupcount = SPUtils.getString(mContext, "group_item", "");
            if (TextUtils.isEmpty(groupcount)) {
                groupcount = channelGroup.getGroupId();
                SPUtils.putString(mContext, "group_item", channelGroup.getGroupId());
            }
            // The group field is updated only when a chip's id matches the stored one; if none
            // matches, it keeps its previous value.
            if (groupcount.equals(channelGroup.getGroupId())) {
                group = channelGroup;
                groupItem.setTextColor(mContext.getResources().getColor(R.color.white));
                groupItem.setBackground(mContext.getResources().getDrawable(R.drawable.cir_corner_press));
                groupName.setText(channelGroup.getGroupName());
            } else {
                groupItem.setTextColor(mContext.getResources().getColor(R.color.hand_no));
                groupItem.setBackground(mContext.getResources().getDrawable(R.drawable.cir_corner_nomal));
            }
            groupItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is saved first, so the rebuild highlights this chip and points
                    // group and the name label at it.
                    SPUtils.putString(mContext, "group_item", channelGroup.getGroupId());
                    addGroupItem(mGroups);
                }
            });
            autoNewLineLayout.addView(groupItem);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Undoes both registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        MqttService.removeMqttListener(this);
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onSendSucc() {

    }

    @Override
    public void onLost() {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onReceive(String topic, String message) {
        // Only topics containing "group" with a non-empty payload are parsed, as ChannelMessage
        // JSON.
        if (topic.contains("group") && !TextUtils.isEmpty(message)){
            Gson gson = new Gson();
            ChannelMessage cm = gson.fromJson(message,ChannelMessage.class);
            // Messages for other groups are ignored, and nothing is shown until a group is
            // selected.
            if (group != null && group.getGroupId().equals(cm.getGroupId())){
                // 该分组设置了自动播放时标记为已读
                ChannelGroup channelGroup = GroupDbUtil.getInstance().getGroupById(cm.getGroupId());
                // Only the parsed object is marked as read; it is not written back here.
                if ("1".equals(channelGroup.getAutoPlay())){
                    cm.setIsRead(1);
                }
                postName.setText(cm.getPostName());
                fileLength.setText(cm.getFileTimeLength());
            }
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        progressBar.setProgress(volume);
    }

    @Override
    public void onResume() {
        // The volume receiver is registered only while the fragment is resumed.
        mVolumeChangeObserver.registerReceiver();
        super.onResume();
    }

    @Override
    public void onPause() {
        mVolumeChangeObserver.unregisterReceiver();
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMessage(MessageEvent event) {
        // 频道被删除
        if (event.getIsLoadData() == 5){
            String groupid = event.getId();
            String groupcount = (String) SPUtils.get(mContext, "group_item", "");
            // If the deleted group was the selected one, the selection is cleared, so addGroupItem
            // selects the first remaining group.
            if (groupcount.equals(groupid)){
                SPUtils.putString(mContext,"group_item","");
            }
            initView();
        }
    }
}
