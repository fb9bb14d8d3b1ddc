/*
 * Lists the members of one chat group, given by the groupId extra, and lets a manager add or
 * remove members. initData fetches the members into groupInfoList and the adapter, and the search
 * box filters that list locally. A removal goes through a confirm dialog to handleMember, which
 * reloads the list on success. Adding happens in GroupMembersAddActivity; a MessageEvent with
 * isClose set, delivered through EventBus, also triggers a reload. Leaving returns RESULT_OK with
 * the member count.
 */
package com.normera.openness.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.GroupMemberListAdapter;
import com.normera.openness.android.bean.EmployeeBean;
import com.normera.openness.android.bean.GroupMemberInfo;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GroupEmployeeRequest;
import com.normera.openness.android.request.GroupMemberHandleRequest;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.FullyLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupMembersActivity extends BaseActivity implements View.OnClickListener, GroupMemberListAdapter.OnItemCheckListener {

    @BindView(R.id.select_rl)
    public RecyclerView mRecyclerView;
    @BindView(R.id.confirm_iv)
    public ImageView confirmIm;
    @BindView(R.id.title)
    public TextView titleTv;
    @BindView(R.id.serach_person)
    public EditText serachPerson;
    private String title;
    private boolean isMore;
    private ArrayList<String> files = new ArrayList<>();
    private GroupMemberListAdapter mRecyclerAdapter;

    /**
     * 添加人员列表
     */
    public List<EmployeeBean> checkedEmployeeBeans = new ArrayList<>();
    private User loginUser;

    private int isAdmin;
    /**
     * Full member list from the last fetch; searching never shrinks it, so the removal rule and
     * the returned count see every member.
     */
    private List<GroupMemberInfo> groupInfoList = new ArrayList<>();
    /**
     * Reused buffer of search matches, cleared on every non-empty search.
     */
    private List<GroupMemberInfo> groupInfoSerach = new ArrayList<>();
    public String groupId;
    /**
     * Ids sent with the member-handling request; refilled for each removal.
     */
    private List<String> groupIds = new ArrayList<>();
    /**
     * From the isManager extra, false by default; passed to the adapter and controls whether the
     * add icon shows.
     */
    private boolean isManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_member);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so finish(MessageEvent) receives events
        // only while this activity exists.
        EventBus.getDefault().register(this);
        loginUser = SPUtils.getObject(this, "login_user", User.class);
        groupId = getIntent().getStringExtra("groupId");
        isManager = getIntent().getBooleanExtra("isManager", false);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerAdapter = new GroupMemberListAdapter(this, this, isManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        if (isManager) {
            confirmIm.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the title layout.
            confirmIm.setVisibility(View.INVISIBLE);
        }
        initData(groupId);
        serachPerson.addTextChangedListener(textWatcher);
    }

    private void initData(String groupId) {
        GroupEmployeeRequest groupEmployeeRequest = new GroupEmployeeRequest(this, groupId, new HttpOnNextListener<List<GroupMemberInfo>>() {
            @Override
            public void onNext(List<GroupMemberInfo> groupInfos) {
                // The server list replaces both the stored list and what is shown, which also
                // drops any active search filter.
                GroupMembersActivity.this.groupInfoList = groupInfos;
                mRecyclerAdapter.setEventDetails(groupInfos);
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }, this);
        httpManager.doHttpDeal(groupEmployeeRequest);
    }


    @Override
    @OnClick({R.id.back_icon, R.id.confirm_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                // The list starts as an empty ArrayList, so only a null list from the server stops
                // this icon from leaving; the back key still finishes.
                if (groupInfoList != null) {
                    Intent intent = new Intent();
                    intent.putExtra("memberSize", groupInfoList.size());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.confirm_iv:
                //添加群成员
                Intent intent = new Intent(GroupMembersActivity.this, GroupMembersAddActivity.class);
                // Passes the full member list, the flag 1 and the group id to the add screen; this
                // screen reloads when a MessageEvent with isClose set arrives.
                intent.putExtra("groupInfoList", (Serializable) groupInfoList);
                intent.putExtra("from",1);//表明是添加群成员
                intent.putExtra("groupId",groupId);
                startActivity(intent);
                break;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the box fetches the list from the server again instead of restoring
            // groupInfoList.
            if (TextUtils.isEmpty(serachPerson.getText().toString())) {
                initData(groupId);
            } else {
                groupInfoSerach.clear();
                if (groupInfoList != null) {
                    for (GroupMemberInfo groupInfo : groupInfoList) {
                        // Case-sensitive substring match on the employee name, e.g. "an" matches a
                        // name containing "an" but not one containing only "AN".
                        if (groupInfo.getEmployeeName().contains(serachPerson.getText().toString())) {
                            groupInfoSerach.add(groupInfo);
                        }
                    }
                    mRecyclerAdapter.setEventDetails(groupInfoSerach);
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key always finishes with RESULT_OK; the count extra is left out when the list
        // is null.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            if (groupInfoList != null) {
                intent.putExtra("memberSize", groupInfoList.size());
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemCheck(GroupMemberInfo groupMemberInfo) {
        //移除群内成员
        if(groupInfoList.size()==1){
            Toast.makeText(this, "群内至少有一位成员", Toast.LENGTH_SHORT).show();
        }else {
            showTipDialog(groupMemberInfo);
        }
    }
    private void showTipDialog(GroupMemberInfo groupMemberInfo) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_loginout, null);
        TextView dialog_message_text = (TextView) view.findViewById(R.id.dialog_message_text);
        dialog_message_text.setText("确定要将该成员移除群吗？");

        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel_text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = (TextView) view.findViewById(R.id.dialog_ok_text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupIds is cleared first so only this member's id is sent; 1 is the operation
                // type this removal path passes.
                dialog.dismiss();
                groupIds.clear();
                groupIds.add(groupMemberInfo.getEmployeeId());
                handleMember(1,groupIds);
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void handleMember(int optType,List<String> groupEmployeeIds){
        GroupMemberHandleRequest groupMemberHandleRequest = new GroupMemberHandleRequest(this, groupId, optType,
                groupEmployeeIds, new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                // A null response leaves the list as it is; any other response reloads it from the
                // server, which also clears the shown search results.
                if(o!=null){
                    initData(groupId);
                }
            }
        },this);
        httpManager.doHttpDeal(groupMemberHandleRequest);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(MessageEvent messageEvent) {
        if (messageEvent.isClose()) {
            initData(groupId);
        }
    }
}
