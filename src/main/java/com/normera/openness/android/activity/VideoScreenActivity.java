/*
 * Plays four channels of one device, taken from the "device" extra, in a grid and lets the user
 * enlarge one channel in a full-screen overlay. Each grid view is tagged 1 to 4, and its listener
 * turns the tag into clickIndex 0 to 3, the channel index passed to setViewInfo. A single tap
 * toggles the top bar, which hides itself 3 s after being shown. A double tap on a grid view opens
 * the overlay with a fifth player on that channel, while a double tap on the overlay, the back
 * icon or the back key closes it and stops that player. All five players are stopped and lose
 * their listeners in onDestroy.
 */
package com.normera.openness.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normera.openness.android.R;

import net.renvonia.common.play.RealPlay;
import net.renvonia.common.play.VideoView;

public class VideoScreenActivity extends BaseActivity implements View.OnClickListener {

    private RealPlay mRealPlay;

    private TextView mTitleTV;

    private ImageView mBackIV;

    private RealPlay mRealPlay1;

    private RealPlay mRealPlay2;

    private RealPlay mRealPlay3;

    private RealPlay mRealPlay4;

    private VideoView mVideoView1;

    private VideoView mVideoView2;

    private VideoView mVideoView3;

    private VideoView mVideoView4;

    /**
     * Channel index 0 to 3 of the grid view last tapped or double-tapped; screenPlay reads it.
     */
    private int clickIndex = 0;

    private VideoView mVideoView;

    private String device = "";

    private FrameLayout mScreenLayout;

    /**
     * True while the full-screen overlay is shown. While it is set, the back icon and the back key
     * close the overlay instead of the activity.
     */
    private boolean mIsScreen = false;

    private TextView mVideoTV;

    private RelativeLayout mTopLayout;

    /**
     * Message 1 hides the top bar 3 s after it was last shown. A pending message is removed before
     * a new one is sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mTopLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_screen);
        mTitleTV = (TextView) findViewById(R.id.title_text);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsScreen) {
                    mScreenLayout.setVisibility(View.GONE);
                    mRealPlay.StopAV();
                    mIsScreen = false;
                } else {
                    finish();
                }
            }
        });

        device = getIntent().getStringExtra("device");
        String no = getIntent().getStringExtra("no");

        // The "no" extra is shown as the title.
        mTitleTV.setText(no);

        mVideoView1 = (VideoView) findViewById(R.id.videoView1);
        mVideoView2 = (VideoView) findViewById(R.id.videoView2);
        mVideoView3 = (VideoView) findViewById(R.id.videoView3);
        mVideoView4 = (VideoView) findViewById(R.id.videoView4);
        mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);

        mRealPlay1 = new RealPlay(mContext);
        mRealPlay1.setVideoView(mVideoView1);

        mRealPlay2 = new RealPlay(mContext);
        mRealPlay2.setVideoView(mVideoView2);

        mRealPlay3 = new RealPlay(mContext);
        mRealPlay3.setVideoView(mVideoView3);

        mRealPlay4 = new RealPlay(mContext);
        mRealPlay4.setVideoView(mVideoView4);

        // All four grid players show the same device, each on its own channel index 0 to 3,
        // labelled CH1 to CH4.
        mRealPlay1.setViewInfo(device, device, 0, "CH1");
        mRealPlay2.setViewInfo(device, device, 1, "CH2");
        mRealPlay3.setViewInfo(device, device, 2, "CH3");
        mRealPlay4.setViewInfo(device, device, 3, "CH4");

        mRealPlay1.StartAV(false, true);
        mRealPlay2.StartAV(false, true);
        mRealPlay3.StartAV(false, true);
        mRealPlay4.StartAV(false, true);

        mRealPlay1.setHorizontalExtend(true);
        mRealPlay2.setHorizontalExtend(true);
        mRealPlay3.setHorizontalExtend(true);
        mRealPlay4.setHorizontalExtend(true);

        // The tags give each view's listener its 1-based position, and VideoPlayListener subtracts
        // one to get the channel index.
        mVideoView1.setTag(1);
        mVideoView2.setTag(2);
        mVideoView3.setTag(3);
        mVideoView4.setTag(4);

        mRealPlay1.setPlayerListener(new VideoPlayListener());
        mRealPlay2.setPlayerListener(new VideoPlayListener());
        mRealPlay3.setPlayerListener(new VideoPlayListener());
        mRealPlay4.setPlayerListener(new VideoPlayListener());

        mVideoView = (VideoView) findViewById(R.id.videoView);

        mScreenLayout = (FrameLayout) findViewById(R.id.video_screen_layout);

        mVideoTV = (TextView) findViewById(R.id.video_title_text);

        // Fifth player, used for the overlay. It has no channel set until a double tap calls
        // screenPlay.
        mRealPlay = new RealPlay(mContext);
        mRealPlay.setVideoView(mVideoView);


        mRealPlay.setHorizontalExtend(true);
        mRealPlay.setPlayerListener(new RealPlay.PlayListener() {
            @Override
            public void onBeginPlay() {

            }

            @Override
            public void onPtzCtrl(VideoView view, int action) {

            }

            @Override
            public void onClick(VideoView view, int action) {
                if( mTopLayout.getVisibility() == View.GONE ) {
                    mTopLayout.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(1);
                    // Removing any pending hide message first restarts the 3 s countdown, so an
                    // earlier message cannot hide the bar too soon.
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                } else {
                    mTopLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDbClick(VideoView view, int action) {
                // A double tap on the enlarged video closes the overlay and stops only its player;
                // the four grid players keep running.
                mScreenLayout.setVisibility(View.GONE);
                mRealPlay.StopAV();
                mIsScreen = false;
            }

            @Override
            public void onMoveLeft(VideoView view, int action) {

            }

            @Override
            public void onMoveRight(VideoView view, int action) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Points the overlay player at the channel in clickIndex, sets the overlay caption for it and
     * starts playback. Example: a double tap on the view tagged 3 gives clickIndex 2, so channel 2
     * with label CH3.
     */
    private void screenPlay() {
        switch (clickIndex) {
            case 0:
                mRealPlay.setViewInfo(device, device, 0, "CH1");
                mVideoTV.setText("视频一");
                break;
            case 1:
                mRealPlay.setViewInfo(device, device, 1, "CH2");
                mVideoTV.setText("视频二");
                break;
            case 2:
                mRealPlay.setViewInfo(device, device, 2, "CH3");
                mVideoTV.setText("视频三");
                break;
            case 3:
                mRealPlay.setViewInfo(device, device, 3, "CH4");
                mVideoTV.setText("视频四");
                break;
        }

        mRealPlay.StartAV(true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every player is stopped here, including the overlay player even if it was never started
        // or was already stopped.
        mRealPlay1.StopAV();
        mRealPlay2.StopAV();
        mRealPlay3.StopAV();
        mRealPlay4.StopAV();
        mRealPlay.StopAV();

        mRealPlay1.setPlayerListener(null);
        mRealPlay2.setPlayerListener(null);
        mRealPlay3.setPlayerListener(null);
        mRealPlay4.setPlayerListener(null);
        mRealPlay.setPlayerListener(null);
    }

    @Override
    public void onBackPressed() {
        if( mIsScreen ) {
            mScreenLayout.setVisibility(View.GONE);
            mIsScreen = false;
            mRealPlay.StopAV();
        } else {
            super.onBackPressed();
        }
    }

    class VideoPlayListener implements RealPlay.PlayListener {

        @Override
        public void onBeginPlay() {

        }

        @Override
        public void onPtzCtrl(VideoView view, int action) {

        }

        @Override
        public void onClick(VideoView view, int action) {
            // The tag set in onCreate is an Integer, so the cast unboxes it. A plain tap also
            // updates clickIndex, but only a double tap plays that channel.
            int index = (int) view.getTag();
            clickIndex = index - 1;

            if( mTopLayout.getVisibility() == View.GONE ) {
                mTopLayout.setVisibility(View.VISIBLE);
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 3000);
            } else {
                mTopLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDbClick(VideoView view, int action) {
            int index = (int) view.getTag();
            clickIndex = index - 1;

            // The overlay is made visible before playback starts, and mIsScreen is set after
            // screenPlay returns.
            mScreenLayout.setVisibility(View.VISIBLE);
            screenPlay();
            mIsScreen = true;
        }

        @Override
        public void onMoveLeft(VideoView view, int action) {

        }

        @Override
        public void onMoveRight(VideoView view, int action) {

        }
    }
}
