/*
 * Listens to a device channel through NetClient and plays its audio through AudioPlay. AudioPlay
 * pulls the data back through onReadWavData. Playback needs a wave format from the native side. If
 * that format is not ready when startMonitor runs, AudioPlayThread retries once a second until it
 * is. mLockAudioPlay guards the playback flags, which are shared between callers and that thread.
 * A nonzero mMonitorHandle means monitoring is active. stopMonitor stops sound before closing the
 * native handle.
 */
package net.renvonia.common.play;

import android.os.Handler;
import android.os.Message;

import com.renvonia.gviewer.NetClient;

public class Monitor implements AudioPlay.AudioReader {
	
	public final static int MSG_Monitor_STOP = 1;
    private MonitorListener mMonitorListener = null;
    public void setMonitorListener(MonitorListener listener) {
        this.mMonitorListener = listener;
    }
    /**
     * The message is posted through mHandler, so onStop runs on the thread whose looper the
     * Handler was bound to when this Monitor was created, not on the caller's thread.
     */
    public void sendStopMonitorMsg(){
        Message message = Message.obtain();
        message.what = MSG_Monitor_STOP;
        mHandler.sendMessage(message);
    }
	
	//监听句柄
	private long mMonitorHandle = 0;
	
	private AudioPlayThread mPlayThread = null;
	private Object mLockAudioPlay = new Object();
	private AudioPlay mAudioPlay = new AudioPlay();
	private boolean mIsAudioSounding = false;
	private boolean mIsAudioPlay = false;
	
	public boolean startMonitor(String devIdno, int nChannel){
		boolean ret = false;
		if(mMonitorHandle==0){
			// If the native open fails, the handle stays 0 and the method returns false.
			mMonitorHandle = NetClient.MTOpenMonitor(devIdno, nChannel, 0);
			NetClient.MTStartMonitor(mMonitorHandle);
			if(mMonitorHandle!=0){
				startAudioPlayThread();
				playSound();
				ret = true;
			}
		}
		return ret;
	}
	public boolean stopMonitor(){
		boolean ret = false;
		if(mMonitorHandle!=0){
			stopSound();
			NetClient.MTStopMonitor(mMonitorHandle);
			NetClient.MTCloseMonitor(mMonitorHandle);
			mMonitorHandle = 0;
			ret = true;
		}
		return ret;
	}
	
	protected boolean getWavFormat() {
		boolean ret = false;
		int[] format = new int[4];
		// Copies four ints from the native side into AudioPlay in order. Returns true only when
		// the native call returns 0.
		if (NetClient.MTGetWavFormat(mMonitorHandle, format) == 0) {
			mAudioPlay.setWavFormat(format[0], format[1], format[2], format[3]);
			ret = true;
		}
		return ret;
	}
	
	public void playSound(){
		if(mMonitorHandle!=0){
			synchronized (mLockAudioPlay) {
				mIsAudioPlay = true;
				mIsAudioSounding = false;
				initSound();
			}
		}
	}
	
	public void stopSound(){
		synchronized (mLockAudioPlay) {
			if(mAudioPlay!=null){
				stopAudioPlayThread();
				mAudioPlay.stopSound();
				mIsAudioPlay = false;
				mIsAudioSounding = false;
			}
		}
	}

	/**
	 * Callers hold mLockAudioPlay. If no format is available yet, mIsAudioSounding stays false, so
	 * the play thread tries again.
	 */
	public void initSound() {
		if (getWavFormat()) {
			mIsAudioSounding = true;
			mAudioPlay.playSound(this);
		}
	}

	@Override
	public int onReadWavData(byte[] pWavBuf, int nWavLen) {
		// AudioPlay calls this to pull the next block of audio from the native monitor. It returns
		// the byte count the native call gives.
		int nReadLen = NetClient.MTGetWavData(mMonitorHandle, pWavBuf, nWavLen);
		return nReadLen;
	}

	private void startAudioPlayThread() {
		if (mPlayThread == null) {
			mPlayThread = new AudioPlayThread();
			mPlayThread.start();
		}
	}

	private void stopAudioPlayThread() {
		if (mPlayThread != null) {
			Thread dummy = mPlayThread;
			mPlayThread.setExit(true);
			mPlayThread = null;
			dummy.interrupt();
		}
	}
	private class AudioPlayThread extends Thread {
		private boolean isExit = false;
		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
		public void run() {
			while (!isExit) {
				try {
					// Once a second, while playback is wanted but has not started, initSound is
					// retried.
					Thread.sleep(1000);
					synchronized (mLockAudioPlay) {
						if(mIsAudioPlay){
							if(!mIsAudioSounding){
								initSound();
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(mIsAudioSounding && isExit){
					break;
				}
			}
			isExit  = true;
		}
	}
	public boolean isMonitor(){
		boolean ret = false;
		if(mMonitorHandle!=0){
			ret = true;
		}
		return ret;
	}
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_Monitor_STOP) {
                if (mMonitorListener != null) {
                    mMonitorListener.onStop();
                }
            }
        }
    };
    public interface MonitorListener {
    	public void onStop();
    }
}
