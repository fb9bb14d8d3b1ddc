/*
 * Plays back a recorded file through the NetClient REC calls, drawing decoded frames into a
 * VideoView and optionally feeding the recording's audio to an AudioPlay. StartPlay first stops
 * any current playback, then opens the file and, on a nonzero handle, starts the update thread,
 * whose updateView copies each ready frame into the VideoDraw buffer. Each render calls
 * onDrawVideo, which also reports the play position and the end of playback to the RecPlayListener
 * about once a second. The play handle is shared by these paths and guarded by lockHandle, with
 * zero meaning no file is open. Click and double-click events from the view are forwarded to the
 * listener.
 */
package net.renvonia.common.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.renvonia.gviewer.NetClient;

public class RecPlay extends UpdateThread implements AudioPlay.AudioReader,VideoView.VViewListener
{
	/**
	 * Guards mPlayHandle across StartPlay, StopPlay, updateView and the audio read callback.
	 */
	private Object lockHandle = new Object();
	private long mPlayHandle = 0;
	
	/**
	 * Time of the last redraw request, used by updateView to force a redraw at least once per
	 * second.
	 */
	private long mInvalidateTime = 0;
	/**
	 * Time of the last listener report in onDrawVideo; StartPlay resets it so the first report
	 * comes about a second after playback starts.
	 */
	private long mUpdateTime = 0;
	
	private Context mContext = null;
	private VideoView mVideoView = null;
	private VideoDraw mVideoDraw = null;
	private AudioPlay mAudioPlay = null;

	private RecPlayListener mPlayListener = null;
	
	private String mRecFile;
	
	public RecPlay(Context context,String sFile){
		mContext = context;
		mRecFile = sFile;
	}
	
	public void setVideoView(VideoView view){
		mVideoView = view;
		mVideoView.setVideoListener(this);
	}

	public void setPlayerListener(RecPlayListener listener){
		mPlayListener = listener;
	}
	
	public boolean StartPlay()
	{
		// Closing any open handle first keeps at most one file open per instance, so calling
		// StartPlay twice reopens the file.
		StopPlay();
		if(mVideoDraw==null)
		{
			mVideoDraw=new VideoDraw();
			// The VideoDraw is created once and reused across restarts.
			mVideoDraw.setVideoView(mVideoView);
		}
		boolean ret=false;
		
		mUpdateTime = System.currentTimeMillis();
		synchronized (lockHandle)
		{
			mPlayHandle=NetClient.RECOpenFile(mRecFile);
			NetClient.RECPlay(mPlayHandle);
			if(mPlayHandle!=0)
			{
				mVideoDraw.postInvalidate();
				ret=true;
			}
		}
		
		if(ret){
			startUpdateThread();
		}
		
		return ret;
	}
	
	public boolean StopPlay()
	{
		boolean ret=false;
		synchronized (lockHandle)
		{
			if (mPlayHandle != 0)
			{
				NetClient.RECStop(mPlayHandle);
				NetClient.RECCloseFile(mPlayHandle);

				mPlayHandle = 0;
				// mVideoDraw is non-null here because a nonzero handle is only set after StartPlay
				// creates it; clearing the buffer and redrawing blanks the view.
				mVideoDraw.resetVideoBuf();
				mVideoDraw.postInvalidate();
				
				ret = true;
				stopSound();
			
				stopUpdateThread();
			}
		}
		return ret;
	}
	
	public boolean isViewing()
	{
		boolean ret=false;
		synchronized (lockHandle)
		{
			if(mPlayHandle!=0)
				ret=true;
		}
		return ret;
	}
	
	@Override
	protected void updateView(){
		synchronized (lockHandle)
		{
			if(mPlayHandle!=0)
			{
				boolean isPostInvalidate=false;
				
				int wh[] = new int[2];
				// A zero return means a frame was copied into the VideoDraw pixel buffer;
				// otherwise wh may hold the frame size, such as 1280 by 720, and the buffer is
				// resized to that so later frames fit.
				int ret = NetClient.RECGetPlayImage(mPlayHandle, mVideoDraw.getVideoRgbLength(), mVideoDraw.getVideoPixel(), wh, mVideoDraw.getVideoRgbFormat());
				if (ret == 0)
				{
					mVideoDraw.setVideoBmpValid(true);
					mVideoDraw.postInvalidate();
					isPostInvalidate = true;
				}
				else
				{
					if (wh[0] > 0 && wh[1] > 0)
					{
						mVideoDraw.initVideoBuf(wh[0], wh[1]);
					}
				}
				
				// Without new frames, a redraw is still posted once more than 1000 ms pass: last
				// redraw at 5000 ms and no frame until 6001 ms gives one redraw, and the timer
				// restarts.
				if(isPostInvalidate)
					mInvalidateTime = System.currentTimeMillis();
				else if(System.currentTimeMillis()-mInvalidateTime>1000)
				{
					mVideoDraw.postInvalidate();
					mInvalidateTime = System.currentTimeMillis();
				}
			}
		}
	}
	
	public boolean isSounding()
	{
		return (mPlayHandle!=0)
				&&mAudioPlay!=null;
	}
	
	public void playSound()
	{
		if((mPlayHandle!=0)&&mAudioPlay==null)
		{
			mAudioPlay=new AudioPlay();
			// On failure the field is cleared, so isSounding reports false and a later playSound
			// can try again.
			if(!mAudioPlay.playSound(this))
			{
				mAudioPlay=null;
			}
		}
	}
	
	public void stopSound()
	{
		if(mAudioPlay!=null)
		{
			mAudioPlay.stopSound();
			mAudioPlay=null;
		}
	}
	
	public void setPlayTime(int nTime)
	{
		// Seconds are converted to milliseconds, so 90 becomes 90000.
		NetClient.RECSetPlayTime(mPlayHandle, nTime * 1000);
	}
	
	public void pause(boolean isPause)
	{
		NetClient.RECPause(mPlayHandle, isPause?1:0);
	}
	
	public boolean savePngFile(String fileName)
	{
		return (NetClient.RECCaptureBMP(mPlayHandle,fileName)==0);
	}
	
	@Override
    public int onReadWavData(byte[] wavBuf, int wavLen) {
		synchronized (lockHandle)
		{
			// Holding the lock keeps StopPlay from closing the handle during a read; the count
			// NetClient reports is returned unchanged.
			int nReadLen = NetClient.RECGetWavData(mPlayHandle, wavBuf, wavLen);
			return nReadLen;
		}
    }
	
	@Override
	public void onDrawVideo(Canvas canvas, int canvasWidth, int canvasHeight, Paint paint){
		if(mVideoDraw!=null)
			mVideoDraw.onDrawVideo(canvas, canvasWidth, canvasHeight, paint);
		
		// Throttled to about once per second, with a position of 125400 ms reported as 125; a
		// return of 0 from RECIsPlayEnd fires onEndPlay.
		if(System.currentTimeMillis() - mUpdateTime>=1000){
			if(mPlayListener!=null){
				long msTime = NetClient.RECGetPlayTime(mPlayHandle);
				mPlayListener.onUpdatePlay(msTime/1000);

				if(NetClient.RECIsPlayEnd(mPlayHandle)==0){
					mPlayListener.onEndPlay();
				}
			}
			
			mUpdateTime = System.currentTimeMillis();
		}
	};
	
	public interface RecPlayListener{
		public void onUpdatePlay(long time);
		public void onEndPlay();
		public void onClick(VideoView view,int channel);
		public void onDbClick(VideoView view,int channel);
	}
	
	@Override
	public void onClick(VideoView view,int channel){
		if(mPlayListener!=null)
			mPlayListener.onClick(view, channel);
	}
	
	@Override
	public void onDbClick(VideoView view,int channel){
		if(mPlayListener!=null)
			mPlayListener.onDbClick(view, channel);
	}
	
	@Override
	public void onMoveLeft(VideoView view,int channel){}
	
	@Override
	public void onMoveRight(VideoView view,int channel){}
	
	@Override
	public void onMoveUp(VideoView view,int channel){}
	
	@Override
	public void onMoveStop(VideoView view,int channel){}
	
	@Override
	public void onMoveDown(VideoView view,int channel){}
}
