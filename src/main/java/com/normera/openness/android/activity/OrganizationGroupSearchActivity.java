/*
 * Searches organization members by name as the user types and lets the user tick results into a
 * pick used for a group chat. Each text change reads the cached organization and queries users in
 * its organization code. The result list is rebuilt only if the reply still matches the current
 * text. When from is 1, results already in groupInfoList are dropped, and the confirm button sends
 * the picked IDs to the server for groupId. Otherwise, the confirm button opens AddGroupActivity
 * with the pick. The pick starts empty on each launch. After a successful member request, a close
 * MessageEvent is posted over EventBus.
 */
package com.normera.openness.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.GroupMemberInfo;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.Organization;
import com.normera.openness.android.bean.OrganizationUser;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GroupMemberHandleRequest;
import com.normera.openness.android.request.QueryOrganizationUserRequest;
import com.normera.openness.android.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrganizationGroupSearchActivity extends BaseActivity {
    private ImageView mBackIV;
    private EditText mSearchET;
    private LinearLayout mUserLayout;
    private Organization baseOrganization;
    /**
     * User's picks, toggled by tapping result rows. contains and remove rely on how
     * OrganizationUser compares for equality.
     */
    private List<OrganizationUser> groupEmployeeIds = new ArrayList<>();
    private TextView select;
    private TextView sure;
    private List<String> groupIds = new ArrayList<>();
    /**
     * Null when the "groupInfoList" extra is absent, hence the null checks before each label
     * update.
     */
    private List<GroupMemberInfo> groupInfoList = new ArrayList<>();
    private String groupId;
    /**
     * A value of 1 adds members to the existing group groupId; any other value, including the
     * default -1, starts a new group through AddGroupActivity.
     */
    private int from = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_search_channel);
        getIntent().getSerializableExtra("groupEmployeeIds");
        groupInfoList = (List<GroupMemberInfo>) getIntent().getSerializableExtra("groupInfoList");
        from = getIntent().getIntExtra("from", -1);
        groupId = getIntent().getStringExtra("groupId");
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports RESULT_OK with no data before closing.
                OrganizationGroupSearchActivity.this.setResult(Activity.RESULT_OK);
                finish();
            }
        });
        select = (TextView) findViewById(R.id.select);
        if (groupInfoList != null) {
            select.setText(groupEmployeeIds.size() + "/" + (100 - groupInfoList.size()));
        } else {
            select.setText(groupEmployeeIds.size() + "/100");

        }
        sure = (TextView) findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same 100-member cap as the group screen. For example, 10 picked plus 91 existing
                // is 101, so a toast is shown and no request is sent.
                if (from == 1) {
                    groupIds.clear();
                    for (OrganizationUser organizationUser : groupEmployeeIds) {
                        groupIds.add(organizationUser.getEmployeeId());

                    }
                    if (groupInfoList != null) {
                        if (groupIds.size() + groupInfoList.size()>100) {
                            Toast.makeText(OrganizationGroupSearchActivity.this, "群成员不能超过100人", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        if (groupIds.size() > 100) {
                            Toast.makeText(OrganizationGroupSearchActivity.this, "群成员不能超过100人", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    handleMember(0, groupIds);
                } else {
                    if (groupEmployeeIds.size() == 0) {
                        Toast.makeText(OrganizationGroupSearchActivity.this, "请先选择群成员", Toast.LENGTH_SHORT).show();
                    } else {
                        // This screen finishes first so it leaves the back stack, and the pick
                        // travels to AddGroupActivity as a serializable extra.
                        finish();
                        Intent intent = new Intent(OrganizationGroupSearchActivity.this, AddGroupActivity.class);
                        intent.putExtra("groupEmployeeIds", (Serializable) groupEmployeeIds);
                        startActivity(intent);
                    }

                }
            }
        });
        mSearchET = (EditText) findViewById(R.id.search_name);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // onTextChanged fires on every edit, so each keystroke can issue its own query;
                // trimming keeps outer spaces from changing the search.
                final String name = mSearchET.getText().toString().trim();
                // Input that Utils.isErrorString rejects shows a toast and sends no query.
                if (Utils.isErrorString(name)) {
                    NormeraAppState.getInstance().showToast("当前输入非法字符，请重新输入");
                } else {
                    // The organization is read from the "organization" cache on each edit. Once
                    // loaded, it stays in the field for later keystrokes. If neither the cache nor
                    // the field has one, no query is made.
                    Serializable object = NormeraAppState.getInstance().readObject("organization");
                    if (object != null) {
                        baseOrganization = (Organization) object;
                    }
                    if (baseOrganization == null) {
                        return;
                    }
                    QueryOrganizationUserRequest request = new QueryOrganizationUserRequest(
                            name, baseOrganization.getOrganizationCode(), "1", new HttpOnNextListener<List<OrganizationUser>>() {
                        @Override
                        public void onNext(List<OrganizationUser> organizationUsers) {
                            // Replies can arrive after the text has moved on, so only the reply
                            // for the current trimmed text is drawn. For example, after typing
                            // "ab" then "abc", a late reply for "ab" is ignored.
                            if (!name.equals(mSearchET.getText().toString().trim())) {
                                return;
                            }
                            if (organizationUsers != null) {
                                // Users whose employeeId matches an existing member are removed in
                                // place from the reply, so current members cannot be picked again.
                                // The loop compares every existing member against every result.
                                if (from == 1) {
                                    if (groupInfoList != null) {
                                        for (GroupMemberInfo groupMemberInfo :groupInfoList ){
                                            Iterator<OrganizationUser> iterator=  organizationUsers.iterator();
                                            while (iterator.hasNext()){
                                                OrganizationUser organizationUser = iterator.next();
                                                if (organizationUser.getEmployeeId().equals(groupMemberInfo.getEmployeeId()))
                                                    iterator.remove();
                                            }
                                        }
                                    }
                                }
                                if (organizationUsers.size() >= 0) {
                                    // Old rows are cleared before redrawing, so an empty reply
                                    // leaves an empty list.
                                    mUserLayout.removeAllViews();
                                    for (OrganizationUser user : organizationUsers) {
                                        addUserView(user);
                                    }
                                }
                            }
                        }
                    }, OrganizationGroupSearchActivity.this);
                    httpManager.doHttpDeal(request);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Assigned after the listener is attached. The callbacks that use it run only after the
        // user types, by which time onCreate has finished.
        mUserLayout = (LinearLayout) findViewById(R.id.user_layout);
    }


    /**
     * Inflates one result row whose tap toggles the user in the pick. The initial checkmark comes
     * from the current pick, so rows redrawn by a new search keep their ticks.
     */
    private void addUserView(final OrganizationUser user) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_dept_user_channel, null);
        final ImageView checkBox = (ImageView) view.findViewById(R.id.user_cb);
        RelativeLayout personItem = (RelativeLayout) view.findViewById(R.id.person_item);
        personItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!groupEmployeeIds.contains(user)) {
                    groupEmployeeIds.add(user);
                    checkBox.setImageResource(R.drawable.check_yes);
                } else if (groupEmployeeIds.contains(user)) {
                    groupEmployeeIds.remove(user);
                    checkBox.setImageResource(R.drawable.check_no);
                }
                // Label after each toggle; for example, 2 picked with 95 existing members shows
                // "2/5".
                if (groupInfoList != null) {
                    select.setText(groupEmployeeIds.size() + "/" + (100 - groupInfoList.size()));
                } else {
                    select.setText(groupEmployeeIds.size() + "/100");

                }
            }
        });
        if (groupEmployeeIds.contains(user)) {
            checkBox.setImageResource(R.drawable.check_yes);
        } else {
            checkBox.setImageResource(R.drawable.check_no);
        }
        TextView tvName = (TextView) view.findViewById(R.id.tv_user_name);
        tvName.setText(user.getEmployeeName() + "(" + user.getPostName() + ")");
        TextView tv_user_post = (TextView) view.findViewById(R.id.tv_user_post);
        // The post tag is shown only when isManager is 1.
        if (user.getIsManager() == 1) {
            tv_user_post.setVisibility(View.VISIBLE);
        } else {
            tv_user_post.setVisibility(View.GONE);
        }
        mUserLayout.addView(view);
    }

    /**
     * Sends the IDs with operation type 0. A non-null reply finishes this screen and posts a close
     * event, which OrganizationGroupActivity also acts on through EventBus.
     */
    private void handleMember(int optType, List<String> groupEmployeeIds) {
        GroupMemberHandleRequest groupMemberHandleRequest = new GroupMemberHandleRequest(OrganizationGroupSearchActivity.this, groupId, optType, groupEmployeeIds, new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                if (o != null) {
                    finish();
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setClose(true);
                    EventBus.getDefault().post(messageEvent);
                }
            }
        }, OrganizationGroupSearchActivity.this);
        httpManager.doHttpDeal(groupMemberHandleRequest);
    }

}
