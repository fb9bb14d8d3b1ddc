package net.renvonia.common.play;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.nio.ByteBuffer;

/**
 * Holds one decoded video frame (RGB565, two bytes a pixel) and draws it onto a VideoView's
 * canvas: stretched over the whole view when extended, otherwise kept in proportion and centred.
 */
public class VideoDraw {

	/** Pixel format asked of the decoder: RGB565. */
	public static final int VIDEO_RGB_565 = 0;
	private static final int BYTES_PER_PIXEL = 2;

	private Object lockBuf = new Object();
	private VideoView mVideoView = null;
	private byte[] mVideoPixel = null;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private Bitmap mVideoBmp = null;
	private boolean mVideoBmpValid = false;
	private boolean mVideoBmpExtend = false;
	private boolean mHorizontalExtend = false;

	public VideoDraw() {
		initVideoBuf(352, 288);
	}

	public void setVideoView(VideoView view) {
		mVideoView = view;
	}

	public void postInvalidate() {
		if (mVideoView != null) {
			mVideoView.postInvalidate();
		}
	}

	/**
	 * Sizes the frame buffer for width x height, dropping the frame held so far.
	 */
	public void initVideoBuf(int width, int height) {
		synchronized (lockBuf) {
			mVideoWidth = width;
			mVideoHeight = height;
			mVideoPixel = new byte[width * height * BYTES_PER_PIXEL];
			mVideoBmp = null;
			mVideoBmpValid = false;
		}
	}

	/**
	 * Forgets the frame, so the view goes back to black.
	 */
	public void resetVideoBuf() {
		synchronized (lockBuf) {
			mVideoBmpValid = false;
		}
	}

	public int getVideoRgbLength() {
		return mVideoPixel.length;
	}

	public byte[] getVideoPixel() {
		return mVideoPixel;
	}

	public int getVideoRgbFormat() {
		return VIDEO_RGB_565;
	}

	public void setVideoBmpValid(boolean valid) {
		synchronized (lockBuf) {
			mVideoBmpValid = valid;
		}
	}

	public boolean isVideoBmpValid() {
		return mVideoBmpValid;
	}

	public void setVideoBmpExtend(boolean extend) {
		mVideoBmpExtend = extend;
	}

	public void setHorizontalExtend(boolean extend) {
		mHorizontalExtend = extend;
	}

	public void onDrawVideo(Canvas canvas, int canvasWidth, int canvasHeight, Paint paint) {
		canvas.drawColor(Color.BLACK);
		synchronized (lockBuf) {
			if (!mVideoBmpValid || mVideoWidth <= 0 || mVideoHeight <= 0) {
				return;
			}
			if (mVideoBmp == null) {
				mVideoBmp = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Bitmap.Config.RGB_565);
			}
			mVideoBmp.copyPixelsFromBuffer(ByteBuffer.wrap(mVideoPixel));

			Rect dst;
			if (mVideoBmpExtend) {
				dst = new Rect(0, 0, canvasWidth, canvasHeight);
			} else if (mHorizontalExtend) {
				// full width, height in proportion, centred vertically
				int h = canvasWidth * mVideoHeight / mVideoWidth;
				int top = (canvasHeight - h) / 2;
				dst = new Rect(0, top, canvasWidth, top + h);
			} else {
				float scale = Math.min((float) canvasWidth / mVideoWidth, (float) canvasHeight / mVideoHeight);
				int w = (int) (mVideoWidth * scale);
				int h = (int) (mVideoHeight * scale);
				int left = (canvasWidth - w) / 2;
				int top = (canvasHeight - h) / 2;
				dst = new Rect(left, top, left + w, top + h);
			}
			canvas.drawBitmap(mVideoBmp, null, dst, paint);
		}
	}
}
