/*
 * Stand-in for the SwipeToLoadLayout pull-to-refresh / load-more layout (not served by any
 * registry): a small working ViewGroup with the members the screens call.
 *
 * Children: the target (the child with id "swipe_target", looked up by name, or else the child
 * that is neither header nor footer), a refresh header above it and a load-more footer below it,
 * both out of sight until pulled in. A header or footer is set with setRefreshHeaderView /
 * setLoadMoreFooterView, or given in the layout with id "swipe_refresh_header" /
 * "swipe_load_more_footer".
 *
 * Pulling the target down while it is at its top (pulling up while it is at its bottom) moves
 * it by half the finger's way; let go past the header's (footer's) height, it stays there and
 * onRefresh (onLoadMore) is called, otherwise it goes back. setRefreshing(true) and
 * setLoadingMore(true) do the same as a completed pull; setRefreshing(false) and
 * setLoadingMore(false) put the target back.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {

    private static final int DEFAULT_TRIGGER_DP = 64;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private boolean mRefreshing = false;
    private boolean mLoadingMore = false;

    // how far the target is moved: > 0 down (header shown), < 0 up (footer shown)
    private int mOffset = 0;

    private final int mTouchSlop;
    private float mDownY;
    private float mDragStartY;
    private boolean mDragging = false;
    // 1 while pulling down, -1 while pulling up
    private int mDragDirection = 0;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshHeaderView(View view) {
        if (mHeaderView != null && mHeaderView != view) {
            removeView(mHeaderView);
        }
        mHeaderView = view;
        if (view != null && view.getParent() != this) {
            addView(view);
        }
    }

    public void setLoadMoreFooterView(View view) {
        if (mFooterView != null && mFooterView != view) {
            removeView(mFooterView);
        }
        mFooterView = view;
        if (view != null && view.getParent() != this) {
            addView(view);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (mRefreshing || mLoadingMore) {
                return;
            }
            mRefreshing = true;
            setOffset(triggerHeight(mHeaderView));
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
        } else if (mRefreshing) {
            mRefreshing = false;
            setOffset(0);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (mRefreshing || mLoadingMore) {
                return;
            }
            mLoadingMore = true;
            setOffset(-triggerHeight(mFooterView));
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
        } else if (mLoadingMore) {
            mLoadingMore = false;
            setOffset(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int headerId = idNamed("swipe_refresh_header");
        int footerId = idNamed("swipe_load_more_footer");
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (headerId != 0 && child.getId() == headerId) {
                mHeaderView = child;
            } else if (footerId != 0 && child.getId() == footerId) {
                mFooterView = child;
            }
        }
    }

    private int idNamed(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    private View target() {
        if (mTargetView == null || mTargetView.getParent() != this) {
            mTargetView = null;
            int targetId = idNamed("swipe_target");
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child == mHeaderView || child == mFooterView) {
                    continue;
                }
                if (targetId != 0 && child.getId() == targetId) {
                    mTargetView = child;
                    break;
                }
                if (mTargetView == null) {
                    mTargetView = child;
                }
            }
        }
        return mTargetView;
    }

    private int triggerHeight(View view) {
        if (view != null && view.getMeasuredHeight() > 0) {
            return view.getMeasuredHeight();
        }
        return (int) (DEFAULT_TRIGGER_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * In this stub the target jumps to the new offset on the next layout pass, unlike
     * SwipeToLoadLayout, which scrolls it there with an animation.
     */
    private void setOffset(int offset) {
        if (mOffset != offset) {
            mOffset = offset;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View target = target();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            if (child == target) {
                height = child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        int bottom = getMeasuredHeight() - getPaddingBottom() + mOffset;
        View target = target();
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(),
                    left + mHeaderView.getMeasuredWidth(), top);
        }
        if (mFooterView != null) {
            mFooterView.layout(left, bottom, left + mFooterView.getMeasuredWidth(),
                    bottom + mFooterView.getMeasuredHeight());
        }
    }

    private boolean canRefresh() {
        View target = target();
        return mRefreshListener != null && target != null && !target.canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        View target = target();
        return mLoadMoreListener != null && target != null && !target.canScrollVertically(1);
    }

    private void startDragIfPulled(float y) {
        if (mDragging || mRefreshing || mLoadingMore) {
            return;
        }
        float dy = y - mDownY;
        if (dy > mTouchSlop && canRefresh()) {
            mDragging = true;
            mDragDirection = 1;
            mDragStartY = mDownY + mTouchSlop;
        } else if (dy < -mTouchSlop && canLoadMore()) {
            mDragging = true;
            mDragDirection = -1;
            mDragStartY = mDownY - mTouchSlop;
        }
    }

    private void release() {
        mDragging = false;
        if (mDragDirection > 0 && mOffset >= triggerHeight(mHeaderView)) {
            setRefreshing(true);
        } else if (mDragDirection < 0 && -mOffset >= triggerHeight(mFooterView)) {
            setLoadingMore(true);
        } else {
            setOffset(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                if (mDragging) {
                    // the target follows the finger at half its speed
                    int offset = (int) ((ev.getY() - mDragStartY) / 2);
                    // This stub only moves the views, unlike SwipeToLoadLayout, which also calls
                    // the SwipeTrigger and SwipeRefreshTrigger (or SwipeLoadMoreTrigger) callbacks
                    // on a header or footer that implements them. Those callbacks never reach a
                    // header here.
                    setOffset(mDragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    release();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
