/*
 * Shows live video from four channels of one chosen vehicle, each in its own grid player, plus a
 * fifth player that replays the selected channel in a full-screen overlay. A vehicle is chosen
 * through VideoOrganizationActivity, and its result fills devIdno and starts all four streams.
 * Tapping a tile sets clickIndex (0 to 3), which decides the channel that snapshot, sound and full
 * screen act on. The flags mIsStartAV, mIsSound, mIsRecord and mIsScreen carry playback state
 * between the click handlers and the lifecycle callbacks. Streams are stopped in onPause and
 * started again in onResume.
 */
package com.normera.openness.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvonia.gviewer.NetClient;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.VideoBean;

import net.renvonia.common.play.RealPlay;
import net.renvonia.common.play.VideoView;

/**
 * Handles its own button clicks through onClick; the video tiles report taps through
 * RealPlay.PlayListener instead.
 */
public class VideoMonitorActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Host handed to NetClient.SetDirSvr in onCreate, before any player is started.
     */
    private static final String SERVER = "203.0.113.1";
    private ImageView mBackIV;
    private ImageView mSearchIV;
    private ImageView mPlayBtn;
    private ImageView mStopBtn;
    private ImageView mPhotoBtn;
    private ImageView mSoundBtn;
    private ImageView mRecordBtn;
    private ImageView mScreenBtn;
    private ImageView mSelectIV1;
    private ImageView mSelectIV2;
    private ImageView mSelectIV3;
    private ImageView mSelectIV4;
    private VideoView mVideoView;
    private RealPlay mRealPlay;
    private VideoView mVideoView1;
    private VideoView mVideoView2;
    private VideoView mVideoView3;
    private VideoView mVideoView4;
    private RealPlay mRealPlay1;
    private RealPlay mRealPlay2;
    private RealPlay mRealPlay3;
    private RealPlay mRealPlay4;

    private RelativeLayout mScreenLayout;
    private TextView mVideoTV;

    private TextView mTitleTV;
    private RelativeLayout mTipsLayout1;
    private RelativeLayout mTipsLayout2;
    private RelativeLayout mTipsLayout3;
    private RelativeLayout mTipsLayout4;
    /**
     * Device id of the selected vehicle, empty until one is picked. Every action that needs a
     * device checks it with TextUtils.isEmpty and shows the "请先选择车辆" toast instead. It is passed
     * as both of the first two arguments to setViewInfo.
     */
    private String devIdno = "";
    /**
     * Licence plate of the selected vehicle, only forwarded to VideoScreenActivity.
     */
    private String no = "";

    /**
     * True while the four grid players are streaming. The play button toggles on it, and onResume
     * restarts when it is false.
     */
    private boolean mIsStartAV = false;
    /**
     * True while audio is on. selectView reads it to move the sound to whichever tile becomes
     * selected.
     */
    private boolean mIsSound = false;
    /**
     * Toggled by the record button. Starting and stopping recording always hits all four grid
     * players together.
     */
    private boolean mIsRecord = false;
    /**
     * True while the full-screen overlay player runs. Back, onPause and startVideo check it.
     */
    private boolean mIsScreen = false;

    /**
     * 点中的播放器
     */
    private int clickIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_monitor);
        mTitleTV = (TextView) findViewById(R.id.title_text);
        mTipsLayout1 = (RelativeLayout) findViewById(R.id.tips_text1);
        mTipsLayout2 = (RelativeLayout) findViewById(R.id.tips_text2);
        mTipsLayout3 = (RelativeLayout) findViewById(R.id.tips_text3);
        mTipsLayout4 = (RelativeLayout) findViewById(R.id.tips_text4);
        mVideoView1 = (VideoView) findViewById(R.id.videoView1);
        mVideoView2 = (VideoView) findViewById(R.id.videoView2);
        mVideoView3 = (VideoView) findViewById(R.id.videoView3);
        mVideoView4 = (VideoView) findViewById(R.id.videoView4);
        // Tags 1 to 4 are read back in VideoPlayListener, which gets only the VideoView, to work
        // out clickIndex as tag minus one.
        mVideoView1.setTag(1);
        mVideoView2.setTag(2);
        mVideoView3.setTag(3);
        mVideoView4.setTag(4);
        mRealPlay1 = new RealPlay(mContext);
        mRealPlay1.setVideoView(mVideoView1);

        mRealPlay2 = new RealPlay(mContext);
        mRealPlay2.setVideoView(mVideoView2);

        mRealPlay3 = new RealPlay(mContext);
        mRealPlay3.setVideoView(mVideoView3);

        mRealPlay4 = new RealPlay(mContext);
        mRealPlay4.setVideoView(mVideoView4);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        mSearchIV = (ImageView) findViewById(R.id.search_icon);
        mSearchIV.setOnClickListener(this);

        mPlayBtn = (ImageView) findViewById(R.id.video_play_button);
        mPlayBtn.setOnClickListener(this);
        mStopBtn = (ImageView) findViewById(R.id.video_stop_button);
        mStopBtn.setOnClickListener(this);
        mPhotoBtn = (ImageView) findViewById(R.id.video_photo_button);
        mPhotoBtn.setOnClickListener(this);
        mSoundBtn = (ImageView) findViewById(R.id.video_sound_button);
        mSoundBtn.setOnClickListener(this);
        mRecordBtn = (ImageView) findViewById(R.id.video_record_button);
        mRecordBtn.setOnClickListener(this);
        mScreenBtn = (ImageView) findViewById(R.id.video_screen_button);
        mScreenBtn.setOnClickListener(this);

        mSelectIV1 = (ImageView) findViewById(R.id.selected_layout1);
        mSelectIV2 = (ImageView) findViewById(R.id.selected_layout2);
        mSelectIV3 = (ImageView) findViewById(R.id.selected_layout3);
        mSelectIV4 = (ImageView) findViewById(R.id.selected_layout4);

        mVideoView = (VideoView) findViewById(R.id.videoView);
        mScreenLayout = (RelativeLayout) findViewById(R.id.video_screen_layout);
        mVideoTV = (TextView) findViewById(R.id.video_title);

        // A separate player for the full-screen overlay. It opens its own stream of the selected
        // channel through StartAV in screenPlay rather than sharing a grid player's stream.
        mRealPlay = new RealPlay(mContext);
        mRealPlay.setVideoView(mVideoView);

        // NetClient must be set up here before startVideo calls StartAV on any player.
        NetClient.Initialize("/mnt/sdcard/");
        NetClient.SetDirSvr(SERVER, SERVER, 6605, 0);

        // Each grid player gets its own listener instance. The full-screen player gets its
        // listener later, in startVideo.
        mRealPlay1.setPlayerListener(new VideoPlayListener());
        mRealPlay2.setPlayerListener(new VideoPlayListener());
        mRealPlay3.setPlayerListener(new VideoPlayListener());
        mRealPlay4.setPlayerListener(new VideoPlayListener());
    }

    /**
     * 开始视屏
     */
    private void startVideo(){
        // Without a device id nothing is started and mIsStartAV stays false.
        if(TextUtils.isEmpty(devIdno)){
            NormeraAppState.getInstance().showToast("请先选择车辆");
        }else{
            mTipsLayout1.setVisibility(View.GONE);
            mTipsLayout2.setVisibility(View.GONE);
            mTipsLayout3.setVisibility(View.GONE);
            mTipsLayout4.setVisibility(View.GONE);
            // Binds each grid player to the same device with channel index 0 to 3 and label CH1 to
            // CH4. screenPlay uses the same mapping for the overlay.
            mRealPlay1.setViewInfo(devIdno, devIdno, 0, "CH1");
            mRealPlay2.setViewInfo(devIdno, devIdno, 1, "CH2");
            mRealPlay3.setViewInfo(devIdno, devIdno, 2, "CH3");
            mRealPlay4.setViewInfo(devIdno, devIdno, 3, "CH4");

            mRealPlay1.setVideoBmpExtend(true);
            mRealPlay2.setVideoBmpExtend(true);
            mRealPlay3.setVideoBmpExtend(true);
            mRealPlay4.setVideoBmpExtend(true);
            // Grid players start with a first argument of false. The overlay in screenPlay passes
            // true.
            mRealPlay1.StartAV(false, true);
            mRealPlay2.StartAV(false, true);
            mRealPlay3.StartAV(false, true);
            mRealPlay4.StartAV(false, true);
            mRealPlay.setVideoBmpExtend(true);
            // Replaced on every startVideo call. A double tap on the overlay closes it and stops
            // only the overlay stream, while the grid keeps playing.
            mRealPlay.setPlayerListener(new RealPlay.PlayListener() {
                @Override
                public void onBeginPlay() {

                }

                @Override
                public void onClick(VideoView mVideoView, int mPlayerIndex) {

                }

                @Override
                public void onDbClick(VideoView mVideoView, int mPlayerIndex) {
                    mScreenLayout.setVisibility(View.GONE);
                    mIsScreen = false;
                    mRealPlay.StopAV();
                }

                @Override
                public void onPtzCtrl(VideoView mVideoView, int action) {

                }

                @Override
                public void onMoveLeft(VideoView mVideoView, int mPlayerIndex) {

                }

                @Override
                public void onMoveRight(VideoView mVideoView, int mPlayerIndex) {

                }

            });
            // Resets the selection to tile 1 without calling selectView, so sound routing set
            // earlier is not moved here.
            mSelectIV1.setVisibility(View.VISIBLE);
            mSelectIV2.setVisibility(View.GONE);
            mSelectIV3.setVisibility(View.GONE);
            mSelectIV4.setVisibility(View.GONE);
            clickIndex = 0;
            mIsStartAV = true;
            mPlayBtn.setImageResource(R.drawable.video_stop_button);
            // If the overlay was open, it is restarted for clickIndex 0, that is CH1, whatever
            // channel it showed before.
            if(mIsScreen){
                screenPlay();
            }
        }
    }

    /**
     * 停止视屏
     */
    private void stopVideo(){
        // Stops the overlay player as well as the grid. mIsScreen and the overlay's visibility are
        // left as they were.
        if(TextUtils.isEmpty(devIdno)){
            NormeraAppState.getInstance().showToast("请先选择车辆");
        }else{
            mRealPlay1.StopAV();
            mRealPlay2.StopAV();
            mRealPlay3.StopAV();
            mRealPlay4.StopAV();
            mRealPlay.StopAV();
            mIsStartAV = false;
            mPlayBtn.setImageResource(R.drawable.video_play_button);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches all five listeners so player callbacks no longer reach this activity after it
        // is destroyed.
        mRealPlay1.setPlayerListener(null);
        mRealPlay2.setPlayerListener(null);
        mRealPlay3.setPlayerListener(null);
        mRealPlay4.setPlayerListener(null);
        mRealPlay.setPlayerListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears mIsStartAV so that onResume starts playback again. mIsScreen is kept, so after
        // resume startVideo reopens the overlay. For example, if tile 3 was in full screen, resume
        // sets clickIndex to 0 and the overlay shows CH1.
        if(mIsStartAV){
            mRealPlay1.StopAV();
            mRealPlay2.StopAV();
            mRealPlay3.StopAV();
            mRealPlay4.StopAV();
            mRealPlay.StopAV();
            mIsStartAV = false;
        }else if(mIsScreen){
            mRealPlay.StopAV();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onActivityResult before onResume. Because startVideo there already sets
        // mIsStartAV, a freshly picked vehicle is not started a second time here.
        if(!mIsStartAV && !TextUtils.isEmpty(devIdno)){
            startVideo();
        }
    }

    @Override
    public void onBackPressed() {
        // While the overlay is open, back closes it instead of leaving the activity.
        if(mIsScreen){
            mScreenLayout.setVisibility(View.GONE);
            mIsScreen = false;
            mRealPlay.StopAV();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // All button ids share this handler. The tiles are handled by VideoPlayListener.
        switch (v.getId()) {
            case R.id.back_icon:
                if(mIsScreen){
                    mScreenLayout.setVisibility(View.GONE);
                    mIsScreen = false;
                    mRealPlay.StopAV();
                }else{
                    finish();
                }
                break;
            case R.id.search_icon:
                //查询组织架构
                Intent intent = new Intent(mContext, VideoOrganizationActivity.class);
                // Request code 0 is the one onActivityResult accepts.
                startActivityForResult(intent,0);
                break;
            case R.id.video_photo_button:
                //拍照
                if(mIsStartAV){
                    switch (clickIndex){
                        case 0:
                            mRealPlay1.savePngFile();
                            break;
                        case 1:
                            mRealPlay2.savePngFile();
                            break;
                        case 2:
                            mRealPlay3.savePngFile();
                            break;
                        case 3:
                            mRealPlay4.savePngFile();
                            break;
                    }
                    NormeraAppState.getInstance().showToast("截图已保存在存储卡:gStorage/snapshot");
                }
                break;
            case R.id.video_play_button:
                //播放/停止
                if(!mIsStartAV){
                    startVideo();
                }else{
                    stopVideo();
                }

                break;
            case R.id.video_stop_button:
                //停止
                if(mIsStartAV){
                    stopVideo();
                }
                break;
            case R.id.video_record_button:
                //录像
                if(TextUtils.isEmpty(devIdno)){
                    NormeraAppState.getInstance().showToast("请先选择车辆");
                }else{
                    // Recording does not check mIsStartAV and never involves the overlay player.
                    if(!mIsRecord){
                        mRecordBtn.setImageResource(R.drawable.video_record_stop_button);
                        mRealPlay1.startRecord();
                        mRealPlay2.startRecord();
                        mRealPlay3.startRecord();
                        mRealPlay4.startRecord();
                        mIsRecord = true;
                    }else{
                        mRecordBtn.setImageResource(R.drawable.video_record_button);
                        mRealPlay1.stopRecord();
                        mRealPlay2.stopRecord();
                        mRealPlay3.stopRecord();
                        mRealPlay4.stopRecord();
                        mIsRecord = false;
                    }
                }
                break;
            case R.id.video_screen_button:
                if(TextUtils.isEmpty(devIdno)){
                    NormeraAppState.getInstance().showToast("请先选择车辆");
                }else{
                    // Closes the in-page overlay before handing the device id and plate to
                    // VideoScreenActivity, so both views do not stream at once.
                    mScreenLayout.setVisibility(View.GONE);
                    mIsScreen = false;
                    mRealPlay.StopAV();
                    Intent intent1 = new Intent(mContext, VideoScreenActivity.class);
                    intent1.putExtra("device",devIdno);
                    intent1.putExtra("no",no);
                    startActivity(intent1);

                }
                break;
            case R.id.video_sound_button:
                //声音
                if(TextUtils.isEmpty(devIdno)){
                    NormeraAppState.getInstance().showToast("请先选择车辆");
                }else{
                    // Turning sound on plays only the selected tile. Turning it off stops all four
                    // grid players. After that, selectView keeps the sound on the selected tile as
                    // the selection changes.
                    if(!mIsSound){
                        mSoundBtn.setImageResource(R.drawable.video_sound_stop_button);
                        switch (clickIndex){
                            case 0:
                                mRealPlay1.playSound();
                                break;
                            case 1:
                                mRealPlay2.playSound();
                                break;
                            case 2:
                                mRealPlay3.playSound();
                                break;
                            case 3:
                                mRealPlay4.playSound();
                                break;
                        }
                        mIsSound = true;
                    }else{
                        mSoundBtn.setImageResource(R.drawable.video_sound_button);
                        mRealPlay1.stopSound();
                        mRealPlay2.stopSound();
                        mRealPlay3.stopSound();
                        mRealPlay4.stopSound();
                        mIsSound = false;
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Acts only on the search result with request code 0, RESULT_OK and non-null data. A
        // cancelled pick keeps the current vehicle.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK && null != data){
            VideoBean videoBean = (VideoBean) data.getSerializableExtra("video");
            if(videoBean != null){
                mTitleTV.setText(videoBean.getLicensePlateNo());
                devIdno = videoBean.getImei();
                no = videoBean.getLicensePlateNo();
                // startVideo runs first, and the lines after it reset sound and full screen. The
                // grid therefore ends up playing the new vehicle silently with the overlay hidden,
                // even if startVideo had just reopened the overlay.
                startVideo();
                mIsSound = false;
                mIsScreen = false;
                mRealPlay.StopAV();
                mSoundBtn.setImageResource(R.drawable.video_sound_button);
                mRealPlay1.stopSound();
                mRealPlay2.stopSound();
                mRealPlay3.stopSound();
                mRealPlay4.stopSound();
                mRealPlay.stopSound();
                mScreenLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One instance serves each grid player. It turns taps into a selection and double taps into
     * the full-screen overlay.
     */
    class VideoPlayListener implements RealPlay.PlayListener{

        @Override
        public void onBeginPlay() {

        }

        @Override
        public void onClick(VideoView mVideoView, int mPlayerIndex) {
            // Unboxes the Integer tag set in onCreate. For example, a tap on videoView2 gives tag
            // 2 and clickIndex 1.
            int index = (int) mVideoView.getTag();
            clickIndex = index - 1;
            selectView();
        }

        @Override
        public void onDbClick(VideoView mVideoView, int mPlayerIndex) {
            // A double tap needs a device id because screenPlay passes it to setViewInfo.
            if(TextUtils.isEmpty(devIdno)){
                NormeraAppState.getInstance().showToast("请先选择车辆");
                return;
            }
            int index = (int) mVideoView.getTag();
            clickIndex = index - 1;
            selectView();
            // If the overlay is already open, the selection still changes but the overlay keeps
            // its current channel.
            if(!mIsScreen){
                mScreenLayout.setVisibility(View.VISIBLE);
                screenPlay();
            }
        }

        @Override
        public void onPtzCtrl(VideoView mVideoView, int action) {

        }

        @Override
        public void onMoveLeft(VideoView mVideoView, int mPlayerIndex) {

        }

        @Override
        public void onMoveRight(VideoView mVideoView, int mPlayerIndex) {

        }
    }

    /**
     * 播放器选中效果
     */
    private void selectView(){
        // Highlights the tile at clickIndex and hides the other three highlights. With sound on,
        // audio moves to the selected tile; for example, with mIsSound true a tap on tile 3 gives
        // clickIndex 2, plays mRealPlay3 and stops the rest. Values outside 0 to 3 change nothing.
        switch (clickIndex){
            case 0:
                mSelectIV1.setVisibility(View.VISIBLE);
                mSelectIV2.setVisibility(View.GONE);
                mSelectIV3.setVisibility(View.GONE);
                mSelectIV4.setVisibility(View.GONE);
                if(mIsSound){
                    mRealPlay1.playSound();
                    mRealPlay2.stopSound();
                    mRealPlay3.stopSound();
                    mRealPlay4.stopSound();
                }
                break;
            case 1:
                mSelectIV2.setVisibility(View.VISIBLE);
                mSelectIV1.setVisibility(View.GONE);
                mSelectIV3.setVisibility(View.GONE);
                mSelectIV4.setVisibility(View.GONE);
                if(mIsSound){
                    mRealPlay2.playSound();
                    mRealPlay1.stopSound();
                    mRealPlay3.stopSound();
                    mRealPlay4.stopSound();
                }
                break;
            case 2:
                mSelectIV3.setVisibility(View.VISIBLE);
                mSelectIV2.setVisibility(View.GONE);
                mSelectIV1.setVisibility(View.GONE);
                mSelectIV4.setVisibility(View.GONE);
                if(mIsSound){
                    mRealPlay3.playSound();
                    mRealPlay2.stopSound();
                    mRealPlay1.stopSound();
                    mRealPlay4.stopSound();
                }
                break;
            case 3:
                mSelectIV4.setVisibility(View.VISIBLE);
                mSelectIV2.setVisibility(View.GONE);
                mSelectIV3.setVisibility(View.GONE);
                mSelectIV1.setVisibility(View.GONE);
                if(mIsSound){
                    mRealPlay4.playSound();
                    mRealPlay2.stopSound();
                    mRealPlay3.stopSound();
                    mRealPlay1.stopSound();
                }
                break;
        }
    }

    /**
     * 全屏开始播放
     */
    private void screenPlay(){

        // Uses the same channel index and label as the grid player at clickIndex, plus a caption
        // shown on the overlay.
        switch (clickIndex){
            case 0:
                mRealPlay.setViewInfo(devIdno, devIdno, 0, "CH1");
                mVideoTV.setText("视频一");
                break;
            case 1:
                mRealPlay.setViewInfo(devIdno, devIdno, 1, "CH2");
                mVideoTV.setText("视频二");
                break;
            case 2:
                mRealPlay.setViewInfo(devIdno, devIdno, 2, "CH3");
                mVideoTV.setText("视频三");
                break;
            case 3:
                mRealPlay.setViewInfo(devIdno, devIdno, 3, "CH4");
                mVideoTV.setText("视频四");
                break;
        }
        // Starts the overlay stream with a first argument of true, where the grid uses false, and
        // only then marks the overlay active.
        mRealPlay.StartAV(true, true);
        mIsScreen = true;
    }
}
