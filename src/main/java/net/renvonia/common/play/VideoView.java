/*
 * Hands the drawing and touches of a view to one VViewListener: onDraw passes the canvas, its size
 * and a shared anti-aliased paint, and a GestureDetector turns touches into tap, double tap and
 * fling callbacks tagged with the channel set by setChannel. A fling sets mIsMoving, so the
 * following up or cancel event reports onMoveStop once.
 */
package net.renvonia.common.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The surface a player draws into. Drawing is left to the VViewListener (onDrawVideo); a tap
 * reports onClick, a double tap onDbClick, a fling onMoveLeft/Right/Up/Down and the finger
 * lifting after a fling onMoveStop, each with the channel the player set.
 */
public class VideoView extends View {

	/**
	 * A fling must travel more than 50 px along its main axis to count.
	 */
	private static final int FLING_MIN_DISTANCE = 50;

	private VViewListener mVideoListener = null;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector mGestureDetector;
	private int mChannel = 0;
	private boolean mIsMoving = false;

	public VideoView(Context context) {
		super(context);
		init(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		setClickable(true);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Single taps go through performClick, which reports onClick; a confirmed single
				// tap is not part of a double tap, so a double tap does not also report a click.
				performClick();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mVideoListener != null) {
					mVideoListener.onDbClick(VideoView.this, mChannel);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Without the down event no distance can be taken, so the fling is ignored.
				if (mVideoListener == null || e1 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// The larger of dx and dy picks the axis: dx = 120, dy = 30 is a right fling; dx =
				// -40, dy = 20 is horizontal but too short, so nothing fires and mIsMoving stays
				// unset.
				if (Math.abs(dx) >= Math.abs(dy)) {
					if (dx > FLING_MIN_DISTANCE) {
						mVideoListener.onMoveRight(VideoView.this, mChannel);
						mIsMoving = true;
					} else if (dx < -FLING_MIN_DISTANCE) {
						mVideoListener.onMoveLeft(VideoView.this, mChannel);
						mIsMoving = true;
					}
				} else {
					if (dy > FLING_MIN_DISTANCE) {
						mVideoListener.onMoveDown(VideoView.this, mChannel);
						mIsMoving = true;
					} else if (dy < -FLING_MIN_DISTANCE) {
						mVideoListener.onMoveUp(VideoView.this, mChannel);
						mIsMoving = true;
					}
				}
				return true;
			}
		});
	}

	public void setVideoListener(VViewListener listener) {
		mVideoListener = listener;
	}

	public void setChannel(int channel) {
		mChannel = channel;
	}

	public int getChannel() {
		return mChannel;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mVideoListener != null) {
			mVideoListener.onDrawVideo(canvas, getWidth(), getHeight(), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector first; the fling is reported on ACTION_UP, so mIsMoving
		// is already set when the check below sees that same event.
		mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mIsMoving) {
			mIsMoving = false;
			if (mVideoListener != null) {
				mVideoListener.onMoveStop(this, mChannel);
			}
		}
		// Returning true for every event keeps this view receiving the whole gesture.
		return true;
	}

	@Override
	public boolean performClick() {
		// super.performClick runs any OnClickListener set on the view before the listener hears
		// onClick.
		boolean ret = super.performClick();
		if (mVideoListener != null) {
			mVideoListener.onClick(this, mChannel);
		}
		return ret;
	}

	public interface VViewListener {
		public void onDrawVideo(Canvas canvas, int canvasWidth, int canvasHeight, Paint paint);

		public void onClick(VideoView view, int channel);

		public void onDbClick(VideoView view, int channel);

		public void onMoveLeft(VideoView view, int channel);

		public void onMoveRight(VideoView view, int channel);

		public void onMoveUp(VideoView view, int channel);

		public void onMoveDown(VideoView view, int channel);

		public void onMoveStop(VideoView view, int channel);
	}
}
