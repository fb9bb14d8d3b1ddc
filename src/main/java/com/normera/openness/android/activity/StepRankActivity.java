/*
 * Shows the signed-in employee's step count and rank for today, plus a list of every ranked entry.
 * onCreate reads the stored login user and fills the name and post labels. initDate then requests
 * the ranking for the current time through httpManager. The callback finds the user's entry,
 * writes the step and rank numbers in enlarged text, and hands the whole list to a RecyclerView
 * adapter.
 */
package com.normera.openness.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.StepRecyclerAdapter;
import com.normera.openness.android.bean.StepRankBean;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.StepRankRequest;
import com.normera.openness.android.utils.DateTimeUtil;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.StatusBarUtil;
import com.normera.openness.android.view.FullyLinearLayoutManager;

import java.util.List;

/**
 * 步数排行
 */
public class StepRankActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.step_recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tody_step)
    public TextView todyStep;
    @BindView(R.id.rank)
    public TextView rankTv;
    private TextView mNameTV,mRoleTV;
    private User user;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        ButterKnife.bind(this);
        StatusBarUtil.setImmersiveStatusBar(this, false);
        mNameTV = (TextView) findViewById(R.id.user_name);
        mRoleTV = (TextView) findViewById(R.id.user_role);
        // A user must be stored under login_user; its employee info also identifies the current
        // employee in the ranking callback.
        user = SPUtils.getObject(mContext, "login_user", User.class);
        mNameTV.setText(user.getUserInfo().getEmployeeName());
        mRoleTV.setText(user.getUserInfo().getPostName());
        initDate();
    }

    private void initDate() {
        StepRankRequest stepRankRequest = new StepRankRequest(this, DateTimeUtil.getCurrentTime(), new HttpOnNextListener<List<StepRankBean>>() {
            @Override
            public void onNext(List<StepRankBean> res) {
                // A null response leaves the screen without a list and the labels unchanged.
                if (res != null) {
                    // Rank is the 1-based position in the response, so the order sent by the
                    // server is taken as the ranking; the counter rises for every entry, not only
                    // for matches.
                    int rank = 0;
                    for (StepRankBean stepRankBean : res) {
                        rank++;
                        // If the current employee is absent from the list, both labels keep their
                        // layout text.
                        if (stepRankBean.getEmployeeId().equals(user.getUserInfo().getEmployeeId()))

                        {
                            String step = stepRankBean.getRecordStep()+"";
                            String textSource = "今日步行" + step + "步";
                            Spannable span = new SpannableString(textSource);
                            // The text before the number is four characters long, so the span
                            // starts at index 4 and covers just the number; 1234 steps gives
                            // indices 4 to 8 at 50 pixels.
                            span.setSpan(new AbsoluteSizeSpan(50), 4, step.length()+4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            todyStep.setText(span);
                            String rankStr = rank+"";
                            String rankTip = "今日排行"+rankStr;
                            Spannable span1 = new SpannableString(rankTip);
                            // Same layout as the step line: rank 3 makes the span cover index 4 to
                            // 5.
                            span1.setSpan(new AbsoluteSizeSpan(50), 4, rankStr.length() + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            rankTv.setText(span1);
                        }
                    }
                    FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(StepRankActivity.this);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.setNestedScrollingEnabled(false);
                    // The adapter receives the full response, including the current employee's own
                    // entry.
                    StepRecyclerAdapter mRecyclerAdapter = new StepRecyclerAdapter(StepRankActivity.this, null,res);
                    mRecyclerView.setAdapter(mRecyclerAdapter);
                }
            }
        },this);
        httpManager.doHttpDeal(stepRankRequest);
    }
    /**
     * Clicks on the back icon reach this method through the binding class, not through a listener
     * set in this activity.
     */
    @OnClick(R.id.back_icon)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
        }
    }
}
