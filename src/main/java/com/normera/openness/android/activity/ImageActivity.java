/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the launching intent,
 * starting at the requested index and keeping a "n/total" label and a dot indicator in step with
 * the selected page. The gesture code routes drags, double taps and pinches to the ImageViewTouch
 * on the current page, but only on a view handed to setupOnTouchListeners. mOnScale is true while
 * a pinch is in progress and stays true until 300 ms after it ends, which keeps drag handling from
 * competing with scaling. mOnPagerScoll, when true, keeps the events from both detectors.
 */
package com.normera.openness.android.activity;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.ImageDetailAdapter;
import com.normera.openness.android.view.ImageViewTouch;
import com.normera.openness.android.view.Xcircleindicator;

import java.util.ArrayList;

public class ImageActivity extends BaseActivity {
    private ViewPager imageView;
    private TextView textView;
    private ArrayList<String> urls;
    /**
     * Zero-based index of the page to open, read from the "current" extra and defaulting to the
     * first image.
     */
    private int current=0;
    private ImageDetailAdapter adapter;
    private Xcircleindicator mIndicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The full-screen flag is applied before super.onCreate and setContentView, so the window
        // is set up without the status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        imageView = (ViewPager) findViewById(R.id.image);
        textView = (TextView) findViewById(R.id.image_text);
        mIndicator= (Xcircleindicator) findViewById(R.id.image_detail_indicator);
        // Expects an ArrayList of strings under "imageuri"; the cast is unchecked, so only the
        // list type itself is verified at runtime.
        urls = (ArrayList<String>) getIntent().getSerializableExtra("imageuri");
        current =getIntent().getIntExtra("current",0);
        // A missing or empty list finishes the activity without ever creating the adapter or the
        // page listener.
        if(urls !=null&&urls.size()>0) {
            adapter=new ImageDetailAdapter(urls, this);
            imageView.setAdapter(adapter);
            // The label is one-based: opening at current = 2 with 5 URLs shows "3/5".
            textView.setText((current+1) + "/" + urls.size());
            imageView.setCurrentItem(current);
            mIndicator.setPageTotalCount(urls.size());
            mIndicator.setCurrentPage(current);
            imageView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Refreshed each time a page settles, using the same one-based format, so
                    // position 0 of 4 shows "1/4".
                    textView.setText((position+1) + "/" + urls.size());
                    mIndicator.setCurrentPage(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }else {
            finish();
        }
    }
    /**
     * Looks up the view for the pager's current position through the adapter; every caller below
     * treats a null result as nothing to act on. It relies on the adapter created in onCreate.
     */
    private ImageViewTouch getCurrentImageView() {
        return adapter.getView(imageView.getCurrentItem());
    }

    /**
     * mOnScale runs from onScaleBegin until 300 ms after onScaleEnd; mOnPagerScoll, when true,
     * stops both detectors from seeing events.
     */
    private boolean mOnScale = false, mOnPagerScoll = false;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    private void setupOnTouchListeners(View rootView) {
        // The ScaleGestureDetector is created only on API level 5 (Eclair) and above, matching the
        // same version check where it is used in the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            mScaleGestureDetector = new ScaleGestureDetector(this, new MyOnScaleGestureListener());
        }

        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        View.OnTouchListener rootListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Drag, tap and double-tap detection is skipped during a pinch, so a two-finger
                // gesture is not also read as a pan.
                if (!mOnScale && !mOnPagerScoll)
                    try {
                        mGestureDetector.onTouchEvent(event);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR && !mOnPagerScoll) {
                    try {
                        mScaleGestureDetector.onTouchEvent(event);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                // After the detectors have seen the event, the raw event also goes to the current
                // image view itself, but never during a pinch.
                ImageViewTouch imageView = getCurrentImageView();
                if (imageView != null) {
                    if (!mOnScale) {
                        if (imageView.mBitmapDisplayed.getBitmap() != null) {
                            Matrix ma = imageView.getImageViewMatrix();
                            // Maps the bitmap bounds through the view matrix to get its on-screen
                            // rectangle. The 0.1 px margin keeps rounding from counting an exact
                            // fit as overflow. Example: a 1000 px wide bitmap at scale 1.5,
                            // centred in a 1080 px view, spans -210 to 1290, so both edges
                            // overflow and the event is withheld.
                            RectF r = new RectF(0, 0, imageView.mBitmapDisplayed.getBitmap().getWidth(), imageView.mBitmapDisplayed.getBitmap().getHeight());
                            ma.mapRect(r);
                            // Only pass the touch on when the image does not overflow both horizontal edges
                            if (r.right > imageView.getWidth() + 0.1 && r.left < -0.1) {
                            } else {
                                try {
                                    imageView.onTouchEvent(event);
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                imageView.onTouchEvent(event);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Always consumes the event so that the root view keeps receiving the rest of the
                // gesture.
                return true;
            }
        };
        rootView.setOnTouchListener(rootListener);
    }
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mOnScale) {
                ImageViewTouch imageView = getCurrentImageView();
                if (imageView != null) {
                    // Scroll distances are previous minus current position, so they are negated to
                    // move the image the same way as the finger; center(true, true) follows each
                    // pan step.
                    imageView.panBy(-distanceX, -distanceY);
                    imageView.center(true, true);

                }
            }

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            ImageViewTouch imageView = getCurrentImageView();
            if (imageView != null) {
                // When mBaseZoom is under 1, a double tap on a scale above 2 resets to 1, and
                // otherwise zooms to 3 at the tap point. In the other case it toggles at the
                // middle of the zoom range: with min 1 and max 4 the threshold is 2.5, so scale 3
                // goes back to 1 and scale 2 zooms to 4 at the tap.
                if (imageView.mBaseZoom < 1f) {
                    if (imageView.getScale() > 2f) {
                        imageView.zoomTo(1f);
                    } else {
                        imageView.zoomToPoint(3f, e.getX(), e.getY());
                    }
                } else {
                    if (imageView.getScale() > (imageView.mMinZoom + imageView.mMaxZoom) / 2f) {
                        imageView.zoomTo(imageView.mMinZoom);
                    } else {
                        imageView.zoomToPoint(imageView.mMaxZoom, e.getX(), e.getY());
                    }
                }

            }
            return true;
        }
    }
    private class MyOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Latest pinch result, stored as the view's scale times the detector's factor;
         * currentMiddleX and currentMiddleY are the pivot passed to the zoom calls in onScaleEnd.
         */
        float currentScale;
        float currentMiddleX;
        float currentMiddleY;

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            ImageViewTouch imageView = getCurrentImageView();
            if (imageView != null) {
                // Clamps the final scale to the range from mMinZoom to mMaxZoom. An out-of-range
                // result animates back and then sets the clamped value, and an in-range one zooms
                // directly. For example, max 4 and a result of 5 animate with arguments 1.25 and 1
                // and then set scale 4.
                if (currentScale > imageView.mMaxZoom) {

                    imageView.zoomToNoCenterWithAni(currentScale / imageView.mMaxZoom, 1, currentMiddleX, currentMiddleY);
                    currentScale = imageView.mMaxZoom;
                    imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);

                } else if (currentScale < imageView.mMinZoom) {
                    imageView.zoomToNoCenterWithAni(currentScale, imageView.mMinZoom, currentMiddleX, currentMiddleY);
                    currentScale = imageView.mMinZoom;
                    imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
                } else {
                    imageView.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
                }
                imageView.center(true, true);


                // mOnScale is cleared only after 300 ms, which keeps drag handling off for touch
                // events that arrive just after the fingers lift.
                imageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOnScale = false;
                    }
                }, 300);

            }
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Set before any onScale call, so the root listener stops panning as soon as a pinch
            // is recognised.
            mOnScale = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            ImageViewTouch imageView = getCurrentImageView();
            if (imageView != null) {
                // Only records the prospective scale; nothing is applied to the view until
                // onScaleEnd. For example, scale 2 and factor 1.1 store 2.2.
                float ns = imageView.getScale() * detector.getScaleFactor();
                currentScale = ns;
            }
            return true;
        }
    }
}
