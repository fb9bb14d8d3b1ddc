/*
 * Hosts the department browser. onCreate passes its "isRoot" (default true), "deptList" and "code"
 * extras to a new OrganizationFragment placed in dept_content. Back, whether from the button or
 * the system, pops one fragment back-stack entry at a time and closes the activity only when the
 * stack is empty. The search button opens OrganizationSearchActivity.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.normera.openness.android.R;
import com.normera.openness.android.fragment.OrganizationFragment;


/**
 * 组织架构：顶部是部门导航（OrganizationFragment 写入 ll_dept_nav），下面是部门和人员列表。
 */
public class OrganizationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);
        findViewById(R.id.back_icon).setOnClickListener(this);
        findViewById(R.id.communication_search).setOnClickListener(this);

        OrganizationFragment fragment = new OrganizationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRoot", getIntent().getBooleanExtra("isRoot", true));
        bundle.putSerializable("deptList", getIntent().getSerializableExtra("deptList"));
        bundle.putString("code", getIntent().getStringExtra("code"));
        fragment.setArguments(bundle);
        // This first fragment is placed with replace and is not added to the back stack, so back
        // from it finishes the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.dept_content, fragment).commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                // Goes through onBackPressed so the toolbar button and system back behave the
                // same.
                onBackPressed();
                break;
            case R.id.communication_search:
                startActivity(new Intent(mContext, OrganizationSearchActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 先逐级退回上一级部门，退到第一级再关闭
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }
}
