package net.renvonia.common.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays PCM sound pulled from an AudioReader on a thread of its own, through an AudioTrack on
 * the music stream. The format is 8000 Hz, mono, 16 bit unless setWavFormat says otherwise.
 */
public class AudioPlay {

	private Object lockPlay = new Object();
	private AudioTrack mAudioTrack = null;
	private AudioPlayThread mPlayThread = null;
	private AudioReader mAudioReader = null;

	private int mFormatTag = 1;
	private int mChannels = 1;
	private int mSamplesPerSec = 8000;
	private int mBitsPerSample = 16;

	/**
	 * The four values a decoder reports: format tag (1 = PCM), channels, samples per second and
	 * bits per sample.
	 */
	public void setWavFormat(int formatTag, int channels, int samplesPerSec, int bitsPerSample) {
		mFormatTag = formatTag;
		if (channels > 0) {
			mChannels = channels;
		}
		if (samplesPerSec > 0) {
			mSamplesPerSec = samplesPerSec;
		}
		if (bitsPerSample > 0) {
			mBitsPerSample = bitsPerSample;
		}
	}

	public boolean playSound(AudioReader reader) {
		synchronized (lockPlay) {
			if (mAudioTrack != null) {
				return true;
			}
			int channelConfig = mChannels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
			int encoding = mBitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
			int minBuf = AudioTrack.getMinBufferSize(mSamplesPerSec, channelConfig, encoding);
			if (minBuf <= 0) {
				minBuf = mSamplesPerSec * mChannels * mBitsPerSample / 8 / 5;
			}
			try {
				mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSamplesPerSec, channelConfig, encoding,
						minBuf * 2, AudioTrack.MODE_STREAM);
				mAudioTrack.play();
			} catch (Exception e) {
				e.printStackTrace();
				if (mAudioTrack != null) {
					mAudioTrack.release();
				}
				mAudioTrack = null;
				return false;
			}
			mAudioReader = reader;
			mPlayThread = new AudioPlayThread();
			mPlayThread.start();
			return true;
		}
	}

	public void stopSound() {
		AudioPlayThread thread;
		synchronized (lockPlay) {
			thread = mPlayThread;
			mPlayThread = null;
			if (thread != null) {
				thread.setExit(true);
				thread.interrupt();
			}
		}
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join(500);
			} catch (InterruptedException e) {
			}
		}
		synchronized (lockPlay) {
			if (mAudioTrack != null) {
				try {
					mAudioTrack.stop();
				} catch (Exception e) {
				}
				mAudioTrack.release();
				mAudioTrack = null;
			}
			mAudioReader = null;
		}
	}

	private class AudioPlayThread extends Thread {
		private volatile boolean isExit = false;

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}

		public void run() {
			// 40 ms of sound a read
			int bufLen = mSamplesPerSec * mChannels * mBitsPerSample / 8 / 25;
			byte[] buf = new byte[bufLen];
			while (!isExit) {
				AudioReader reader = mAudioReader;
				AudioTrack track = mAudioTrack;
				int len = 0;
				if (reader != null && track != null) {
					len = reader.onReadWavData(buf, bufLen);
				}
				if (len > 0 && !isExit) {
					track.write(buf, 0, len);
				} else {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/**
	 * Gives the player its sound: fills wavBuf with up to wavLen bytes and returns how many.
	 */
	public interface AudioReader {
		public int onReadWavData(byte[] wavBuf, int wavLen);
	}
}
