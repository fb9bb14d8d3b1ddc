/*
 * Shows one shift-change record, fetched from the server by the id passed in the launching Intent.
 * onCreate binds the views with ButterKnife and starts the request. The response callback stores
 * the record in mDetail and only then calls initView. initView fills the header text views and
 * gives the record's detail groups and their time lists to an expandable list adapter. The click
 * handler reads mDetail too, so both screen content and the grid tap depend on a response having
 * arrived.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.ChangeShiftDetailExpandableListViewAdapter;
import com.normera.openness.android.bean.ApplyTime;
import com.normera.openness.android.bean.ChangeShift;
import com.normera.openness.android.bean.ChangeShiftDetail;
import com.normera.openness.android.bean.Organization;
import com.normera.openness.android.bean.WorkArea;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetChangeShiftDetailRequest;
import com.normera.openness.android.view.CustomExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class ChangeShiftDetailsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.detail_list)
    public CustomExpandableListView expandableListView;
    @BindView(R.id.person_name)
    public TextView mNameTV;
    @BindView(R.id.person_organization)
    public TextView mOrganizationTV;
    @BindView(R.id.create_name)
    public TextView mCreateNameTV;
    @BindView(R.id.create_date)
    public TextView mCreateDateTV;

    /**
     * Group rows for the adapter. initView replaces this with the record's list, and mChildList
     * gets one entry per group in the same order, so child list i belongs to group i.
     */
    private List<ChangeShiftDetail.ChangeShiftDetailTime> mGroupList = new ArrayList<>();
    private List<List<ApplyTime>> mChildList = new ArrayList<>();
    private ChangeShiftDetailExpandableListViewAdapter applyClassesExpandableListViewAdapter;
    private String code;

    /**
     * Stays null until a non-null response arrives; initView and the grid tap both read it.
     */
    private ChangeShiftDetail mDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_shift_details);
        // Binding must come before startRequest, because the response callback writes into the
        // bound text views and list.
        ButterKnife.bind(this);
        code = getIntent().getStringExtra("id");
        startRequest();
    }

    private void initView() {
        // initView runs only from onNext after mDetail has been set, so mDetail is never null
        // here. The employee and shift parts are checked separately because either may be missing.
        ChangeShiftDetail.ChangeShiftDetailEmployee bean = mDetail.getOriginalEmployeeInfo();
        if (bean != null) {
            mNameTV.setText(bean.getEmployeeName() + "(" + bean.getPostName() + ")");
            List<Organization> organizations = bean.getOrganizationList();
            // Only the first organization is shown; a null or empty list leaves the view with its
            // layout text.
            if (organizations != null && organizations.size() >= 1) {
                mOrganizationTV.setText("所属部门:" + organizations.get(0).getOrganizationName());
            }
        }

        ChangeShift changeShift = mDetail.getChangeShiftInfo();
        if (changeShift != null) {
            mCreateNameTV.setText(changeShift.getCreateByName());
            mCreateDateTV.setText(changeShift.getCreateDate());
        }

        mGroupList = mDetail.getChangeShiftDetailList();
        for (ChangeShiftDetail.ChangeShiftDetailTime detail : mGroupList) {
            List<ApplyTime> list = detail.getDetailList();
            // A group's detail list is added as it comes, even if null, so group and child indexes
            // stay aligned.
            mChildList.add(list);
        }
        applyClassesExpandableListViewAdapter = new ChangeShiftDetailExpandableListViewAdapter(this, mGroupList, mChildList);
        expandableListView.setAdapter(applyClassesExpandableListViewAdapter);
        // Groups are expanded only after setAdapter, because expandGroup acts on the adapter's
        // groups.
        for (int i = 0; i < mGroupList.size(); i++) {
            expandableListView.expandGroup(i);
        }

        // Consume group clicks so the groups stay expanded
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

    }

    private void startRequest() {
        GetChangeShiftDetailRequest request = new GetChangeShiftDetailRequest(code, new HttpOnNextListener<ChangeShiftDetail>() {
            @Override
            public void onNext(ChangeShiftDetail result) {
                if (result != null) {
                    mDetail = result;
                    initView();
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    @OnClick({R.id.back_icon, R.id.person_grid})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.person_grid:
                // Before the response arrives, or when the record has no original employee, the
                // tap does nothing.
                if (mDetail != null && mDetail.getOriginalEmployeeInfo() != null) {
                    ArrayList<WorkArea> list = mDetail.getOriginalEmployeeInfo().getWorkAreaList();
                    Intent intent = new Intent(mContext, PersonGridActivity.class);
                    // An ArrayList resolves to the Serializable overload of putExtra, so the
                    // work-area list travels to PersonGridActivity serialized under the key grid.
                    intent.putExtra("grid", list);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
