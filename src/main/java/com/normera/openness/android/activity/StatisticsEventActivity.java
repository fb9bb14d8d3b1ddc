/*
 * Hosts a day tab and a month tab, each showing its own statistics fragment in one container, and
 * slides an indicator image under the chosen tab. onCreate picks the starting tab. After a
 * recreate it reuses fragments the FragmentManager kept under the tags "day" and "month";
 * otherwise it adds a new one. After that, switchFragment hides the shown fragment and shows or
 * adds the other, and mCurrentFragment tracks which one is visible.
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
import com.normera.openness.android.fragment.StatisticsEventDayFragment;
import com.normera.openness.android.fragment.StatisticsEventMonthFragment;
import com.normera.openness.android.utils.StatusBarUtil;

public class StatisticsEventActivity extends BaseActivity implements View.OnClickListener{
    private Fragment mCurrentFragment;
    private Fragment mDayFragment, mMonthFragment;
    private TextView mTabTV1, mTabTV2;
    private ImageView mTabIV;
    private ImageView mBackIV;
    private View lineOne, lineTwo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_event);
        StatusBarUtil.setImmersiveStatusBar(this,false);
        mTabTV1 = (TextView) findViewById(R.id.select_tab1);
        mTabTV1.setOnClickListener(this);
        mTabTV2 = (TextView) findViewById(R.id.select_tab2);
        mTabTV2.setOnClickListener(this);
        mTabIV = (ImageView) findViewById(R.id.tab_image);
        lineOne = findViewById(R.id.line_one);
        lineTwo = findViewById(R.id.line_two);
        mBackIV = (ImageView) findViewById(R.id.back_image);
        mBackIV.setOnClickListener(this);

        getIntent().getStringExtra("day_date");
        String monthDate = getIntent().getStringExtra("month_date");
        Fragment dayFound = getSupportFragmentManager().findFragmentByTag("day");
        Fragment monthFound = getSupportFragmentManager().findFragmentByTag("month");
        boolean restored = dayFound != null || monthFound != null;
        mDayFragment = dayFound != null ? dayFound : new StatisticsEventDayFragment();
        mMonthFragment = monthFound != null ? monthFound : new StatisticsEventMonthFragment();
        // After a recreate, the month tab is chosen only if the kept month fragment is visible. On
        // a fresh start it is chosen when a non-empty month_date extra was passed.
        boolean showMonth = restored ? (monthFound != null && !monthFound.isHidden()) : !TextUtils.isEmpty(monthDate);
        if (!showMonth) {
            // Kept fragments are already attached by the FragmentManager, so they are not added
            // again.
            if (restored) {
                mCurrentFragment = mDayFragment;
            } else {
                addFragment(mDayFragment, "day");
            }
        } else {
            if (restored) {
                mCurrentFragment = mMonthFragment;
            } else {
                addFragment(mMonthFragment, "month");
            }
            mTabTV2.setTextColor(getResources().getColor(R.color.white));
            lineOne.setVisibility(View.GONE);
            mTabTV1.setTextColor(0xffa3a3a3);
            lineTwo.setVisibility(View.VISIBLE);
            // Posted so the tab's x position is read after layout, since before layout the view
            // has not been placed yet.
            mTabTV2.post(new Runnable() {
                @Override
                public void run() {
                    translateTab(mTabTV2);
                }
            });

        }


    }

    /**
     * Used only for the first fragment on a fresh start. The tag must match the one
     * findFragmentByTag looks up in onCreate.
     */
    private void addFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment, tag).commit();
        mCurrentFragment = fragment;
    }

    /**
     * Skips the transaction when the tab is already shown. A fragment that was never added, such
     * as the month one after a restore that kept only the day one, is added; one already added is
     * shown.
     */
    private void switchFragment(Fragment fragment, String tag) {
        if (fragment != mCurrentFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                transaction.hide(mCurrentFragment).add(R.id.frame_layout, fragment, tag).commit();
            } else {
                transaction.hide(mCurrentFragment).show(fragment).commit();
            }
            mCurrentFragment = fragment;

        }
    }

    private void translateTab(TextView tv) {
        float tranX = tv.getX();
        // Animates from the indicator's present offset to the tab's x, so a second tap during an
        // animation starts from where the indicator is.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mTabIV, View.TRANSLATION_X, mTabIV.getTranslationX(), tranX);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The selected tab gets white text and its line, and the other gets the grey
            // 0xffa3a3a3. This matches the styling of the month branch in onCreate.
            case R.id.select_tab1:
                switchFragment(mDayFragment, "day");
                translateTab(mTabTV1);
                mTabTV1.setTextColor(getResources().getColor(R.color.white));
                lineOne.setVisibility(View.VISIBLE);
                lineTwo.setVisibility(View.GONE);
                mTabTV2.setTextColor(0xffa3a3a3);
                break;
            case R.id.select_tab2:
                switchFragment(mMonthFragment, "month");
                translateTab(mTabTV2);
                mTabTV2.setTextColor(getResources().getColor(R.color.white));
                mTabTV1.setTextColor(0xffa3a3a3);
                lineOne.setVisibility(View.GONE);
                lineTwo.setVisibility(View.VISIBLE);
                break;


            case R.id.back_image:
                finish();
                break;
        }
    }
}
