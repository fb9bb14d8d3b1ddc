/*
 * Shows one channel group's voice message history and records new voice clips from a
 * press-and-hold button. Messages come from the local database a page at a time, with index 0 the
 * newest. Live messages for the open group arrive through the MQTT listener and go in at the
 * front. A hold starts a MediaRecorder after 500 ms, and a timer thread adds to mTime while the
 * shared Constants.isRecording flag is set. Release runs endRecord, which deletes short or
 * cancelled clips and passes the rest to uploadFileRequest, whose returned fileId a second request
 * pushes to the group.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.MessageDetailAdapter;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.UploadResulte;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.ChannelGroup;
import com.normera.openness.android.db.ChannelMessage;
import com.normera.openness.android.db.GroupDbUtil;
import com.normera.openness.android.db.MessageDbUtil;
import com.normera.openness.android.mqtt.MqttListener;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.PushGroupMessageRequest;
import com.normera.openness.android.request.UploadAudioRequest;
import com.normera.openness.android.service.MqttService;
import com.normera.openness.android.utils.DialogManager;
import com.normera.openness.android.utils.MediaManager;
import com.normera.openness.android.utils.SPUtils;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageDetailActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, MqttListener, View.OnClickListener {

    public SwipeToLoadLayout mSwipeToLoadLayout;
    public RecyclerView mMessageRV;
    private MessageDetailAdapter mAdapter;

    private TextView mTitleTV;
    private ImageView mBackIV;
    private ImageView mSpeakIV;

    /**
     * Set when a move during recording leaves the cancel zone; only endRecord clears it, so moving
     * back onto the button does not undo the cancel.
     */
    private boolean isCancel = false;
    /**
     * True from ACTION_DOWN until release; the delayed start checks it, so a release within 500 ms
     * keeps the recording from ever starting.
     */
    private boolean isReady = false;
    /**
     * Pixels the finger may stray above the top or below the bottom of the speak button before a
     * move counts as cancel.
     */
    private static final int DISTANCE_Y_CANCEL = 50;
    private ImageView mSpeakIcon;
    private ImageView mListenIV;
    private User loginUser;
    private ChannelGroup group;
    /**
     * Zero-based page of the database query; page 0 is loaded in onCreate and each pull asks for
     * the next one.
     */
    private int page = 0;
    /**
     * Newest message first: live messages go in at index 0 and older pages are appended at the
     * end.
     */
    private List<ChannelMessage> messageList = new ArrayList<ChannelMessage>();

    private DialogManager mDialogManager ;
    /**
     * Main-thread handler used to delay the start of recording after touch down.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);


        EventBus.getDefault().register(this);

        mMessageRV = (RecyclerView) findViewById(R.id.swipe_target);

        setting = (ImageView) findViewById(R.id.group_settings);

        setting.setOnClickListener(this);

        // Rows are laid out full width with wrap-content height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };


        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMessageRV.setLayoutManager(layoutManager);
        // Reversed layout with stack from end draws position 0 at the bottom, so the newest
        // message sits at the bottom and older pages grow upward; scrollToPosition(0) therefore
        // shows the latest.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        mSwipeToLoadLayout.setRefreshHeaderView(LayoutInflater.from(mContext).inflate(R.layout.layout_more_header, mSwipeToLoadLayout, false));

        // Only the refresh listener is registered, so the pull-down header at the top is what
        // loads older pages here.
        mSwipeToLoadLayout.setOnRefreshListener(this);

        mTitleTV = (TextView) findViewById(R.id.title_text);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSpeakIV = (ImageView) findViewById(R.id.speak_button);
        // Press and hold to talk; returning true keeps this view receiving every event of the
        // gesture.
        mSpeakIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isReady = true;
                        // Recording starts only if isReady is still set after 500 ms and the
                        // shared static isRecording flag is off, so a second recording cannot
                        // start while one runs.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isReady) {
                                } else {
                                    if (!Constants.isRecording) {
                                        mDialogManager.showRecordingDialog();
                                        Constants.isRecording = true;
                                        // Clips go to a normera folder on external storage, named
                                        // by their start time to the second with an .amr
                                        // extension.
                                        final String dir = Environment.getExternalStorageDirectory() + "/normera";
                                        String yyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                        final String filename = yyyyMMddHHmmss + ".amr";
                                        File file = new File(dir, filename);
                                        mCurrentFilePath = file.getAbsolutePath();
                                        // A failure while preparing or starting is only printed;
                                        // Constants.isRecording and the dialog stay set until
                                        // release runs endRecord.
                                        try {
                                            mMediaRecorder = new MediaRecorder();
                                            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                                            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                                            mMediaRecorder.setOutputFile(file.getAbsolutePath());
                                            mMediaRecorder.prepare();
                                            mMediaRecorder.start();
                                            // A clip that is playing is stopped and the adapter's
                                            // views reset, so playback and recording do not
                                            // overlap.
                                            if (MediaManager.isPlaying()) {
                                                MediaManager.stopPlay();
                                                mAdapter.resetView();
                                            }
                                            // mTime is zeroed before the timer thread starts, so
                                            // each clip is measured from its own start.
                                            mTime = 0;
                                            new Thread(mGetVoiceLevelRunnable).start();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        mSpeakIV.setImageResource(R.drawable.speak_press);
                                    }
                                }
                            }
                        }, 500);

                        break;

                    // Moves matter only once recording has begun; a move outside the zone switches
                    // the dialog and marks the clip for cancel.
                    case MotionEvent.ACTION_MOVE:
                        if (Constants.isRecording) {
                            if (wantToCancel(x, y)) {
                                mDialogManager.wantToCancel();
                                isCancel = true;
                            }
                        }
                        break;

                    // A release after touch down takes the else branch; if it comes before the 500
                    // ms start, endRecord still runs with no recorder, and the delayed task then
                    // finds isReady false and does nothing.
                    case MotionEvent.ACTION_UP:
                        // Without a preceding touch down, only the recording flag and the duration
                        // are cleared.
                        if (!isReady) {
                            Constants.isRecording = false;
                            mTime = 0;
                        } else {
                            isReady = false;
                            endRecord();
                        }
                        break;
                    // A cancelled gesture is handled the same way as a release.
                    case MotionEvent.ACTION_CANCEL:
                        if (!isReady) {
                            Constants.isRecording = false;
                            mTime = 0;
                        } else {
                            isReady = false;
                            endRecord();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // The group arrives as a serializable extra; without it no adapter is set and groupId
        // stays null.
        group = (ChannelGroup) getIntent().getSerializableExtra("group");

        if(group!=null){
            messageList = MessageDbUtil.getInstance().getMessagesByGroup(group.getGroupId(),page);
            groupId = group.getGroupId();
            mAdapter = new MessageDetailAdapter(mContext,messageList);
            mMessageRV.setAdapter(mAdapter);
            mMessageRV.scrollToPosition(0);
        }
        // Registered here and removed in onDestroy, so live messages reach onReceive only while
        // this screen exists.
        MqttService.addMqttListener(this);
        mDialogManager = new DialogManager(mContext);
        loginUser = SPUtils.getObject(mContext,"login_user", User.class);
        mSpeakIcon = (ImageView) findViewById(R.id.group_speak);
        mListenIV = (ImageView) findViewById(R.id.group_listen);
    }

    /**
     * Stops and frees the recorder, then uses isCancel and mTime to drop the clip or upload it.
     * For example, mTime 0.3 deletes silently, 0.7 deletes with a too-short toast and 1.6 goes to
     * uploadFileRequest. Every call restores the button image and clears isCancel.
     */
    private void endRecord() {
        mDialogManager.dimissDialog();
        // stop can throw, for instance when the recorder is null or captured nothing; the catch
        // releases it and puts a fresh recorder in place, so the reset and release below have an
        // object to act on.
        try {
            mMediaRecorder.stop();
        } catch (Exception e) {
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
            }
            mMediaRecorder = new MediaRecorder();
        }
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        // Clearing the flag ends the timer loop within one 100 ms tick.
        Constants.isRecording = false;
        if (isCancel) {
            if (mCurrentFilePath != null) {
                File file = new File(mCurrentFilePath);
                file.delete();
                mCurrentFilePath = null;
            }
            mTime = 0;
        } else {
            // Over 0.5 s but under 1 s is reported as too short; at 0.5 s or less, or with an
            // empty path, the clip is dropped without a message.
            if(!TextUtils.isEmpty(mCurrentFilePath) && mTime > 0.5f) {
                if(mTime<1f){
                    NormeraAppState.getInstance().showToast("录音时间过短");
                    if (mCurrentFilePath != null) {
                        File file = new File(mCurrentFilePath);
                        file.delete();
                        mCurrentFilePath = null;
                    }
                }else {
                    uploadFileRequest();
                }
            } else if (mCurrentFilePath != null) {
                File file = new File(mCurrentFilePath);
                file.delete();
                mCurrentFilePath = null;
            }
        }
        mSpeakIV.setImageResource(R.drawable.speak_normal);
        isCancel = false;
    }

    /**
     * With a 100 px tall button, y = -40 stays inside, while y = -60 or y = 160 counts as cancel,
     * as does any x left of 0 or past the width.
     */
    private boolean wantToCancel(int x, int y) {
        // 如果返回true则表示手指移动到了一个相对于按钮范围之外较大的位置
        return x < 0 || x > mSpeakIV.getWidth() || y < -DISTANCE_Y_CANCEL
                || y > mSpeakIV.getHeight() + DISTANCE_Y_CANCEL;
    }


    /**
     * Fetches the next page, appends it and jumps back to the newest row; an empty page rolls page
     * back, so the next call asks for the same page again.
     */
    @Override
    public void onLoadMore() {
        mSwipeToLoadLayout.setLoadingMore(false);

        page++;
        List<ChannelMessage> list = MessageDbUtil.getInstance().getMessagesByGroup(group.getGroupId(),page);

        if(list!=null && list.size() > 0){
            messageList.addAll(list);
            mAdapter.setList(messageList);
            mAdapter.notifyDataSetChanged();
            mMessageRV.scrollToPosition(0);
        } else {
            page--;
        }
    }

    /**
     * Pull-down handler for older history: the next page is appended and the view kept at the
     * first newly loaded row, with the same rollback of page when nothing comes back.
     */
    @Override
    public void onRefresh() {
        mSwipeToLoadLayout.setRefreshing(false);
        page++;
        List<ChannelMessage> list = MessageDbUtil.getInstance().getMessagesByGroup(group.getGroupId(),page);

        if(list!=null && list.size() > 0){
            messageList.addAll(list);
            mAdapter.setList(messageList);
            mAdapter.notifyDataSetChanged();
            // With 20 rows shown and 20 more loaded, the count is 40 and the list scrolls to
            // position 20, the first row of the new page.
            mMessageRV.scrollToPosition(mAdapter.getItemCount()-list.size());
        } else {
            page--;
        }
    }

    /**
     * Undoes the registrations from onCreate and frees playback and any recorder still held.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MqttService.removeMqttListener(this);
        MediaManager.release();
        EventBus.getDefault().unregister(this);
        if(mMediaRecorder!=null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Re-reads the group from the database each time the screen shows, so title, count and the two
     * toggle icons reflect values saved while the screen was away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ChannelGroup cg = GroupDbUtil.getInstance().getGroupById(this.groupId);
        if(cg!=null) {
            // The title is the group name followed by the getGroupNumbers value in parentheses.
            mTitleTV.setText(cg.getGroupName() + "(" + cg.getGroupNumbers() + ")");
            // An autoPlay of "1" shows the listen-on icon; any other value, null included, shows
            // it off.
            if("1".equals(cg.getAutoPlay())){
                mListenIV.setImageResource(R.drawable.group_listen_on);
            } else {
                mListenIV.setImageResource(R.drawable.group_listen_off);
            }
            // This local groupId holds the value stored under the group preference and hides the
            // field, so the comparison below and Constants.currentGroup both use the stored value
            // rather than this screen's group.
            String groupId  = SPUtils.getString(mContext,"group","");
            if(groupId.equals(group.getGroupId())){
                mSpeakIcon.setImageResource(R.drawable.group_speak_on);
            } else {
                mSpeakIcon.setImageResource(R.drawable.group_speak_off);
            }
            Constants.currentGroup = groupId;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop, so the shared current-group value is empty while this screen is not
        // visible.
        Constants.currentGroup="";
    }

    /**
     * Uploads the clip as a one-element path list; on success the returned fileId, the path and
     * the duration go to the group in a PushGroupMessageRequest of type "1".
     */
    private void uploadFileRequest() {


        // Clips under 1 s are deleted instead of uploaded.
        if(mTime<1f){
            if (mCurrentFilePath != null) {
                File file = new File(mCurrentFilePath);
                file.delete();
                mCurrentFilePath = null;
            }
        } else {

            final String filePath = mCurrentFilePath;
            final float time = mTime;
            List<String> list = new ArrayList<>();
            list.add(mCurrentFilePath);
            // The path and duration are taken when the request is sent, since a recording started
            // before the response arrives changes the fields.
            UploadAudioRequest request = new UploadAudioRequest(list, new HttpOnNextListener<List<UploadResulte>>()

            {
                @Override
                public void onNext (List < UploadResulte > result) {
                    if (result != null) {
                        if(time<1f){
                            if (mCurrentFilePath != null) {
                                File file = new File(mCurrentFilePath);
                                file.delete();
                                mCurrentFilePath = null;
                            }
                        } else {
                            if (result.size() > 0 && !TextUtils.isEmpty(result.get(0).getFileId())) {

                            } else {
                                NormeraAppState.getInstance().showToast("语音文件上传失败");
                            }
                            // The push is sent only when the first result has a fileId and MQTT is
                            // connected. The duration goes
                            // out as float text, for example "1.6".
                            if (result.size() > 0 && !TextUtils.isEmpty(result.get(0).getFileId()) && MqttService.getMqttConfig().isConnect()) {
                                PushGroupMessageRequest request1 = new PushGroupMessageRequest(group.getGroupId(), result.get(0).getFileId(), "1", filePath, time + "", new HttpOnNextListener() {
                                    @Override
                                    public void onNext(Object result) {
                                        if (result != null) {
                                            NormeraAppState.getInstance().showToast("语音发送成功");
                                        }
                                    }
                                }, mContext);
                                httpManager.doHttpDeal(request1);
                                // Path and duration are cleared only after the push is issued, and
                                // only while they still belong to this clip.
                                if (filePath.equals(mCurrentFilePath)) {
                                    mCurrentFilePath = null;
                                    mTime = 0;
                                }
                            } else if (!MqttService.getMqttConfig().isConnect()) {
                                NormeraAppState.getInstance().showToast("语音发送失败");
                            }
                        }
                    }
                }

                // An upload failure only shows a toast; the local file and the path and duration
                // fields stay as they are.
                @Override
                public void onError (Throwable e){
                    super.onError(e);
                    NormeraAppState.getInstance().showToast("语音文件上传失败");
                }

            }, this);
            httpManager.doHttpDeal(request);
        }
    }

    private MediaRecorder mMediaRecorder;

    /**
     * Clip length in seconds, built up in 0.1 steps by the timer thread.
     */
    private float mTime;

    private String mCurrentFilePath;

    /**
     * Ticks every 100 ms while Constants.isRecording is set, so mTime roughly tracks the time
     * held: sixteen ticks give about 1.6.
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
     * The connection callbacks take no action on this screen.
     */
    @Override
    public void onFail() {
    }

    /**
     * Messages on any topic containing group are parsed from JSON into a ChannelMessage, and only
     * those for the open group are shown.
     */
    @Override
    public void onReceive(String topic, String message) {
        if(topic.contains("group")&&!TextUtils.isEmpty(message)){
            Gson gson = new Gson();
            ChannelMessage cm = gson.fromJson(message,ChannelMessage.class);
            if(groupId.equals(cm.getGroupId())) {
                // With autoPlay "1" for the message's group, the incoming message is marked as
                // read.
                if("1".equals(GroupDbUtil.getInstance().getGroupById(cm.getGroupId()).getAutoPlay())) {
                    cm.setIsRead(1);
                }
                // Both branches put the message at the newest end, index 0.
                if(messageList.size()>0) {
                    messageList.add(0,cm);
                } else {
                    messageList.add(cm);
                }
                mAdapter.setList(messageList);
                mMessageRV.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onSendSucc() {
    }

    private String groupId;
    private ImageView setting;

    /**
     * The settings icon opens the group details screen for this screen's groupId.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.group_settings:
                Intent intent = new Intent(this,GrouplDetailsActivity.class);
                intent.putExtra("groupId",groupId);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onLost() {

    }

    /**
     * EventBus delivers this on the main thread; a close type of 0 closes this screen and other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(MessageEvent messageEvent){
      if(messageEvent.getCloseType()==0){
          MessageDetailActivity.this.finish();
      }

    }
}
