/*
 * Lets a user hand an employee's shift time slots to substitutes and submit the changes. onCreate
 * reads a ChangeShiftPerson extra and requests that employee's schedule; the response fills
 * mGroupList with days and mChildList with each day's slots sorted by orderNo, and only then does
 * initView build the expandable list. Clicking an open slot or a day launches
 * ReplaceShiftPersonActivity for a result, recording in type, currentGroup and currentItem what
 * was clicked. onActivityResult turns the chosen employee into ChangeShiftRecord entries in
 * mRecords, which the submit button sends to the server.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.ChangeShiftExpandableListViewAdapter;
import com.normera.openness.android.bean.ApplyDetail;
import com.normera.openness.android.bean.ApplyTime;
import com.normera.openness.android.bean.ChangeShiftPerson;
import com.normera.openness.android.bean.ChangeShiftRecord;
import com.normera.openness.android.bean.EmployeeBean;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.AddChangeShiftRequest;
import com.normera.openness.android.request.GetApplyDetailRequest;
import com.normera.openness.android.view.CustomExpandableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调班操作页面
 */

public class ChangeShiftActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of type: TYPE_GROUP when the picker was opened for a whole day, TYPE_ITEM for a
     * single slot.
     */
    private static final int TYPE_GROUP = 0;

    private static final int TYPE_ITEM = 1;

    @BindView(R.id.person_name)
    public TextView mNameTV;
    @BindView(R.id.person_organization)
    public TextView mOrganizationTV;

    @BindView(R.id.detail_list)
    public CustomExpandableListView expandableListView;

    @BindView(R.id.sure_buton)
    public Button mSubmitBtn;

    private ChangeShiftExpandableListViewAdapter applyClassesExpandableListViewAdapter;

    private List<ApplyDetail> mGroupList = new ArrayList<>();

    /**
     * Parallel to mGroupList: entry i holds the slots of day i, kept aligned by startRequest
     * adding one list per day in order.
     */
    private List<List<ApplyTime>> mChildList = new ArrayList<>();

    private String employeeid;

    private int type;

    /**
     * currentGroup and currentItem are written when a picker opens and read in onActivityResult;
     * currentItem only matters for TYPE_ITEM.
     */
    private int currentGroup;

    private int currentItem;

    private ChangeShiftPerson person;

    /**
     * Substitute chosen per slot, keyed "date-timeId"; passed back as "selected" when that single
     * slot's picker is reopened.
     */
    private Map<String, EmployeeBean> selectMap = new HashMap<>();

    /**
     * Pending changes, one record per slot; sent only when the submit button is pressed.
     */
    private List<ChangeShiftRecord> mRecords = new ArrayList<ChangeShiftRecord>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_shift);
        // Binding must follow setContentView so the annotated views exist.
        ButterKnife.bind(this);
        person = (ChangeShiftPerson) getIntent().getSerializableExtra("person");
        if (person != null) {
            mNameTV.setText(person.getEmployeeName() + "(" + person.getPostName() + ")");
            // Only the first organization's name is shown.
            mOrganizationTV.setText("所属部门:" + person.getOrganizationList().get(0).getOrganizationName());
            employeeid = person.getEmployeeId();
            // Without a person extra no request is made, so the list never gets an adapter.
            startRequest(employeeid);
        }
    }

    private void initView() {
        applyClassesExpandableListViewAdapter = new ChangeShiftExpandableListViewAdapter(this, mGroupList, mChildList);
        expandableListView.setAdapter(applyClassesExpandableListViewAdapter);
        // Every day is expanded so all slots are visible without tapping.
        for (int i = 0; i < mGroupList.size(); i++) {
            expandableListView.expandGroup(i);
        }

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String date = mGroupList.get(groupPosition).getDate();
                ApplyTime child = mChildList.get(groupPosition).get(childPosition);
                String timeid = child.getTimeId();
                // Only slots with isHaveSubstitute 0 open the picker; clicks on other slots do
                // nothing here.
                if (child.getIsHaveSubstitute() == 0) {
                    Intent intent = new Intent(ChangeShiftActivity.this, ReplaceShiftPersonActivity.class);
                    intent.putExtra("employee", employeeid);
                    intent.putExtra("date", date);
                    intent.putExtra("timeid", timeid);
                    intent.putExtra("selected", selectMap.get(date + "-" + timeid));
                    startActivityForResult(intent, 0);
                    // These are set after the launch call, and are still updated if BaseActivity's
                    // 1500 ms check drops the launch.
                    type = TYPE_ITEM;
                    currentGroup = groupPosition;
                    currentItem = childPosition;
                }

                // Returning false leaves the click to the list's default handling.
                return false;
            }
        });


        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                String date = mGroupList.get(groupPosition).getDate();

                StringBuilder stringBuilder = new StringBuilder();

                List<ApplyTime> list = mChildList.get(groupPosition);

                if (list != null) {
                    // Collects the timeIds of the day's open slots, e.g. slots 1 and 3 open give
                    // "1,3," with the trailing comma kept; a day with no open slot opens nothing.
                    for (ApplyTime mype : list) {
                        if (mype.getIsHaveSubstitute() == 0) {
                            stringBuilder.append(mype.getTimeId());
                            stringBuilder.append(",");
                        }
                    }
                }

                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    Intent intent = new Intent(ChangeShiftActivity.this, ReplaceShiftPersonActivity.class);
                    intent.putExtra("employee", employeeid);
                    intent.putExtra("date", date);
                    intent.putExtra("timeid", stringBuilder.toString());
                    startActivityForResult(intent, 0);
                    type = TYPE_GROUP;
                    currentGroup = groupPosition;
                }
                // Returning true consumes the click so tapping a day does not collapse or expand
                // it.
                return true;
            }
        });

    }

    private void startRequest(String id) {
        GetApplyDetailRequest request = new GetApplyDetailRequest(id, new HttpOnNextListener<List<ApplyDetail>>() {
            @Override
            public void onNext(List<ApplyDetail> result) {
                if (result != null) {
                    // The result replaces mGroupList, and each day's slot list is sorted in place
                    // before being appended to mChildList, so both lists keep the same day order.
                    mGroupList = result;
                    for (ApplyDetail i : result) {
                        List<ApplyTime> list = i.getTimeList();
                        Collections.sort(list, new Comparator<ApplyTime>() {
                            @Override
                            public int compare(ApplyTime s1, ApplyTime s2) {
                                // Ascending by orderNo: comparing slots with orderNo 5 and 2
                                // returns 1, so the slot with 2 ends up first.
                                if (s1.getOrderNo() > s2.getOrderNo()) {
                                    return 1;
                                } else if (s1.getOrderNo() == s2.getOrderNo()) {
                                    return 0;
                                } else {
                                    return -1;
                                }
                            }
                        });
                        mChildList.add(list);
                    }

                    // The adapter is built only here, after the data has arrived.
                    initView();
                }
            }
        }, this);
        httpManager.doHttpDeal(request);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers use request code 0; type tells which one returned.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                EmployeeBean bean = (EmployeeBean) data.getSerializableExtra("employee");
                if (bean != null) {
                    // A day pick applies the employee to every open slot of that day, writing one
                    // record and one selectMap entry per slot.
                    if (type == TYPE_GROUP) {
                        applyClassesExpandableListViewAdapter.setGroupItem(bean, currentGroup);
                        List<ApplyTime> list = mChildList.get(currentGroup);
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                ApplyTime child = list.get(i);
                                if (child.getIsHaveSubstitute() == 0) {
                                    ChangeShiftRecord changeShiftRecord = new ChangeShiftRecord();
                                    changeShiftRecord.setCurrentEmployeeId(bean.getEmployeeId());
                                    changeShiftRecord.setWorkDate(mGroupList.get(currentGroup).getDate());
                                    changeShiftRecord.setShiftId(mGroupList.get(currentGroup).getShiftId());
                                    List<Integer> times = new ArrayList<Integer>();
                                    // timeId must be a numeric string, since Integer.parseInt
                                    // throws NumberFormatException otherwise.
                                    times.add(Integer.parseInt(child.getTimeId()));
                                    selectMap.put(mGroupList.get(currentGroup).getDate() + "-" + child.getTimeId(), bean);
                                    changeShiftRecord.setTimeIds(times);
                                    // Matching relies on ChangeShiftRecord.equals; an equal record
                                    // is overwritten so the latest pick wins, otherwise the record
                                    // is appended.
                                    if (mRecords.contains(changeShiftRecord) && mRecords.size() >= 1) {
                                        int index = mRecords.indexOf(changeShiftRecord);
                                        mRecords.set(index, changeShiftRecord);
                                    } else {
                                        mRecords.add(changeShiftRecord);
                                    }
                                }
                            }
                        }
                    } else {
                        // A single-slot pick also stores the substitute on the slot object itself
                        // before refreshing that row in the adapter.
                        ApplyTime child = mChildList.get(currentGroup).get(currentItem);
                        child.setSubstituteInfo(bean);
                        applyClassesExpandableListViewAdapter.setChildItem(child, currentGroup, currentItem);

                        ChangeShiftRecord changeShiftRecord = new ChangeShiftRecord();
                        changeShiftRecord.setCurrentEmployeeId(bean.getEmployeeId());
                        changeShiftRecord.setWorkDate(mGroupList.get(currentGroup).getDate());
                        changeShiftRecord.setShiftId(mGroupList.get(currentGroup).getShiftId());
                        List<Integer> times = new ArrayList<Integer>();
                        times.add(Integer.parseInt(child.getTimeId()));
                        selectMap.put(mGroupList.get(currentGroup).getDate() + "-" + child.getTimeId(), bean);
                        changeShiftRecord.setTimeIds(times);
                        if (mRecords.contains(changeShiftRecord) && mRecords.size() >= 1) {
                            int index = mRecords.indexOf(changeShiftRecord);
                            mRecords.set(index, changeShiftRecord);
                        } else {
                            mRecords.add(changeShiftRecord);
                        }

                    }
                }
            }
        }
    }

    @OnClick({R.id.back_icon, R.id.person_grid, R.id.sure_buton})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:                                          //返回按钮
                finish();
                break;
            case R.id.person_grid:                                          //查看网格
                Intent intent = new Intent(mContext, PersonGridActivity.class);
                // The person's work-area list is passed as the "grid" extra.
                intent.putExtra("grid", (Serializable) person.getWorkAreaList());
                startActivity(intent);
                break;
            case R.id.sure_buton:
                // With no pending record only a toast is shown; otherwise all records go to the
                // server in one request, and a non-null response shows a success toast and closes
                // the page.
                if (mRecords != null && mRecords.size() > 0) {
                    AddChangeShiftRequest request = new AddChangeShiftRequest(employeeid, mRecords, new HttpOnNextListener() {
                        @Override
                        public void onNext(Object result) {
                            if (result != null) {
                                NormeraAppState.getInstance().showToast("调班成功");
                                finish();
                            }
                        }
                    }, this);
                    httpManager.doHttpDeal(request);
                } else {
                    NormeraAppState.getInstance().showToast("当前未进行任何调班操作");
                }
                break;
        }
    }
}
