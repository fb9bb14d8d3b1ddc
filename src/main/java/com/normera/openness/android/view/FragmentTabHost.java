/*
 * Runs bottom-navigation tabs, each bound to a Fragment instance, keeping its own tab list,
 * current index and indicator clicks instead of using TabHost's switching. setup must run before
 * addTab, which uses the tab bar and context that setup stores. A selection goes through
 * setCurrentTab and then onTabChanged, which notifies the listener and, only while attached, runs
 * doTabChanged's single fragment transaction. Selections made before attachment are handled by a
 * post from onAttachedToWindow. mOwnFragments and mLastFragment decide which fragments this host
 * may hide or show.
 */
package com.normera.openness.android.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * 底部导航用的 TabHost，每个标签对应一个 Fragment 实例（而不是 Fragment 类）。
 * <p>
 * 标签由本控件自己管理：addTab 把标签视图放进标签栏 TabWidget(android:id/tabs)，点击标签视图选中该标签；
 * 当前标签（getCurrentTab / setCurrentTab）按本控件的标签列表计算，不经过 TabHost 自己的标签切换。
 * <p>
 * 标签切换时先通知外部的 OnTabChangeListener，再处理 Fragment：选中标签的 Fragment
 * 若还没有被添加（例如没有 ViewPager 等其他人管理它），就加到容器 containerId 中并显示，
 * 同时隐藏上一个由本控件添加的 Fragment；已由别处添加的 Fragment 交给它的管理者，不做改动。
 */
public class FragmentTabHost extends TabHost {

    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    /**
     * Fragments this host added itself; only these are hidden or shown by it, and others are left
     * to whoever added them.
     */
    private final ArrayList<Fragment> mOwnFragments = new ArrayList<Fragment>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private TabWidget mTabWidget;
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    private int mCurrentTab = -1;
    private Fragment mLastFragment;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; fragment transactions run only in
     * that span.
     */
    private boolean mAttached;

    static final class TabInfo {
        final String tag;
        final Fragment fragment;

        TabInfo(String tag, Fragment fragment) {
            this.tag = tag;
            this.fragment = fragment;
        }
    }

    /**
     * 标签页的内容用空视图占位，真正的内容是 Fragment
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            // Zero-size placeholder, because TabHost needs content for each TabSpec while the real
            // content is the fragment.
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public FragmentTabHost(Context context) {
        super(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param containerId 放 Fragment 的容器 id
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        // Must come before super.setup(), which needs views with the ids tabs and tabcontent to
        // exist.
        ensureHierarchy(context);
        super.setup();
        mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
        mTabWidget.setStripEnabled(false);
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
    }

    /**
     * 布局中没有 TabWidget(android:id/tabs) 时自动建立标签栏和（占位用的）标签内容区
     */
    private void ensureHierarchy(Context context) {
        if (findViewById(android.R.id.tabs) == null) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            addView(ll, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            TabWidget tw = new TabWidget(context);
            tw.setId(android.R.id.tabs);
            tw.setOrientation(TabWidget.HORIZONTAL);
            ll.addView(tw, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));

            FrameLayout fl = new FrameLayout(context);
            fl.setId(android.R.id.tabcontent);
            ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        // Kept here and not passed to TabHost, so only this class's onTabChanged notifies it, with
        // the selected tab's tag.
        mOnTabChangeListener = l;
    }

    @Override
    public TabWidget getTabWidget() {
        return mTabWidget;
    }

    /**
     * 添加标签，第一个标签添加后即被选中
     *
     * @param tabSpec  标签
     * @param fragment 该标签对应的 Fragment 实例
     * @param args     给 Fragment 的参数，可为 null
     */
    public void addTab(TabHost.TabSpec tabSpec, Fragment fragment, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(mContext));
        // args is applied only to a fragment that is not yet added; for an added one it is
        // ignored.
        if (args != null && !fragment.isAdded()) {
            fragment.setArguments(args);
        }
        // Position the new tab will take, captured so the click listener selects this tab even
        // after more tabs are added.
        final int index = mTabs.size();
        View indicator = takeIndicator(tabSpec);
        if (indicator != null) {
            // Set after the indicator is in the bar, so it replaces any click listener placed on
            // it there and clicks go through this class's setCurrentTab.
            indicator.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                }
            });
        }
        mTabs.add(new TabInfo(tabSpec.getTag(), fragment));
        if (mCurrentTab == -1) {
            setCurrentTab(0);
        }
    }

    /**
     * 取出标签的视图并放进标签栏。TabSpec 不公开它的标签视图，只有 TabHost.addTab 会交出它：
     * 设备上 TabHost.addTab 把它放进 TabWidget，Robolectric 的 ShadowTabHost 则把它直接加到
     * TabHost 下面（带着 TabHost 的布局参数）；后一种情况这里把它移到 TabWidget 中，两处结果相同。
     */
    private View takeIndicator(TabHost.TabSpec tabSpec) {
        // Child counts taken before super.addTab show where it put the indicator: a new child in
        // the bar, or a new direct child of the host.
        int inBar = mTabWidget.getChildCount();
        int inHost = getChildCount();
        super.addTab(tabSpec);
        if (mTabWidget.getChildCount() > inBar) {
            return mTabWidget.getChildAt(mTabWidget.getChildCount() - 1);
        }
        if (getChildCount() > inHost) {
            View indicator = getChildAt(getChildCount() - 1);
            removeView(indicator);
            // 与 TabWidget 给没有布局参数的标签视图的一样：平分标签栏的宽度
            indicator.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
            mTabWidget.addView(indicator);
            return indicator;
        }
        return null;
    }

    @Override
    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * 选中标签：标签栏中该标签视图置为选中，并通知 OnTabChangeListener
     */
    @Override
    public void setCurrentTab(int index) {
        // Out-of-range indexes and reselecting the current tab are ignored, so neither a listener
        // call nor a transaction happens for them.
        if (index < 0 || index >= mTabs.size() || index == mCurrentTab) {
            return;
        }
        mCurrentTab = index;
        mTabWidget.setCurrentTab(index);
        onTabChanged(mTabs.get(index).tag);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        // 等本轮布局完成后再处理当前标签，先让其他管理者（如 ViewPager）添加它们的 Fragment
        post(new Runnable() {
            @Override
            public void run() {
                doTabChanged();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    private void onTabChanged(String tabId) {
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
        // When detached, the fragment switch waits for the post in onAttachedToWindow, which
        // handles whatever tab is current at that point.
        if (mAttached) {
            doTabChanged();
        }
    }

    private void doTabChanged() {
        // Also reached from the post, so the guards are checked again: the view may have been
        // detached or the manager destroyed since.
        if (!mAttached || mFragmentManager == null || mFragmentManager.isDestroyed()) {
            return;
        }
        int index = getCurrentTab();
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        TabInfo newTab = mTabs.get(index);
        // Same fragment as last time, for example the post after reattaching: nothing to do.
        if (newTab.fragment == mLastFragment) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Example: going from owned fragment A to fragment B added by a ViewPager hides A and
        // leaves B alone; going back shows A without hiding B.
        if (mLastFragment != null && mOwnFragments.contains(mLastFragment)) {
            ft.hide(mLastFragment);
        }
        // A fragment that nobody has added yet goes into containerId under the tab tag and becomes
        // owned by this host.
        if (!newTab.fragment.isAdded()) {
            ft.add(mContainerId, newTab.fragment, newTab.tag);
            mOwnFragments.add(newTab.fragment);
        } else if (mOwnFragments.contains(newTab.fragment)) {
            ft.show(newTab.fragment);
        }
        mLastFragment = newTab.fragment;
        ft.commitAllowingStateLoss();
    }
}
