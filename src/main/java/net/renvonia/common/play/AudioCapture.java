/*
 * Records audio on a background thread and passes each block to a listener, with a reference count
 * so several users can share one recorder. startCapture opens a MyAudioRecord and starts
 * AudioRecordThread. That thread polls the recorder and calls the listener. stopCapture releases
 * the recorder only when the last user stops. lockRecord keeps a read from overlapping the
 * recorder's release.
 */
package net.renvonia.common.play;

public class AudioCapture {
	private Object lockRecord = new Object();
	private AudioRecordThread mRecordThread = null;
	private MyAudioRecord mAudioRecord = null;
	private AudioCaptureListener mCaptureListener = null;
	private int mSamplePerSec = 0;
	
	/**
	 * Number of startCapture calls not yet matched by stopCapture.
	 */
	private long mRefCount = 0; 
	public AudioCapture(int nSamplePerSec){
		this.mSamplePerSec = nSamplePerSec;
	}
	public synchronized void SetCaptureListener(AudioCaptureListener listener) {
		this.mCaptureListener = listener;
	}
	/**
	 * startRecord opens a device only when none is open, so a second caller gets false even though
	 * recording continues.
	 */
	public synchronized boolean startCapture(){
		this.mRefCount++;
		return startRecord();
	}
	public synchronized boolean stopCapture(){
		this.mRefCount--;
		if (this.mRefCount == 0) {
			stopRecord();
		}
		return true;
	}
	
	public void setCalAmplitude(boolean bCal){
		if(this.mAudioRecord!=null){
			this.mAudioRecord.setCalAmplitude(bCal);
		}
	}
	
	public synchronized int GetAmplitude(){
		if(this.mAudioRecord!=null){
			return this.mAudioRecord.GetAmplitude();
		}
		return 0;
	}
	
	/**
	 * On failure the recorder is discarded so a later call can retry. The poll thread is started
	 * only on success.
	 */
	public synchronized boolean startRecord()  {  
		boolean ret = false;
		if(this.mAudioRecord==null){
			this.mAudioRecord = new MyAudioRecord();
			this.mAudioRecord.setFormat(1, this.mSamplePerSec);
			ret = this.mAudioRecord.startRecord();
			if(ret){
				startRecordThread();
			} else {
				this.mAudioRecord.stopRecord();
				this.mAudioRecord = null;
			}
		}
		return ret;
    }
	/**
	 * The recorder is released under lockRecord, so a read already in progress on the poll thread
	 * finishes first, and later reads see null.
	 */
	public synchronized void stopRecord()	{
		if(this.mAudioRecord!=null){
			stopRecordThread();
			synchronized(lockRecord){
				this.mAudioRecord.stopRecord();
				this.mAudioRecord = null;
			}
		}
    }
	private void startRecordThread() {
		if (mRecordThread == null) {
			mRecordThread = new AudioRecordThread();
			mRecordThread.start();
		}
	}
	private void stopRecordThread() { 
		if (mRecordThread != null) {
			Thread dummy = mRecordThread;
			mRecordThread.setExit(true);
			// The field is cleared before the interrupt so startRecordThread can create a fresh
			// thread while the old one winds down.
			mRecordThread = null; 
			dummy.interrupt();  
		}
	}
	class AudioRecordThread extends Thread {
		private boolean isExit = false;
		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
		public void run() {
			int nBuffSize = 320;
			byte[] audiodata = new byte[nBuffSize];// 定义缓冲
			byte[] bs = new byte[nBuffSize];
			while (!isExit) {
				try {
					Thread.sleep(10);
					int nReadLen = 0;
					synchronized(lockRecord){
						if(mAudioRecord!=null){
							nReadLen = mAudioRecord.readAudioData(audiodata, nBuffSize);
						}
					}
					// The listener runs outside lockRecord, so a slow handler cannot delay the
					// release in stopRecord.
					if (nReadLen > 0) {
						if(mCaptureListener!=null){
							mCaptureListener.onCaptureData(audiodata, nReadLen);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			isExit = true;
		}
	}
	//此方法是在另一个线程中执行,并非UI主线程
	public interface AudioCaptureListener {
		public int onCaptureData(byte[] audioData, int dataLength);
	}
}
