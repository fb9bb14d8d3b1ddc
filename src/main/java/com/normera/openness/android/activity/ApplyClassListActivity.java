/*
 * Lets the user choose, for each day between "startDate" and "endDate", at least one shift time
 * slot, and returns the choice to the caller. The server's per-day list becomes three parallel
 * lists with the same index for each day. mGroupList holds the days, mChildList holds each day's
 * time slots, and sendClassBeans holds the chosen slot ids per day. The selection passed in as
 * "sendClassBeans" is reused when its size matches the number of days returned; otherwise every
 * slot of every day starts selected. The adapter edits the selection. Confirming checks that every
 * day with slots has one chosen, then returns the selection as a RESULT_OK result.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.ApplyClassesExpandableListViewAdapter;
import com.normera.openness.android.bean.ApplyClassBean;
import com.normera.openness.android.bean.ClassBean;
import com.normera.openness.android.bean.SendClassBean;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetApplyClassListRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 调班多班次选择
 */

public class ApplyClassListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.detail_list)
    public ExpandableListView expandableListView;
    private List<ApplyClassBean> mGroupList = new ArrayList<>();
    /**
     * Child list i holds the time slots of day i in mGroupList.
     */
    private List<List<ClassBean>> mChildList = new ArrayList<>();
    /**
     * Selection i belongs to day i, and holds the leave date, shift id and chosen time ids.
     */
    private List<SendClassBean> sendClassBeans = new ArrayList<>();
    /**
     * Selection passed in by the caller. It must be non-null, because its size is read when the
     * response arrives.
     */
    private List<SendClassBean> sendBeans;

    private ApplyClassesExpandableListViewAdapter applyClassesExpandableListViewAdapter;
    private String startDate, endDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_classes_list);
        ButterKnife.bind(this);

        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        sendBeans = (List<SendClassBean>) getIntent().getSerializableExtra("sendClassBeans");

        // The request needs the dates read above, so it is started after them.
        startRequest();
    }

    private void initView() {
        applyClassesExpandableListViewAdapter = new ApplyClassesExpandableListViewAdapter(this, mGroupList, mChildList,
                sendClassBeans);
        // The adapter is created only once data has arrived, so the confirm button does nothing
        // before then.
        expandableListView.setAdapter(applyClassesExpandableListViewAdapter);
        // 通过for循环遍历将所有的 Group 都展开
        for (int i = 0; i < mGroupList.size(); i++) {
            expandableListView.expandGroup(i);
        }
        // 设置分组项的点击监听事件
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // Together with expanding every group above, this keeps all days permanently open.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                /*
                 * 返回true:拦截点击事件，ExpandableLIstView不处理
                 * 返回false:不拦截点击事件，ExpandableLIstView执行一级列表展开或关闭动作。
                 */
                return true;
            }
        });
    }

    private void startRequest() {
        GetApplyClassListRequest getApplyClassListRequest = new GetApplyClassListRequest(startDate, endDate,
                new HttpOnNextListener<List<ApplyClassBean>>() {

                    @Override
                    public void onNext(List<ApplyClassBean> result) {
                        if (result != null) {
                            // The earlier selection is reused only by count, not by date. For
                            // example, 3 passed beans and 3 returned days reuse it, while 0 beans,
                            // or 2 beans against 3 days, rebuild the defaults.
                            if (sendBeans.size() != 0 && sendBeans.size() == result.size()) {
                                for (com.normera.openness.android.bean.ApplyClassBean applyClassBean : result) {
                                    // Each pass assigns the same list, so after the loop the
                                    // groups are simply the response.
                                    mGroupList = result;
                                    // Child lists are appended, which keeps them aligned with the
                                    // days as long as the response is handled once.
                                    mChildList.add(applyClassBean.getTimeList());
                                }
                                sendClassBeans = sendBeans;
                            } else {
                                for (com.normera.openness.android.bean.ApplyClassBean applyClassBean : result) {
                                    mGroupList = result;
                                    mChildList.add(applyClassBean.getTimeList());

                                    // The default selection for a day is every one of its slot
                                    // ids, turned into strings, e.g. id 7 becomes "7".
                                    SendClassBean sendClassBean = new SendClassBean();
                                    sendClassBean.setLeaveDate(applyClassBean.getDate());
                                    sendClassBean.setShiftId(applyClassBean.getShiftId());
                                    List<String> ids = new ArrayList<>();
                                    for (ClassBean classBean : applyClassBean.getTimeList()) {
                                        ids.add(classBean.getId() + "");
                                    }
                                    sendClassBean.setTimeIds(ids);
                                    sendClassBeans.add(sendClassBean);
                                }
                            }

                            // The adapter is built only now, after all three lists are filled.
                            initView();
                        }
                    }
                }, this);
        httpManager.doHttpDeal(getApplyClassListRequest);
    }

    @OnClick({R.id.back_icon, R.id.sure_buton})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.sure_buton:
                if (applyClassesExpandableListViewAdapter == null) {
                    break;
                }
                // Read from the adapter, because it holds the user's edits; this local variable
                // shadows the field.
                List<SendClassBean> sendClassBeans = applyClassesExpandableListViewAdapter.getSendClassBeans();
                boolean isSelect = true;
                // A day fails only if it has slots but no chosen id; days without slots are
                // skipped. For example, slots [2, 0] with selections [[], []] fail on the first
                // day.
                for (int i = 0; i < mChildList.size(); i++) {
                    if (mChildList.get(i).size() > 0 && sendClassBeans.get(i).getTimeIds().size() == 0) {
                        isSelect = false;
                    }
                }
                if (isSelect) {
                    Intent intent = new Intent();
                    // The list is cast to Serializable so it can travel as an extra, so the
                    // adapter's list must be a serializable implementation.
                    intent.putExtra("sendClassBeans", (Serializable) sendClassBeans);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this, "每天至少选择一个班次哦～", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
