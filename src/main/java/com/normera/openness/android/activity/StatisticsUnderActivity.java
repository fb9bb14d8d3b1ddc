/*
 * Hosts a day and a month attendance statistics fragment under two header tabs and switches
 * between them. onCreate recovers each fragment by tag after recreation, or creates it from the
 * day_date and month_date extras, then shows the month one when month_date is non-empty and the
 * day one otherwise. mCurrentFragment records which fragment is visible: addFragment sets it for
 * the first display, and switchFragment reads it to hide the old one on each tab click.
 * translateTab slides the indicator image under the chosen tab.
 */
package com.normera.openness.android.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.fragment.StatisticsDayFragment;
import com.normera.openness.android.fragment.StatisticsMonthFragment;
import com.normera.openness.android.utils.StatusBarUtil;

/**
 * 考勤统计 天、月的切换的界面
 */

public class StatisticsUnderActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTabTV1, mTabTV2; //头部点击切换时间
    private ImageView mTabIV;
    private View lineOne, lineTwo;
    private ImageView mBackIV;
    /**
     * switchFragment hides mCurrentFragment, so it has to be set before the first tab click;
     * onCreate sets it through addFragment.
     */
    private Fragment mCurrentFragment, mMonthFragment, mDayFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_under);
        StatusBarUtil.setImmersiveStatusBar(this, false);
        mTabTV1 = (TextView) findViewById(R.id.select_tab1);
        mTabTV1.setOnClickListener(this);
        mTabTV2 = (TextView) findViewById(R.id.select_tab2);
        mTabTV2.setOnClickListener(this);
        mTabIV = (ImageView) findViewById(R.id.tab_image);
        lineOne = findViewById(R.id.line_one);
        lineTwo = findViewById(R.id.line_two);
        mBackIV = (ImageView) findViewById(R.id.back_image);
        mBackIV.setOnClickListener(this);
        String date = getIntent().getStringExtra("day_date");
        String month_date = getIntent().getStringExtra("month_date");
        // Looking fragments up by tag reuses the instances the fragment manager restores after
        // recreation, so no second copy gets added.
        mDayFragment = getSupportFragmentManager().findFragmentByTag("day");
        if (mDayFragment == null) {
            mDayFragment = StatisticsDayFragment.getInstance("", date);
        }
        mMonthFragment = getSupportFragmentManager().findFragmentByTag("month");
        if (mMonthFragment == null) {
            mMonthFragment = StatisticsMonthFragment.getInstance("", month_date);
        }
        // An empty or missing month_date opens the day view; any other value opens the month view
        // and styles the second tab as selected.
        if (TextUtils.isEmpty(month_date)) {
            //天
            addFragment(mDayFragment, "day");
        } else {
            //月
            addFragment(mMonthFragment, "month");
            mTabTV2.setTextColor(getResources().getColor(R.color.white));
            lineOne.setVisibility(View.GONE);
            mTabTV1.setTextColor(0xffa3a3a3);
            lineTwo.setVisibility(View.VISIBLE);
            // Posting delays the indicator move until the tab has been laid out, because getX only
            // reports the tab's real position after layout.
            mTabTV2.post(new Runnable() {
                @Override
                public void run() {
                    translateTab(mTabTV2);
                }
            });
        }
    }

    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment not being shown is hidden if it is already attached, which matters when
        // both were restored after recreation.
        Fragment other = fragment == mDayFragment ? mMonthFragment : mDayFragment;
        if (other.isAdded()) {
            transaction.hide(other);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // Added with its tag so findFragmentByTag in onCreate can find it again.
            transaction.add(R.id.frame_layout, fragment, tag);
        }
        transaction.commit();
        mCurrentFragment = fragment;
    }

    private void switchFragment(Fragment to, String tag) {
        // Tapping the tab that is already showing leaves the fragments alone, though onClick still
        // reapplies the indicator and colours.
        if (to != mCurrentFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                //隐藏当前fragment,添加要显示的
                transaction.hide(mCurrentFragment).add(R.id.frame_layout, to, tag).commit();
            } else {
                //隐藏当前fragment,显示要显示的
                transaction.hide(mCurrentFragment).show(to).commit();
            }
            mCurrentFragment = to;
        }
    }

    /**
     * 移动图片标题
     */
    private void translateTab(TextView tabTV) {
        //指示灯目标位置
        float targetX = tabTV.getX();
        //当前位置
        float currentX = mTabIV.getTranslationX();
        // Starting from the current translation rather than zero lets the indicator slide from
        // wherever it sits; the 300 ms decelerating move ends at the tab's x position.
        ObjectAnimator oa = ObjectAnimator.ofFloat(mTabIV, View.TRANSLATION_X, currentX, targetX);
        oa.setDuration(300);
        oa.setInterpolator(new DecelerateInterpolator());
        oa.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_image:
                //activity返回按钮
                finish();
                break;
            case R.id.select_tab1:
                //选中天
                switchFragment(mDayFragment, "day");
                // Each tab click switches the fragment, moves the indicator and swaps the text
                // colour and underline of both tabs to match.
                translateTab(mTabTV1);
                mTabTV1.setTextColor(getResources().getColor(R.color.white));
                lineOne.setVisibility(View.VISIBLE);
                lineTwo.setVisibility(View.GONE);
                mTabTV2.setTextColor(0xffa3a3a3);
                break;
            case R.id.select_tab2:
                //选中月
                switchFragment(mMonthFragment, "month");
                translateTab(mTabTV2);
                mTabTV2.setTextColor(getResources().getColor(R.color.white));
                mTabTV1.setTextColor(0xffa3a3a3);
                lineOne.setVisibility(View.GONE);
                lineTwo.setVisibility(View.VISIBLE);
                break;
        }
    }
}
