/*
 * Wraps an AudioRecord on the microphone at 16-bit PCM: setFormat chooses channels and rate before
 * startRecord opens and starts it, readAudioData pulls bytes and, while setCalAmplitude is on,
 * keeps the loudest sample of the last read for GetAmplitude, and stopRecord releases the
 * recorder.
 */
package net.renvonia.common.play;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records 16-bit PCM from the microphone for AudioCapture, and on request measures the loudest
 * sample of each read (GetAmplitude).
 */
public class MyAudioRecord {

	private AudioRecord mAudioRecord = null;
	private int mChannels = 1;
	private int mSamplePerSec = 8000;
	private boolean mCalAmplitude = false;
	private int mAmplitude = 0;

	public void setFormat(int channels, int samplePerSec) {
		if (channels > 0) {
			mChannels = channels;
		}
		if (samplePerSec > 0) {
			mSamplePerSec = samplePerSec;
		}
	}

	public boolean startRecord() {
		// A second start while recording does nothing and reports success.
		if (mAudioRecord != null) {
			return true;
		}
		int channelConfig = mChannels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
		int minBuf = AudioRecord.getMinBufferSize(mSamplePerSec, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		if (minBuf <= 0) {
			// Fallback when the platform gives no size is 0.2 s of sound, e.g. 8000*1*2/5 = 3200
			// bytes; the recorder gets twice that.
			minBuf = mSamplePerSec * mChannels * 2 / 5;
		}
		try {
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSamplePerSec, channelConfig,
					AudioFormat.ENCODING_PCM_16BIT, minBuf * 2);
			// A recorder not in STATE_INITIALIZED is released and cleared, so a later startRecord
			// tries afresh.
			if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				mAudioRecord.release();
				mAudioRecord = null;
				return false;
			}
			mAudioRecord.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
			if (mAudioRecord != null) {
				mAudioRecord.release();
			}
			mAudioRecord = null;
			return false;
		}
		return true;
	}

	public void stopRecord() {
		if (mAudioRecord != null) {
			try {
				mAudioRecord.stop();
			} catch (Exception e) {
			}
			mAudioRecord.release();
			mAudioRecord = null;
		}
		mAmplitude = 0;
	}

	/**
	 * Reads up to len bytes; returns the number read, or 0 when not recording.
	 */
	public int readAudioData(byte[] data, int len) {
		if (mAudioRecord == null) {
			return 0;
		}
		int nRead = mAudioRecord.read(data, 0, len);
		if (nRead > 0 && mCalAmplitude) {
			int max = 0;
			for (int i = 0; i + 1 < nRead; i += 2) {
				// Each pair of bytes is one little-endian signed sample; an odd trailing byte is
				// skipped by the i + 1 < nRead bound.
				int sample = Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8)));
				if (sample > max) {
					max = sample;
				}
			}
			mAmplitude = max;
		}
		// Negative codes from read are reported as 0 bytes.
		return nRead > 0 ? nRead : 0;
	}

	public void setCalAmplitude(boolean bCal) {
		mCalAmplitude = bCal;
		if (!bCal) {
			mAmplitude = 0;
		}
	}

	public int GetAmplitude() {
		return mAmplitude;
	}
}
