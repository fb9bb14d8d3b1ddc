/*
 * Crops a picture for a UCrop-style caller. onCreate decodes the image at EXTRA_INPUT_URI and
 * shows it in a CropView; if it can't be read, a toast is shown and the page closes. The user
 * drags a fixed-size square frame, which eases back inside the image on release. Confirm asks
 * CropView for the part of the original bitmap under the frame, writes it as JPEG at quality 90 to
 * EXTRA_OUTPUT_URI, and returns that Uri with RESULT_OK. A write failure shows a toast and keeps
 * the page open.
 */
package com.normera.openness.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.crop.CubicEasing;
import com.normera.openness.android.crop.UCrop;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片裁剪：拖动方形裁剪框选取区域，确定后写入目标 Uri 并返回给 UCrop 的调用方。
 */
public class ImageCropActivity extends BaseActivity implements View.OnClickListener {

    private CropView mCropView;
    private Uri mOutputUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        findViewById(R.id.back_icon).setOnClickListener(this);
        findViewById(R.id.crop_confirm).setOnClickListener(this);
        mOutputUri = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Bitmap bitmap = null;
        try {
            InputStream in = getContentResolver().openInputStream(input);
            // A thrown exception or a stream that BitmapFactory cannot decode both leave bitmap
            // null, and that case is handled below.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            NormeraAppState.getInstance().showToast("图片读取失败");
            finish();
            return;
        }
        // CropView is created only after a bitmap exists, because it sizes its image and frame
        // from it.
        mCropView = new CropView(this, bitmap);
        ((FrameLayout) findViewById(R.id.crop_container)).addView(mCropView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.crop_confirm:
                try {
                    OutputStream out = getContentResolver().openOutputStream(mOutputUri);
                    // The JPEG holds the cropped pixels at the original bitmap's resolution, not
                    // at the on-screen size.
                    mCropView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (Exception e) {
                    NormeraAppState.getInstance().showToast("图片保存失败");
                    return;
                }
                // The result carries the same Uri the caller supplied.
                Intent intent = new Intent();
                intent.putExtra(UCrop.EXTRA_OUTPUT_URI, mOutputUri);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 显示整张图片和一个可拖动的方形裁剪框；松手时框若越出图片，以缓动动画退回图片内。
     */
    static class CropView extends View {
        /**
         * Length of the settle animation in milliseconds; it is also the duration passed to
         * CubicEasing.
         */
        private static final long SETTLE_MS = 300;

        private final Bitmap bitmap;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /** 图片在视图中的位置，以及裁剪框 */
        private final RectF imageRect = new RectF();
        /**
         * Square crop frame in view coordinates; onSizeChanged sets its size, and dragging only
         * moves it, so any size change recenters it and drops the drag.
         */
        private final RectF frame = new RectF();
        /**
         * Pointer position from the previous touch event, so each move shifts the frame by the
         * change since then.
         */
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Fits the whole bitmap in the view, keeping its aspect ratio, and centers it. For
            // example, a 2000x1000 bitmap in a 1000x1000 view gets scale 0.5 and an image rect
            // from (0,250) to (1000,750). Its frame side is min(1000,500)*0.8 = 400, so the frame
            // spans 300 to 700 on both axes.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
            imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            float side = Math.min(iw, ih) * 0.8f;
            frame.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
                    imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws the bitmap scaled into imageRect, dims everything outside the frame with four
            // translucent bands (full-width top and bottom, then left and right between them), and
            // outlines the frame in white.
            canvas.drawBitmap(bitmap, null, imageRect, null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            canvas.drawRect(0, 0, getWidth(), frame.top, paint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
            canvas.drawRect(frame, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                // Returning true on down is what makes the view receive the following move and up
                // events.
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The frame may be dragged past the image edges here; settle pulls it back on
                    // release.
                    frame.offset(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    settle();
                    return true;
            }
            return super.onTouchEvent(event);
        }

        /** 框越出图片时，用三次缓动把它移回图片内 */
        private void settle() {
            // The target left is clamped between the image's left edge and its right edge minus
            // the frame width. For example, with the image spanning x 0 to 1000 and a 400-wide
            // frame dragged to left -50, the clamp gives 0, so dx is 50.
            final float startX = frame.left, startY = frame.top;
            final float dx = clamp(frame.left, imageRect.left, imageRect.right - frame.width()) - startX;
            final float dy = clamp(frame.top, imageRect.top, imageRect.bottom - frame.height()) - startY;
            // A frame already inside the image needs no animation.
            if (dx == 0 && dy == 0) {
                return;
            }
            // Each step posts itself again until SETTLE_MS has passed since start; t is capped
            // there, so the last step uses exactly the full duration.
            final long start = SystemClock.uptimeMillis();
            post(new Runnable() {
                @Override
                public void run() {
                    float t = Math.min(SETTLE_MS, SystemClock.uptimeMillis() - start);
                    frame.offsetTo(CubicEasing.easeOut(t, startX, dx, SETTLE_MS), CubicEasing.easeOut(t, startY, dy, SETTLE_MS));
                    invalidate();
                    if (t < SETTLE_MS) {
                        post(this);
                    }
                }
            });
        }

        private static float clamp(float value, float min, float max) {
            // Gives min when value is below min and max when above max; if max is less than min,
            // min is returned.
            return Math.max(min, Math.min(max, value));
        }

        /** 裁剪框在原图中的部分 */
        Bitmap getCroppedBitmap() {
            // One factor maps view coordinates back to bitmap pixels, which works because the
            // image keeps its aspect ratio. In the example above the scale is 2, so a frame at
            // 300..700 on both axes becomes pixels 600..1400 across and 100..900 down.
            float scale = bitmap.getWidth() / imageRect.width();
            Rect r = new Rect((int) ((frame.left - imageRect.left) * scale), (int) ((frame.top - imageRect.top) * scale),
                    (int) ((frame.right - imageRect.left) * scale), (int) ((frame.bottom - imageRect.top) * scale));
            // Cuts off any part of r lying outside the bitmap, which happens when confirm is
            // pressed while the frame still overhangs the image.
            r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        }
    }
}
