/*
 * Shows a form for creating a group chat: a name field, a description field and a list of members
 * handed in through the "groupEmployeeIds" intent extra. That member list is shared state. The
 * adapter displays it, unchecking a row removes that member, the create request sends it, and
 * leaving the screen returns it to the caller. Confirming validates the name and member count,
 * then sends the request. On a non-null response the screen finishes and posts a MessageEvent with
 * its close flag set. Leaving by the back icon or the hardware back key returns the current,
 * possibly shortened, list as a RESULT_OK result.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.GroupMemberAdapter;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.OrganizationUser;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.AddGroupRequest;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.FullyLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加群组
 */

public class AddGroupActivity extends BaseActivity implements View.OnClickListener, GroupMemberAdapter.OnItemCheckListener {
    @BindView(R.id.title)
    public TextView titleTv;
    @BindView(R.id.channel_name)
    public EditText channelName;
    @BindView(R.id.channel_desc)
    public EditText channelDesc;
    @BindView(R.id.select_rl)
    public RecyclerView mRecyclerView;
    public String employeeId;
    private User loginUser;
    private int isAdmin;
    private String title;

    private GroupMemberAdapter mRecyclerAdapter;
    private ArrayList<String> files = new ArrayList<>();
    public int isOnline = 0;//是否为线上群组 默认不选中
    public int isDirectlyUnder = 0;//是否为乡村自己下级的组织团体 默认为不是

    /**
     * Members of the group being built; index i matches row i in the adapter, which is why
     * onItemCheck can remove by position.
     */
    private List<OrganizationUser> groupEmployeeIds = new ArrayList<>();
    private boolean isMore;//true表示是多选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_channel);
        ButterKnife.bind(this);
        loginUser = (User) SPUtils.getObject(this, "login_user", User.class);
        // The caller must supply this extra, because size() and iteration run on it later. The
        // field is replaced rather than merged, so this list is the one that gets edited and later
        // returned.
        groupEmployeeIds = (List<OrganizationUser>) getIntent().getSerializableExtra("groupEmployeeIds");
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The activity is passed as the OnItemCheckListener, so row unchecks come back to
        // onItemCheck.
        mRecyclerAdapter = new GroupMemberAdapter(this, this, loginUser);
        mRecyclerAdapter.setEventDetails(groupEmployeeIds);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    /**
     * 创建群聊请求
     */
    private void addChannel() {
        // Member ids are collected in list order from the same list the adapter shows.
        List<String> ids = new ArrayList<>();
        for (OrganizationUser organization : groupEmployeeIds) {
            ids.add(organization.getEmployeeId());
        }
        // The creator id comes from the user stored under "login_user", so a logged-in user must
        // exist before confirming.
        AddGroupRequest addGroupRequest = new AddGroupRequest(this, loginUser.getUserInfo().getEmployeeId(),
                channelName.getText().toString(), channelDesc.getText().toString(), channelDesc.getText().toString(),
                ids, new HttpOnNextListener() {

            @Override
            public void onNext(Object o) {
                // A null response leaves the screen open with nothing changed; errors go only to
                // the base listener's onError.
                if (o != null) {
                    finish();

                    // EventBus delivers this event to every registered MessageEvent subscriber, so
                    // screens listening for the close flag can react after the group is created.
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setClose(true);
                    EventBus.getDefault().post(messageEvent);

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, this);
        httpManager.doHttpDeal(addGroupRequest);
    }

    /**
     * ButterKnife routes clicks on both views here; no other ids reach this switch.
     */
    @OnClick({R.id.confirm_iv, R.id.back_icon})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_iv:
                // The check runs on trimmed text, so a name of only spaces counts as empty.
                if (TextUtils.isEmpty(channelName.getText().toString().trim())) {
                    android.widget.Toast.makeText(this, "请输入群名称", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The length limit also uses the trimmed text, e.g. 16 non-space characters are
                // rejected and 15 pass. The untrimmed text is what addChannel sends.
                if (channelName.getText().toString().trim().length() > 15) {
                    android.widget.Toast.makeText(this, "群名字最长为15个文字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The list can become empty here after members are removed with onItemCheck.
                if (groupEmployeeIds.size() == 0) {
                    android.widget.Toast.makeText(this, "请选择添加的成员", Toast.LENGTH_SHORT).show();
                    return;
                }
                addChannel();
                break;
            case R.id.back_icon:
                Intent intent = new Intent();
                intent.putExtra("groupEmployeeIds", (Serializable) groupEmployeeIds);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemCheck(int position) {
        // The position is an index into groupEmployeeIds. Resetting the adapter renumbers the
        // rows, e.g. removing 1 from [A,B,C] leaves [A,C] with C now at 1.
        groupEmployeeIds.remove(position);
        mRecyclerAdapter.setEventDetails(groupEmployeeIds);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key mirrors the back icon, so the caller receives the edited member
        // list either way. Returning after finish() stops the default back handling from running
        // as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("groupEmployeeIds", (Serializable) groupEmployeeIds);
            setResult(RESULT_OK, intent);
            finish();
            return false;

        }

        return super.onKeyDown(keyCode, event);
    }


}
