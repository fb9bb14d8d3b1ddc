/*
 * Vertical picker that draws a list of strings with one centred selected row between two lines,
 * and changes the selection by dragging or tapping. Touch input updates mSelected and the drag
 * offset mOffset, and onDraw places rows from those two values. The listener hears selecting for
 * each change during a drag or tap, and endSelect once when the touch ends or is cancelled. Row
 * height is the content height divided by five visible rows.
 */
package com.normera.openness.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * 滚轮选择器：竖直排列的文字列表，中间一行为选中项（两条横线之间，字大色深）。
 * 上下拖动时越过半行即切换选中项并回调 selecting；松手后对齐到选中项并回调 endSelect。
 * 轻点某一行直接选中该行。
 */
public class WheelView extends View {

    /**
     * 选择监听
     */
    public interface OnSelectListener {
        /**
         * 滚动停止、选中项确定时
         */
        void endSelect(WheelView view, int id, String text);

        /**
         * 滚动中选中项变化时
         */
        void selecting(WheelView view, int id, String text);
    }

    /**
     * Visible rows; both measuring and row height divide by it.
     */
    private static final int ITEM_NUMBER = 5;   //可见行数

    private ArrayList<String> mData = new ArrayList<String>();
    private int mSelected = 0;
    private float mOffset = 0;                  //拖动中的偏移，正值表示内容向下移
    /**
     * Y at touch down, used for tap detection, and at the previous event, used for drag deltas.
     */
    private float mDownY, mLastY;
    private boolean isScrolling = false;
    /**
     * Starts at 40dp, then set from the view height in onSizeChanged.
     */
    private float mUnitHeight;
    private final int mTouchSlop;

    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnSelectListener onSelectListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        mUnitHeight = 40 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mNormalPaint.setColor(0xFFA1A4B4);
        mNormalPaint.setTextSize(15 * scaledDensity);
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mSelectPaint.setColor(0xFF0E1823);
        mSelectPaint.setTextSize(18 * scaledDensity);
        mSelectPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFE5E5E5);
        mLinePaint.setStrokeWidth(density);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * 设置数据，选中第一项
     */
    public void setData(ArrayList<String> data) {
        // The caller's list is held, not copied, so later changes to it show at the next draw.
        mData = data != null ? data : new ArrayList<String>();
        mSelected = 0;
        mOffset = 0;
        invalidate();
    }

    /**
     * 更换数据并保持选中位置；原位置超出新数据时选中最后一项，并回调 endSelect
     */
    public void refreshData(ArrayList<String> data) {
        mData = data != null ? data : new ArrayList<String>();
        mOffset = 0;
        // With empty new data the old index is kept, and getSelected reports -1 until data
        // returns.
        if (mSelected > mData.size() - 1 && mData.size() > 0) {
            mSelected = mData.size() - 1;
            invalidate();
            if (onSelectListener != null) {
                onSelectListener.endSelect(this, mSelected, mData.get(mSelected));
            }
        } else {
            invalidate();
        }
    }

    public ArrayList<String> getData() {
        return mData;
    }

    /**
     * 设置默认选中项（不回调监听）
     */
    public void setDefault(int index) {
        if (index >= 0 && index < mData.size()) {
            mSelected = index;
            mOffset = 0;
            invalidate();
        }
    }

    /**
     * 选中位置，无数据时为 -1
     */
    public int getSelected() {
        return mData.isEmpty() ? -1 : mSelected;
    }

    /**
     * 选中文字，无数据时为空串
     */
    public String getSelectedText() {
        return mData.isEmpty() ? "" : mData.get(mSelected);
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for five rows of 40dp plus padding; the width has no content size of its own.
        int height = resolveSize((int) (mUnitHeight * ITEM_NUMBER) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int content = h - getPaddingTop() - getPaddingBottom();
        if (content > 0) {
            // Example: a 500px content height gives 100px rows, so the spacing follows the actual
            // view size.
            mUnitHeight = content / (float) ITEM_NUMBER;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        //选中框上下两条线
        canvas.drawLine(0, centerY - mUnitHeight / 2, getWidth(), centerY - mUnitHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mUnitHeight / 2, getWidth(), centerY + mUnitHeight / 2, mLinePaint);
        // Draws three rows on each side of the selection, one more than fits, so rows sliding in
        // during a drag are already drawn.
        int half = ITEM_NUMBER / 2 + 1;
        for (int i = mSelected - half; i <= mSelected + half; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            float y = centerY + (i - mSelected) * mUnitHeight + mOffset;
            Paint paint = Math.abs(y - centerY) < mUnitHeight / 2 ? mSelectPaint : mNormalPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on y.
            canvas.drawText(mData.get(i), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled or empty, events go to View, so no selection changes or listener calls
        // happen.
        if (!isEnabled() || mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mLastY = y;
                // True from touch down until release or cancel.
                isScrolling = true;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += y - mLastY;
                mLastY = y;
                // 越过半行切换选中项
                while (mOffset > mUnitHeight / 2 && mSelected > 0) {
                    mSelected--;
                    mOffset -= mUnitHeight;
                    notifySelecting();
                }
                while (mOffset < -mUnitHeight / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += mUnitHeight;
                    notifySelecting();
                }
                // 两端最多拉出半行
                mOffset = Math.max(-mUnitHeight / 2, Math.min(mUnitHeight / 2, mOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(y - mDownY) < mTouchSlop) {
                    // 轻点：选中点到的那一行
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Example: centre 100, rows 40px, a tap at 185 rounds 2.125 to 2, selecting
                    // the row two below the current one.
                    int index = mSelected + Math.round((y - centerY) / mUnitHeight);
                    if (index >= 0 && index < mData.size() && index != mSelected) {
                        mSelected = index;
                        notifySelecting();
                    }
                }
                // endSelect is called on each release, even when a tap or drag left the selection
                // unchanged.
                finishScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture also settles and reports, so isScrolling and the offset are
                // reset.
                finishScroll();
                break;
            default:
                break;
        }
        return true;
    }

    private void finishScroll() {
        // Resetting the offset snaps the selected row back to the centre.
        mOffset = 0;
        isScrolling = false;
        invalidate();
        if (onSelectListener != null) {
            onSelectListener.endSelect(this, mSelected, mData.get(mSelected));
        }
    }

    private void notifySelecting() {
        if (onSelectListener != null) {
            onSelectListener.selecting(this, mSelected, mData.get(mSelected));
        }
    }
}
