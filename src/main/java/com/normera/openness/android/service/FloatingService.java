/*
 * Shows a draggable button in a system overlay window that works as push-to-talk. Holding it still
 * for 500 ms starts an AMR recording; releasing it stops the recording and, when the clip lasts at
 * least one second, uploads it and pushes it to the saved group. The touch listener, endRecord and
 * uploadFileRequest share the recorder, the current file path, the elapsed time and the isReady
 * and isCancel flags. The global Constants.isRecording tells a background thread when to stop
 * counting time. A single move event of more than 10 px cancels the pending or running recording
 * and deletes its file.
 */
package com.normera.openness.android.service;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.UploadResulte;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.PushGroupMessageRequest;
import com.normera.openness.android.request.UploadAudioServiceRequest;
import com.normera.openness.android.utils.MediaManager;
import com.normera.openness.android.utils.SPUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FloatingService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so other code can see whether the overlay service
     * exists.
     */
    public static boolean isStarted = false;


    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private RelativeLayout view;
    private ImageView mSpeakIV;

    private MediaRecorder mMediaRecorder;
    /**
     * Approximate seconds recorded, advanced by the counting thread in steps of 0.1.
     */
    private float mTime;
    /**
     * Set when a drag or a cancelled gesture should throw the recording away; endRecord reads it
     * and then resets it.
     */
    private boolean isCancel = false;
    private String mCurrentFilePath;

    /**
     * Threshold in pixels for a single move event, applied to both the x change and the y change.
     */
    private static final int DISTANCE_Y_CANCEL = 10;

    private AnimatorSet set;
    /**
     * True from ACTION_DOWN until a drag, cancel, release or failed start; the delayed start task
     * only records while it is still true.
     */
    private boolean isReady = false;
    /**
     * Only used for postDelayed; it is created on the main thread, so the delayed start task runs
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Counts elapsed time on its own thread, adding 0.1 every 100 ms while Constants.isRecording
     * holds, so a 1.5 s recording ends near 1.5. The loop exits once endRecord clears the flag.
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
    private HttpManager httpManager;

    @Override
    public void onCreate() {
        super.onCreate();
        httpManager = HttpManager.getInstance();
        isStarted = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Top-left gravity makes x and y plain pixel offsets from the screen corner, which the
        // drag code adds to.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Touches outside the button go to the apps beneath it, and the window never takes key
        // focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.float_view_width);
        // Height reuses the width dimension, so the window is square.
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.float_view_width);
        layoutParams.x = 400;
        layoutParams.y = 300;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every start command rebuilds the button window.
        showFloatingWindow();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isStarted = false;
        if (windowManager != null && view != null) {
            windowManager.removeView(view);
        }
    }

    private void showFloatingWindow() {
        // Remove the old button first so that a second start command does not leave two overlays.
        if (windowManager != null && view != null) {
            windowManager.removeView(view);
        }
        // From Android M the window is only added when overlay permission is granted; without it,
        // nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                showFloatingWindowReal();
            }
        } else {
            showFloatingWindowReal();
        }
    }


    private void showFloatingWindowReal() {
        view = new RelativeLayout(getApplicationContext());
        mSpeakIV = new ImageView(getApplicationContext());
        mSpeakIV.setImageResource(R.drawable.speak_normal);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.addView(mSpeakIV, params);
        windowManager.addView(view, layoutParams);
        view.setOnTouchListener(new FloatingOnTouchListener());
        SPUtils.put(getApplicationContext(), "float_turn_off", 1);
    }


    /**
     * Keeps the last raw touch position, so each move event shifts the window by the change since
     * the previous event.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    isReady = true;
                    Log.i("applog", "ACTION_DOWN");
                    // Recording starts only if the finger is still down and has not dragged after
                    // 500 ms; a release or drag before then clears isReady, and the task does
                    // nothing.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isReady && !Constants.isRecording) {
                                // The saved group id is later the push target, so a press with no
                                // group is dropped with a toast.
                                String groupId = SPUtils.getString(getApplicationContext(), "group", "");
                                if (TextUtils.isEmpty(groupId)) {
                                    isReady = false;
                                    NormeraAppState.getInstance().showToast("当前没有任何频道被监听");
                                    return;
                                }
                                NormeraAppState.getInstance().showToast("开始录音");
                                // Set before the counting thread starts below, so that its loop
                                // runs.
                                Constants.isRecording = true;
                                String path = Environment.getExternalStorageDirectory() + "/normera";
                                // Names the file from the current time to the second, so two
                                // recordings started in the same second share a path.
                                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".amr";
                                File file = new File(path, fileName);

                                mCurrentFilePath = file.getAbsolutePath();
                                try {
                                    mMediaRecorder = new MediaRecorder();
                                    mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                    mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                                    mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                                    mMediaRecorder.setOutputFile(file.getAbsolutePath());

                                    // prepare must come before start. Any failure during setup
                                    // rolls back the flags and releases the recorder, so the next
                                    // press can try again.
                                    mMediaRecorder.prepare();
                                    mMediaRecorder.start();

                                    if (MediaManager.isPlaying()) {
                                        MediaManager.stopPlay();
                                    }

                                    mTime = 0;

                                    new Thread(mGetVoiceLevelRunnable).start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Constants.isRecording = false;
                                    isReady = false;
                                    if (mMediaRecorder != null) {
                                        mMediaRecorder.release();
                                        mMediaRecorder = null;
                                    }
                                    return;
                                }

                                mSpeakIV.setImageResource(R.drawable.speak_press);
                                // Grows the button to 1.3 times its size over one second while
                                // recording is live.
                                set = new AnimatorSet();
                                ObjectAnimator scalex = ObjectAnimator.ofFloat(mSpeakIV, View.SCALE_X, 1f, 1.3f);
                                ObjectAnimator scaley = ObjectAnimator.ofFloat(mSpeakIV, View.SCALE_Y, 1f, 1.3f);
                                set.playTogether(
                                        scalex,
                                        scaley
                                );
                                set.setInterpolator(new DecelerateInterpolator());
                                set.setDuration(1000);
                                set.start();
                            }
                        }
                    }, 500);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Ending the grow animation jumps it to its final scale before the window
                    // moves.
                    if (set != null) {
                        set.end();
                    }
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    // Example: a move of 12 px on either axis cancels, but one of exactly 10 px
                    // does not. Because x and y are reset on each event, only a single jump larger
                    // than 10 px counts.
                    if (wantToCancel(movedX, movedY)) {
                        isCancel = true;
                        isReady = false;
                    }
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // Reached after a drag, cancel, missing group or failed start. A drag during
                    // recording has already set isCancel, so endRecord deletes the file, and
                    // returning true consumes the release.
                    if (!isReady) {
                        if (Constants.isRecording && mMediaRecorder != null) {
                            endRecord();
                        }
                        Constants.isRecording = false;
                        isCancel = false;
                        mTime = 0;
                        return true;
                    }
                    isReady = false;
                    // If the finger lifts before the 500 ms task has run, there is no recorder yet
                    // and endRecord copes through its catch; clearing isReady above keeps the
                    // pending task from starting one.
                    endRecord();
                    if (set != null) {
                        // Finishes the grow animation, then shrinks the button from 1.3 back to
                        // 1.0 over one second.
                        set.end();
                        ObjectAnimator scalex = ObjectAnimator.ofFloat(mSpeakIV, View.SCALE_X, 1.3f, 1.0f);
                        ObjectAnimator scaley = ObjectAnimator.ofFloat(mSpeakIV, View.SCALE_Y, 1.3f, 1.0f);
                        set.playTogether(
                                scalex,
                                scaley
                        );
                        set.setInterpolator(new DecelerateInterpolator());
                        set.setDuration(1000);
                        set.start();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isReady = false;
                    // A cancelled gesture always discards a recording in progress.
                    if (Constants.isRecording && mMediaRecorder != null) {
                        isCancel = true;
                        endRecord();
                    }
                    isCancel = false;
                    if (set != null) {
                        set.end();
                        ObjectAnimator scalex = ObjectAnimator.ofFloat(mSpeakIV, View.SCALE_X, 1.3f, 1.0f);
                        ObjectAnimator scaley = ObjectAnimator.ofFloat(mSpeakIV, View.SCALE_Y, 1.3f, 1.0f);
                        set.playTogether(
                                scalex,
                                scaley
                        );
                        set.setInterpolator(new DecelerateInterpolator());
                        set.setDuration(1000);
                        set.start();
                    }
                    break;
            }

            return false;
        }
    }

    /**
     * True when either change is larger than DISTANCE_Y_CANCEL in size; for example (3, -11)
     * returns true and (10, 10) returns false.
     */
    private boolean wantToCancel(int x, int y) {
        if (x < -DISTANCE_Y_CANCEL || x > DISTANCE_Y_CANCEL) {
            return true;
        }
        if (y < -DISTANCE_Y_CANCEL || y > DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }

    /**
     * Stops and frees the recorder and clears Constants.isRecording so the counting thread ends.
     * It then keeps or deletes the file according to isCancel and the counted time.
     */
    private void endRecord() {
        try {
            // stop throws when the recorder is null or has captured nothing. The catch releases it
            // and puts a fresh recorder in its place, so reset and release below have an object to
            // work on.
            mMediaRecorder.stop();
        } catch (Exception e) {
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
            }
            mMediaRecorder = null;
            mMediaRecorder = new MediaRecorder();
        }

        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        Constants.isRecording = false;

        // Cancelled recordings are deleted whatever their length.
        if (isCancel) {
            if (mCurrentFilePath != null) {
                File f = new File(mCurrentFilePath);
                f.delete();
                mCurrentFilePath = null;
            }
            mTime = 0;
        } else {
            // Examples by mTime: 0.3 deletes the file silently, 0.8 shows the too-short toast and
            // deletes it, and 1.2 uploads it.
            if (!TextUtils.isEmpty(mCurrentFilePath) && mTime > 0.5f) {
                if (mTime < 1) {
                    NormeraAppState.getInstance().showToast("录音时间过短");
                    if (mCurrentFilePath != null) {
                        File f = new File(mCurrentFilePath);
                        f.delete();
                        mCurrentFilePath = null;
                    }
                } else {
                    NormeraAppState.getInstance().showToast("结束录音");
                    uploadFileRequest();
                }
            } else if (mCurrentFilePath != null) {
                File f = new File(mCurrentFilePath);
                f.delete();
                mCurrentFilePath = null;
            }
        }
        // Every path returns the button to the idle image.
        mSpeakIV.setImageResource(R.drawable.speak_normal);
        isCancel = false;
    }

    /**
     * Sends the clip only when mTime is at least one second; shorter files are deleted.
     */
    private void uploadFileRequest() {
        if (mTime < 1) {
            if (mCurrentFilePath != null) {
                File f = new File(mCurrentFilePath);
                f.delete();
                mCurrentFilePath = null;
            }
        } else {
            // Path and duration are copied now because the callbacks run later, after a new press
            // may have replaced mCurrentFilePath and mTime.
            final String filePath = mCurrentFilePath;
            final float time = mTime;
            List<String> list = new ArrayList<>();
            list.add(mCurrentFilePath);
            UploadAudioServiceRequest request = new UploadAudioServiceRequest(list, new HttpOnNextListener<List<UploadResulte>>() {
                @Override
                public void onNext(List<UploadResulte> result) {
                    if (result != null) {
                        if (time < 1) {
                            if (mCurrentFilePath != null) {
                                File f = new File(mCurrentFilePath);
                                f.delete();
                                mCurrentFilePath = null;
                            }
                        } else {
                            // The first result must carry a file id; the push request below sends
                            // that id together with the local path and the duration.
                            if (result.size() <= 0 || TextUtils.isEmpty(result.get(0).getFileId())) {
                                NormeraAppState.getInstance().showToast("语音文件上传失败");
                                return;
                            }
                            // The push is only sent while MqttService.getMqttConfig().isConnect()
                            // is true; otherwise a failure toast appears and the file is kept.
                            if (MqttService.getMqttConfig().isConnect()) {
                                String groupid = SPUtils.getString(getApplicationContext(), "group", "");
                                // The duration is sent as the float's text, so 1.5 becomes "1.5".
                                PushGroupMessageRequest request = new PushGroupMessageRequest(groupid, result.get(0).getFileId(), "1", filePath, time + "", new HttpOnNextListener() {
                                    @Override
                                    public void onNext(Object result) {
                                        if (result != null) {
                                            NormeraAppState.getInstance().showToast("语音发送成功");
                                        }
                                    }
                                }, FloatingService.this);
                                httpManager.doHttpDeal(request);
                                // Clears the shared fields only if they still point at this clip,
                                // so a newer recording is left untouched.
                                if (filePath.equals(mCurrentFilePath)) {
                                    mCurrentFilePath = null;
                                    mTime = 0;
                                }
                            } else {
                                NormeraAppState.getInstance().showToast("语音发送失败");
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Upload errors only show a toast; the local file stays.
                    NormeraAppState.getInstance().showToast("语音文件上传失败");
                }
            }, this);
            httpManager.doHttpDeal(request);
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
