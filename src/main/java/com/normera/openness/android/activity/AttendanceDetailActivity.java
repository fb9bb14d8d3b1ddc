/*
 * Shows subordinates' attendance for one day in two tabs. One request, keyed by the date and code
 * extras, returns all the records. The reply splits them into abnormal and normal lists, writes
 * each count into its tab title and opens the abnormal tab. Tab clicks call showTab, which swaps
 * in a new AttendanceDetailFragment built from the matching list.
 */
package com.normera.openness.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.AttendanceUnderDetail;
import com.normera.openness.android.fragment.AttendanceDetailFragment;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.UnderAttendanceDetailRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 某天下属考勤明细：按状态分为“异常”和“正常”两页，每页是一个 AttendanceDetailFragment。
 */
public class AttendanceDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAbnormalTV;
    private TextView mNormalTV;
    private String sDate;
    /**
     * Refilled by each reply; a tab tapped before the reply arrives shows an empty list.
     */
    private ArrayList<AttendanceUnderDetail> abnormalList = new ArrayList<>();
    private ArrayList<AttendanceUnderDetail> normalList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_detail);
        findViewById(R.id.back_icon).setOnClickListener(this);
        mAbnormalTV = (TextView) findViewById(R.id.select_tab1);
        mNormalTV = (TextView) findViewById(R.id.select_tab2);
        mAbnormalTV.setOnClickListener(this);
        mNormalTV.setOnClickListener(this);
        sDate = getIntent().getStringExtra("date");
        ((TextView) findViewById(R.id.title_text)).setText(sDate);

        UnderAttendanceDetailRequest request = new UnderAttendanceDetailRequest(sDate, getIntent().getStringExtra("code"),
                new HttpOnNextListener<List<AttendanceUnderDetail>>() {
            @Override
            public void onNext(List<AttendanceUnderDetail> list) {
                abnormalList.clear();
                normalList.clear();
                if (list != null) {
                    for (AttendanceUnderDetail detail : list) {
                        // Only isNormal == 1 counts as normal; any other value goes to the
                        // abnormal list.
                        if (detail.getIsNormal() == 1) {
                            normalList.add(detail);
                        } else {
                            abnormalList.add(detail);
                        }
                    }
                }
                mAbnormalTV.setText("异常(" + abnormalList.size() + ")");
                mNormalTV.setText("正常(" + normalList.size() + ")");
                showTab(0);
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    /**
     * status 0 means the abnormal tab and 1 the normal tab; the same number is passed to the
     * fragment as a string.
     */
    private void showTab(int status) {
        mAbnormalTV.setSelected(status == 0);
        mNormalTV.setSelected(status == 1);
        AttendanceDetailFragment fragment = AttendanceDetailFragment.getInstance(String.valueOf(status),
                status == 0 ? abnormalList : normalList, sDate);
        // commitAllowingStateLoss lets a reply that arrives after the activity has saved its state
        // still switch the fragment instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.select_tab1:
                showTab(0);
                break;
            case R.id.select_tab2:
                showTab(1);
                break;
        }
    }
}
