/*
 * Shows and plays one channel's live stream: setViewInfo picks device and channel, StartAV opens a
 * stream handle through NetClient, the inherited update thread calls updateView each tick to copy
 * the newest frame into the VideoDraw, and an AudioPlay pulls sound through onReadWavData.
 * lockHandle is held around the handle in frame fetches, sound reads, snapshots, recording and
 * closing, so none runs while StopAV closes it. The first frame after a start is reported once to
 * PlayListener.onBeginPlay on the view's thread. VideoView touches are passed on to the listener,
 * and onDrawVideo paints the frame with the channel name and a no-video note on top.
 */
package net.renvonia.common.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import com.renvonia.gviewer.NetClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Live view of one channel of a vehicle: opens the real-time stream through NetClient, pulls
 * frames on the update thread into a VideoDraw, plays its sound on request, saves snapshots
 * and records. The view shows the channel name, and "无视频" while no frame has come.
 */
public class RealPlay extends UpdateThread implements AudioPlay.AudioReader, VideoView.VViewListener {

	private Object lockHandle = new Object();
	/**
	 * Handle from RPOpenRealView; 0 means no stream is open.
	 */
	private long mRealHandle = 0;
	/**
	 * Time of the last redraw request, used to repaint at least once a second while frames are not
	 * coming.
	 */
	private long mInvalidateTime = 0;

	private Context mContext = null;
	private VideoView mVideoView = null;
	private VideoDraw mVideoDraw = new VideoDraw();
	private AudioPlay mAudioPlay = null;
	private PlayListener mPlayListener = null;

	private String mDevIdno = "";
	private String mDevName = "";
	private int mChannel = 0;
	private String mChnName = "";

	/**
	 * Set by the first frame after a start, so onBeginPlay fires once per StartAV.
	 */
	private boolean mIsBeginPlay = false;
	private boolean mIsRecording = false;

	public RealPlay(Context context) {
		mContext = context;
	}

	public void setVideoView(VideoView view) {
		mVideoView = view;
		mVideoView.setVideoListener(this);
		// The view tags its gesture callbacks with this channel.
		mVideoView.setChannel(mChannel);
		mVideoDraw.setVideoView(view);
	}

	public void setPlayerListener(PlayListener listener) {
		mPlayListener = listener;
	}

	public void setViewInfo(String devIdno, String devName, int channel, String chnName) {
		mDevIdno = devIdno;
		mDevName = devName;
		mChannel = channel;
		mChnName = chnName;
		if (mVideoView != null) {
			mVideoView.setChannel(channel);
			mVideoView.postInvalidate();
		}
	}

	public void setVideoBmpExtend(boolean extend) {
		mVideoDraw.setVideoBmpExtend(extend);
	}

	public void setHorizontalExtend(boolean extend) {
		mVideoDraw.setHorizontalExtend(extend);
	}

	/**
	 * Opens the stream of the channel set by setViewInfo; sound starts at once when isAudio is
	 * set. A stream already open is closed first.
	 */
	public boolean StartAV(boolean isAudio, boolean isVideo) {
		// Closing first means a repeated call drops the old handle and opens the channel set now.
		StopAV();
		boolean ret = false;
		synchronized (lockHandle) {
			mRealHandle = NetClient.RPOpenRealView(mDevIdno, mChannel, 1);
			if (mRealHandle != 0) {
				NetClient.RPStartRealView(mRealHandle);
				// Cleared so the first frame of this stream fires onBeginPlay again.
				mIsBeginPlay = false;
				mVideoDraw.resetVideoBuf();
				mVideoDraw.postInvalidate();
				ret = true;
			}
		}
		if (ret) {
			if (isVideo) {
				startUpdateThread();
			}
			if (isAudio) {
				playSound();
			}
		}
		return ret;
	}

	public boolean StopAV() {
		boolean ret = false;
		// Update thread and sound are stopped before the lock is taken: AudioPlay.stopSound waits
		// up to 500 ms for its thread, whose reads take lockHandle through onReadWavData, so
		// holding the lock here would stall that wait.
		stopUpdateThread();
		stopSound();
		synchronized (lockHandle) {
			if (mRealHandle != 0) {
				// A recording is stopped before the stream it writes from is closed.
				if (mIsRecording) {
					NetClient.RPStopRecord(mRealHandle);
					mIsRecording = false;
				}
				NetClient.RPStopRealView(mRealHandle);
				NetClient.RPCloseRealView(mRealHandle);
				mRealHandle = 0;
				ret = true;
			}
			mIsBeginPlay = false;
			mVideoDraw.resetVideoBuf();
			mVideoDraw.postInvalidate();
		}
		return ret;
	}

	public boolean isViewing() {
		synchronized (lockHandle) {
			return mRealHandle != 0;
		}
	}

	@Override
	protected void updateView() {
		boolean begin = false;
		synchronized (lockHandle) {
			if (mRealHandle == 0) {
				return;
			}
			boolean isPostInvalidate = false;
			int wh[] = new int[2];
			int ret = NetClient.RPGetRealImage(mRealHandle, mVideoDraw.getVideoRgbLength(), mVideoDraw.getVideoPixel(),
					wh, mVideoDraw.getVideoRgbFormat());
			// A result of 0 means the frame was copied into the draw buffer and is ready to show.
			if (ret == 0) {
				mVideoDraw.setVideoBmpValid(true);
				mVideoDraw.postInvalidate();
				isPostInvalidate = true;
				if (!mIsBeginPlay) {
					mIsBeginPlay = true;
					begin = true;
				}
			} else if (wh[0] > 0 && wh[1] > 0) {
				// the frame is of another size: the next fetch gets a buffer of that size
				mVideoDraw.initVideoBuf(wh[0], wh[1]);
			}
			if (isPostInvalidate) {
				mInvalidateTime = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - mInvalidateTime > 1000) {
				mVideoDraw.postInvalidate();
				mInvalidateTime = System.currentTimeMillis();
			}
		}
		// The listener is called outside the lock and posted to the view's thread, as updateView
		// runs on the background thread.
		if (begin && mVideoView != null) {
			mVideoView.post(new Runnable() {
				@Override
				public void run() {
					if (mPlayListener != null) {
						mPlayListener.onBeginPlay();
					}
				}
			});
		}
	}

	/**
	 * True while a stream is open and an AudioPlay started successfully.
	 */
	public boolean isSounding() {
		return (mRealHandle != 0) && mAudioPlay != null;
	}

	public void playSound() {
		// Sound needs an open stream; an AudioPlay that fails to start is dropped, so a later call
		// tries again.
		if ((mRealHandle != 0) && mAudioPlay == null) {
			mAudioPlay = new AudioPlay();
			if (!mAudioPlay.playSound(this)) {
				mAudioPlay = null;
			}
		}
	}

	public void stopSound() {
		if (mAudioPlay != null) {
			mAudioPlay.stopSound();
			mAudioPlay = null;
		}
	}

	/**
	 * Saves the current picture as a PNG under <external storage>/normera/video, named by device,
	 * channel and time.
	 */
	public boolean savePngFile() {
		synchronized (lockHandle) {
			if (mRealHandle == 0) {
				return false;
			}
			File dir = getSaveDir();
			// The channel is shown 1-based: channel 0 gives a name like
			// <idno>_CH1_<yyyyMMddHHmmss>.png.
			String name = mDevIdno + "_CH" + (mChannel + 1) + "_"
					+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
			return NetClient.RPCaptureBMP(mRealHandle, new File(dir, name).getAbsolutePath()) == 0;
		}
	}

	/**
	 * Records the stream into <external storage>/normera/video until stopRecord or StopAV.
	 */
	public boolean startRecord() {
		synchronized (lockHandle) {
			if (mRealHandle == 0 || mIsRecording) {
				return false;
			}
			// A 0 result from RPStartRecord counts as success.
			mIsRecording = NetClient.RPStartRecord(mRealHandle, getSaveDir().getAbsolutePath()) == 0;
			return mIsRecording;
		}
	}

	public boolean stopRecord() {
		synchronized (lockHandle) {
			if (mRealHandle == 0 || !mIsRecording) {
				return false;
			}
			NetClient.RPStopRecord(mRealHandle);
			mIsRecording = false;
			return true;
		}
	}

	public boolean isRecording() {
		return mIsRecording;
	}

	private File getSaveDir() {
		File dir = new File(new File(Environment.getExternalStorageDirectory(), "normera"), "video");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	@Override
	public int onReadWavData(byte[] wavBuf, int wavLen) {
		// Same lock as StopAV, so the handle cannot be closed during a read.
		synchronized (lockHandle) {
			if (mRealHandle == 0) {
				return 0;
			}
			// The byte count from NetClient goes straight to AudioPlay, which sleeps 20 ms and
			// retries on 0 or less.
			return NetClient.RPGetWavData(mRealHandle, wavBuf, wavLen);
		}
	}

	@Override
	public void onDrawVideo(Canvas canvas, int canvasWidth, int canvasHeight, Paint paint) {
		mVideoDraw.onDrawVideo(canvas, canvasWidth, canvasHeight, paint);
		paint.setColor(Color.WHITE);
		// Text is a sixteenth of the view height, at least 12 px: a 480 px view gets 30 px.
		paint.setTextSize(Math.max(12, canvasHeight / 16));
		if (mChnName != null && mChnName.length() > 0) {
			canvas.drawText(mChnName, 8, paint.getTextSize() + 4, paint);
		}
		// The note shows only while a stream is open but no frame is valid, so a stopped view
		// stays plain black.
		if (mRealHandle != 0 && !mVideoDraw.isVideoBmpValid()) {
			String text = "无视频";
			float w = paint.measureText(text);
			canvas.drawText(text, (canvasWidth - w) / 2, canvasHeight / 2, paint);
		}
	}

	@Override
	public void onClick(VideoView view, int channel) {
		if (mPlayListener != null)
			mPlayListener.onClick(view, channel);
	}

	@Override
	public void onDbClick(VideoView view, int channel) {
		if (mPlayListener != null)
			mPlayListener.onDbClick(view, channel);
	}

	@Override
	public void onMoveLeft(VideoView view, int channel) {
		if (mPlayListener != null)
			mPlayListener.onMoveLeft(view, channel);
	}

	@Override
	public void onMoveRight(VideoView view, int channel) {
		if (mPlayListener != null)
			mPlayListener.onMoveRight(view, channel);
	}

	/**
	 * Vertical flings and the fling stop are not passed on.
	 */
	@Override
	public void onMoveUp(VideoView view, int channel) {
	}

	@Override
	public void onMoveDown(VideoView view, int channel) {
	}

	@Override
	public void onMoveStop(VideoView view, int channel) {
	}

	/**
	 * onBeginPlay is posted to the view's thread; the click, double-click and horizontal fling
	 * callbacks come from VideoView's touch handling.
	 */
	public interface PlayListener {
		public void onBeginPlay();

		public void onClick(VideoView view, int channel);

		public void onDbClick(VideoView view, int channel);

		public void onPtzCtrl(VideoView view, int action);

		public void onMoveLeft(VideoView view, int channel);

		public void onMoveRight(VideoView view, int channel);
	}
}
