/*
 * Clips the image view's drawing to the circle inscribed in the view, centred, with a radius of
 * half the shorter side; the path is rebuilt on each draw to follow size changes.
 */
package com.normera.openness.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（项目 logo）：图片按控件内切圆裁剪显示。
 */
public class RoundImageView extends ImageView {

    private final Path mRoundPath = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRoundPath.reset();
        mRoundPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restore limit the clip to the image content, so drawing after this call is not
        // clipped.
        int save = canvas.save();
        canvas.clipPath(mRoundPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
