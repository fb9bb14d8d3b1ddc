/*
 * Shows an image that callers zoom and pan for full-size viewing; the view reads no touches
 * itself, and callers drive panBy, center and the zoom methods. The displayed matrix is the
 * fit-to-view base matrix, then the user matrix mSuppMatrix, then a temporary animation scale, and
 * every change ends in apply, which hands that product to the ImageView. A new drawable resets the
 * user matrix and refits, while a layout change refits but keeps the user zoom and pan.
 */
package com.normera.openness.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片控件（查看大图用）。
 * 显示矩阵 = 适配控件的基础矩阵(mBaseMatrix) + 用户缩放/平移矩阵(mSuppMatrix)；
 * getScale() 是用户缩放倍数，1 表示图片刚好适配控件。
 */
public class ImageViewTouch extends ImageView {

    /**
     * 当前显示的位图（非位图图片时为 null）
     */
    public final DisplayedBitmap mBitmapDisplayed = new DisplayedBitmap();
    /**
     * 图片适配控件时的缩放比，小于 1 表示原图比控件大
     */
    public float mBaseZoom = 1f;
    public float mMinZoom = 1f;
    /**
     * Upper bound applied by zoomTo; the no-center zoom methods do not check it.
     */
    public float mMaxZoom = 3f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    private final float[] mValues = new float[9];

    // 回弹动画中额外叠加的缩放及其中心
    private float mAniScale = 1f;
    private float mAniX, mAniY;
    private ValueAnimator mAnimator;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to control how the image is drawn.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造函数中调用时字段尚未初始化
        if (mBitmapDisplayed == null) {
            return;
        }
        mBitmapDisplayed.setBitmap(drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null);
        // A new image starts at user scale 1, fitted to the view.
        mSuppMatrix.reset();
        setupBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change refits the base matrix; user zoom and pan are kept as they are.
        if (changed) {
            setupBaseMatrix();
        }
    }

    /**
     * 按控件大小等比缩放并居中显示图片
     */
    private void setupBaseMatrix() {
        Drawable d = getDrawable();
        float vw = getWidth();
        float vh = getHeight();
        // Without a view size or an intrinsic size there is nothing to fit, so the matrices wait
        // for a later layout.
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // Example: a 2160x1440 image in a 1080x1920 view gives min(0.5, 1.33) = 0.5, a 1080x720
        // image moved down by 600 to centre it.
        float scale = Math.min(vw / dw, vh / dh);
        mBaseZoom = scale;
        mBaseMatrix.reset();
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        apply();
    }

    /**
     * 当前显示用的矩阵（含回弹动画中的缩放）
     */
    public Matrix getImageViewMatrix() {
        // Returns the same Matrix object each time, overwritten on the next call.
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        if (mAniScale != 1f) {
            // Applied last, around (mAniX, mAniY), so it scales what is already on screen.
            mDisplayMatrix.postScale(mAniScale, mAniScale, mAniX, mAniY);
        }
        return mDisplayMatrix;
    }

    /**
     * 用户缩放倍数
     */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // Reads only the user matrix, so 1 means fit-to-view and the animation scale is not
        // included.
        return mValues[Matrix.MSCALE_X];
    }

    public void panBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        apply();
    }

    /**
     * 图片小于控件时居中；大于控件时不留空边
     */
    public void center(boolean horizontal, boolean vertical) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Bounds come from the base and user matrices only, not the animation scale.
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mSuppMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            int viewHeight = getHeight();
            if (rect.height() < viewHeight) {
                // Example: view height 1000 and an image 600 tall with its top at 100 give deltaY
                // = 200 - 100 = 100, centring it.
                deltaY = (viewHeight - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (rect.width() < viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
        apply();
    }

    /**
     * 以控件中心缩放到 scale 倍（不超过 mMaxZoom）并居中
     */
    public void zoomTo(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    private void zoomTo(float scale, float centerX, float centerY) {
        if (scale > mMaxZoom) {
            scale = mMaxZoom;
        }
        // Post-multiplying by the ratio reaches the target: at scale 2, zoomTo(3) applies 1.5.
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, centerX, centerY);
        apply();
        // Centring after the zoom closes gaps the zoom may have opened at the edges.
        center(true, true);
    }

    /**
     * 把 (x, y) 处移到控件中心后缩放到 scale 倍
     */
    public void zoomToPoint(float scale, float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Panning first puts the point at the centre, so scaling about the centre keeps it there
        // before center may shift it.
        panBy(cx - x, cy - y);
        zoomTo(scale, cx, cy);
    }

    /**
     * 以 (centerX, centerY) 为中心缩放到 scale 倍并显示，不居中
     */
    public void zoomToNoCenter(float scale, float centerX, float centerY) {
        zoomToNoCenterValue(scale, centerX, centerY);
        apply();
    }

    /**
     * 只把缩放倍数改为 scale（以 (centerX, centerY) 为中心），不刷新显示；用于回弹动画进行时
     */
    public void zoomToNoCenterValue(float scale, float centerX, float centerY) {
        float delta = scale / getScale();
        // Without apply the screen stays unchanged until the next apply, such as an animation
        // frame.
        mSuppMatrix.postScale(delta, delta, centerX, centerY);
    }

    /**
     * 回弹动画：在当前显示上叠加的缩放由 fromScale 渐变到 toScale（300 毫秒），中心为 (centerX, centerY)
     */
    public void zoomToNoCenterWithAni(float fromScale, float toScale, float centerX, float centerY) {
        if (mAnimator != null) {
            // Cancelling a running animator runs its end listener, which resets mAniScale to 1, so
            // the new values are set only after the cancel.
            mAnimator.cancel();
        }
        mAniX = centerX;
        mAniY = centerY;
        mAniScale = fromScale;
        mAnimator = ValueAnimator.ofFloat(fromScale, toScale);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAniScale = (Float) animation.getAnimatedValue();
                apply();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the overlay is dropped and the display rests on mSuppMatrix alone.
                mAniScale = 1f;
                apply();
            }
        });
        mAnimator.start();
    }

    private void apply() {
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * 持有当前显示的位图
     */
    public static class DisplayedBitmap {
        private Bitmap mBitmap;

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
        }
    }
}
