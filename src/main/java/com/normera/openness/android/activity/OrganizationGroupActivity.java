/*
 * Hosts an OrganizationGroupFragment for picking employees into a group chat and keeps a
 * picked-count label in step with that pick. Selections arrive either through onItemSelect or
 * through EventBus MessageEvents whose isLoadData is 3. The select-all row posts an isLoadData 2
 * event, and an isLoadData 4 event clears the select-all box. The close button works in one of two
 * ways. When from is 1, it sends the picked employee IDs to the server for groupId. Otherwise, it
 * passes the picked users to AddGroupActivity and waits for a result. The label reads picked count
 * over 100 minus the number of existing members in groupInfoList.
 */
package com.normera.openness.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.GroupMemberInfo;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.Organization;
import com.normera.openness.android.bean.OrganizationUser;
import com.normera.openness.android.fragment.OrganizationGroupFragment;
import com.normera.openness.android.interfacer.OnItemSelectInterface;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GroupMemberHandleRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrganizationGroupActivity extends BaseActivity implements OnItemSelectInterface {
    /**
     * Request code for AddGroupActivity; onActivityResult acts only on results carrying this code.
     */
    private static final int ADD_GROUP = 2123;
    private ImageView checkBox;
    private TextView select;
    private Fragment mDeptFragment;
    private ArrayList<Organization> organizations;
    private boolean isRoot;
    private String code;
    /**
     * Current pick. onItemSelect, fresh and onActivityResult replace the whole list rather than
     * editing it, and getGroupEmployeeIds hands out the current list itself.
     */
    private List<OrganizationUser> groupEmployeeIds = new ArrayList<>();
    private boolean isFresh = true;
    /**
     * Scratch list of employee IDs, cleared and rebuilt on each close click before the size check.
     */
    private List<String> groupIds = new ArrayList<>();
    /**
     * Members already in the group, read from the "groupInfoList" extra. It becomes null when the
     * extra is absent, which is why every label update checks it first.
     */
    private List<GroupMemberInfo> groupInfoList = new ArrayList<>();
    private String groupId;
    /**
     * Mode flag from the intent. A value of 1 adds members to the existing group groupId; any
     * other value, including the default -1, builds a new group through AddGroupActivity.
     */
    private int from = -1;
    private LinearLayout selectItem;
    /**
     * Tracks the select-all checkbox; the row click flips it and an isLoadData 4 event resets it
     * to false.
     */
    private boolean isSelect = false;

    /**
     * onActivityResult casts mDeptFragment to OrganizationGroupFragment, so any fragment set here
     * must be of that type.
     */
    public void setmDeptFragment(Fragment mDeptFragment) {
        this.mDeptFragment = mDeptFragment;
    }

    public List<OrganizationUser> getGroupEmployeeIds() {
        return groupEmployeeIds;
    }

    public List<GroupMemberInfo> getGroupInfoList() {
        return groupInfoList;
    }

    public int getFrom() {
        return from;
    }

    /**
     * Replaces the pick and redraws the label; for example, 3 picked with 40 existing members
     * shows "3/60".
     */
    @Override
    public void onItemSelect(List<OrganizationUser> groupEmployeeIds) {
        this.groupEmployeeIds = groupEmployeeIds;
        if (groupInfoList != null) {
            select.setText(groupEmployeeIds.size() + "/" + (100 - groupInfoList.size()));
        } else {
            select.setText(groupEmployeeIds.size() + "/100");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers so fresh receives MessageEvents; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_organization_channel);
        isRoot = getIntent().getBooleanExtra("isRoot", true);
        // Unchecked cast; this yields null when no list was passed.
        groupInfoList = (List<GroupMemberInfo>) getIntent().getSerializableExtra("groupInfoList");
        from = getIntent().getIntExtra("from", -1);
        groupId = getIntent().getStringExtra("groupId");
        organizations = (ArrayList<Organization>) getIntent().getSerializableExtra("deptList");
        code = getIntent().getStringExtra("code");
        // initDeptFragment reads the organizations and code fields, so these extras must be read
        // before this call.
        initDeptFragment(isRoot);
        selectItem = (LinearLayout) findViewById(R.id.select_item);
        checkBox = (ImageView) findViewById(R.id.select_all);
        select = (TextView) findViewById(R.id.select);
        // The pick is still empty here, so the label starts at "0/…".
        if (groupInfoList != null) {
            select.setText(groupEmployeeIds.size() + "/" + (100 - groupInfoList.size()));
        } else {
            select.setText(groupEmployeeIds.size() + "/100");
        }
        selectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is swapped first, then the flag is flipped, so the posted event
                // carries the new state through setAll.
                if (isSelect) {
                    checkBox.setImageResource(R.drawable.check_no);
                } else {
                    checkBox.setImageResource(R.drawable.check_yes);
                }
                isSelect = !isSelect;
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setIsLoadData(2);
                messageEvent.setAll(isSelect);
                EventBus.getDefault().post(messageEvent);
            }
        });
        findViewById(R.id.communication_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search screen receives the existing members, the mode and the group id, but
                // not the current pick.
                Intent intent = new Intent(mContext, OrganizationGroupSearchActivity.class);
                intent.putExtra("groupInfoList", (Serializable) groupInfoList);
                intent.putExtra("from", from);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding to an existing group: the total after adding may not pass 100. For
                // example, 61 picked plus 40 existing is 101, so a toast is shown and no request
                // is sent.
                if (from == 1) {
                    groupIds.clear();
                    for (OrganizationUser organizationUser : groupEmployeeIds) {
                        groupIds.add(organizationUser.getEmployeeId());

                    }
                    if (groupInfoList != null) {
                        if (groupIds.size() + groupInfoList.size() > 100) {
                            Toast.makeText(OrganizationGroupActivity.this, "群成员不能超过100人", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        if (groupIds.size() > 100) {
                            Toast.makeText(OrganizationGroupActivity.this, "群成员不能超过100人", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Sends the IDs with operation type 0. On success handleMember finishes this
                    // screen.
                    handleMember(0, groupIds);
                } else {
                    // Building a new group needs at least one pick; the pick is handed to
                    // AddGroupActivity and comes back under ADD_GROUP.
                    if (groupEmployeeIds.size() == 0) {
                        Toast.makeText(OrganizationGroupActivity.this, "请先选择群成员", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(OrganizationGroupActivity.this, AddGroupActivity.class);
                    intent.putExtra("groupEmployeeIds", (Serializable) groupEmployeeIds);
                    startActivityForResult(intent, ADD_GROUP);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a new fragment with the isRoot, deptList and code arguments and swaps it into
     * dept_content. It also stores the fragment in mDeptFragment for onActivityResult.
     */
    private void initDeptFragment(boolean isRoot) {
        mDeptFragment = new OrganizationGroupFragment();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRoot", isRoot);
        bundle.putSerializable("deptList", organizations);
        bundle.putString("code", code);
        mDeptFragment.setArguments(bundle);
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.dept_content, mDeptFragment).commit();
    }

    /**
     * Runs on the main thread, so it may touch views. The three checks are independent, so a
     * single event could both update the count and close the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fresh(MessageEvent messageEvent) {
        if (messageEvent.getIsLoadData() == 3) {
            groupEmployeeIds = messageEvent.getGroupEmployeeIds();
            if (groupInfoList != null) {
                select.setText(groupEmployeeIds.size() + "/" + (100 - groupInfoList.size()));
            } else {
                select.setText(groupEmployeeIds.size() + "/100");

            }
        }
        // Close events are posted after a successful member request from this screen or from the
        // search screen, so both screens finish together.
        if (messageEvent.isClose()) {
            finish();
        }
        if (messageEvent.getIsLoadData() == 4) {
            checkBox.setImageResource(R.drawable.check_no);
            isSelect = false;
        }

    }

    /**
     * A non-null reply counts as success: this screen finishes, and a close event is broadcast to
     * any other subscribed screen.
     */
    private void handleMember(int optType, List<String> groupEmployeeIds) {

        GroupMemberHandleRequest groupMemberHandleRequest = new GroupMemberHandleRequest(OrganizationGroupActivity.this, groupId, optType, groupEmployeeIds, new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (o != null) {
                    finish();
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setClose(true);
                    EventBus.getDefault().post(messageEvent);
                }
            }
        }, OrganizationGroupActivity.this);
        httpManager.doHttpDeal(groupMemberHandleRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Only an ADD_GROUP result with RESULT_OK is handled. The returned list is pushed into the
     * fragment and its adapter is refreshed so the checkmarks match. The label is redrawn only
     * when the list is non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_GROUP && resultCode == Activity.RESULT_OK) {
            groupEmployeeIds = (List<OrganizationUser>) data.getSerializableExtra("groupEmployeeIds");
            if (groupEmployeeIds != null) {
                select.setText(groupEmployeeIds.size() + "/100");
            }
            ((OrganizationGroupFragment) mDeptFragment).setGroupEmployeeIds(groupEmployeeIds);
            ((OrganizationGroupFragment) mDeptFragment).getmDeptUserAdapter().notifyDataSetChanged();

        }
    }
}
