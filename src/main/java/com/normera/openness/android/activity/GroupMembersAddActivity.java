/*
 * Entry screen for choosing members to add to a group. It shows the logged-in user's project name
 * and logo from stored login data, then requests the organization tree and lists the user's own
 * organizations as tappable rows. Tapping a row, the organization header or search opens a further
 * screen. Each of these screens gets the member list, the "from" code and the group id taken
 * unchanged from this activity's intent. It registers on EventBus so that a MessageEvent whose
 * isClose() is true finishes it from elsewhere.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.GroupMemberInfo;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.Organization;
import com.normera.openness.android.bean.Project;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.Contact;
import com.normera.openness.android.db.ContactDbUtil;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryOrganizationRequest;
import com.normera.openness.android.utils.SPUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupMembersAddActivity extends BaseActivity implements View.OnClickListener{

    private TextView mNameTV;
    private LinearLayout mDepLayout;
    private RelativeLayout mOrganizationLayout;
    private ImageView mLogoIV;
    private User loginUser;
    /**
     * Set only by the request callback, so it is null until the response arrives; until then the
     * organization header click does nothing.
     */
    private Organization organization;
    private List<Project> projects;
    private Unbinder unbinder;
    private ArrayList<String> projectNames=new ArrayList<>();
    private LinearLayout mContactLayout;
    /**
     * Filled by getChildren as a side effect and read right after it in gotoOriganization; it
     * holds the children of the last matched code.
     */
    private ArrayList<Organization> list;

    /**
     * Member list, origin code and group id come from the incoming intent and are forwarded to
     * every screen opened from here; from is -1 when the extra is absent.
     */
    private List<GroupMemberInfo> groupInfoList=new ArrayList<>();
    private int from=-1;
    private String groupId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; without it EventBus would keep a reference to this
        // activity after it is destroyed.
        EventBus.getDefault().register(this);
        mNameTV = (TextView) findViewById(R.id.organization_name);
        mDepLayout= (LinearLayout) findViewById(R.id.department_layout);
        mOrganizationLayout= (RelativeLayout) findViewById(R.id.organization_layout);

        // Unchecked cast; an absent extra gives null, which is passed on as-is.
        groupInfoList= (List<GroupMemberInfo>) getIntent().getSerializableExtra("groupInfoList");
        from=getIntent().getIntExtra("from",-1);
        groupId=getIntent().getStringExtra("groupId");
        mLogoIV = (ImageView) findViewById(R.id.organization_logo);
        // If no login user is stored, the header text and logo keep their layout defaults.
        loginUser = (User) SPUtils.getObject(this, "login_user", User.class);
        if(loginUser!=null){
            if(loginUser.getUserInfo()!=null){
                mNameTV.setText(loginUser.getUserInfo().getProjectName());
                mNameTV.setOnClickListener(this);
                // The logo path is appended to the server base address; the portrait drawable
                // shows while loading and on any load error.
                Glide.with(this)
                        .load("http://app.example:22002/"+loginUser.getUserInfo().getProjectLogo())
                        .error(R.drawable.home_user_portrait)
                        .placeholder(R.drawable.home_user_portrait)
                        .fitCenter()
                        .into(mLogoIV);
            }
        }
        startRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the contact rows from the local database, clearing old rows first so repeated calls
     * do not duplicate them; an empty query leaves the existing rows in place.
     */
    private void getContacts(){
        List<Contact> list= ContactDbUtil.getInstance().queryContactAll();
        if(list!=null&&list.size()>0){
            mContactLayout.removeAllViews();
           for(Contact contact:list){
               View view = LayoutInflater.from(this).inflate(R.layout.item_contact, null);
               TextView name = (TextView) view.findViewById(R.id.contact_name);
               // The post is appended in parentheses only when present, e.g. name "N" with post
               // "P" shows "N(P)", and an empty post shows just "N".
               if(!TextUtils.isEmpty(contact.getPost()))
               name.setText(contact.getName()+"("+contact.getPost()+")");
               else
                   name.setText(contact.getName());
               TextView phone = (TextView) view.findViewById(R.id.contact_phone);
               phone.setText(contact.getPhone());
               mContactLayout.addView(view);
           }
        }
    }

    private void startRequest(){

        QueryOrganizationRequest request = new QueryOrganizationRequest(new HttpOnNextListener<Organization>() {
            @Override
            public void onNext(Organization organization) {
                // Only a non-null result reveals the organization header and builds department
                // rows.
                if(organization!=null){
                    GroupMembersAddActivity.this.organization=organization;
                    mOrganizationLayout.setVisibility(View.VISIBLE);
                    // The rows come from the login user's own organization list, not from the
                    // response; the response tree is kept for the later getChildren lookup.
                    List<Organization> organizationList1=loginUser.getOrgList();
                    if(organizationList1!=null&&organizationList1.size()>0){
                        mDepLayout.setVisibility(View.VISIBLE);
                        // o is final so each row's click listener captures its own organization
                        // code.
                        for(final Organization o : organizationList1){
                            View view = LayoutInflater.from(GroupMembersAddActivity.this).inflate(R.layout.item_department_channel_add, null);
                            TextView name = (TextView) view.findViewById(R.id.department_text);
                            name.setText(o.getOrganizationName());
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    gotoOriganization(o.getOrganizationCode());
                                }
                            });
                            mDepLayout.addView(view);
                        }

                    }else
                        mDepLayout.setVisibility(View.GONE);

                    // The tree is also stored in app-wide state under the key "organization".
                    NormeraAppState.getInstance().saveObject(GroupMembersAddActivity.this.organization, "organization");
                }
            }

        }, this);
        httpManager.doHttpDeal(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Runs on the main thread; events whose isClose() is false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(MessageEvent messageEvent){
        if(messageEvent.isClose()) {
            finish();
        }
    }

    /**
     * getChildren must run before the deptList extra is added, because it is what fills list; if
     * the code is not found, list keeps its previous value.
     */
    private void gotoOriganization(String organizationCode){
        final Intent intent = new Intent(GroupMembersAddActivity.this, OrganizationGroupActivity.class);
        intent.putExtra("isRoot",false);
        intent.putExtra("code",organizationCode);
        intent.putExtra("groupInfoList",(Serializable) groupInfoList);
        intent.putExtra("from",from);
        intent.putExtra("groupId",groupId);
        getChildren(organizationCode, organization);
        intent.putExtra("deptList",list);
        startActivity(intent);
    }

    @OnClick({R.id.back,R.id.organization_layout,R.id.communication_search,R.id.others})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.communication_search:
                Intent intent=new Intent(this, OrganizationGroupSearchActivity.class);
                intent.putExtra("groupInfoList",(Serializable) groupInfoList);
                intent.putExtra("from",from);
                intent.putExtra("groupId",groupId);
                startActivity(intent);
            break;
            // Opens the tree at its root (isRoot true, no code), and only once the organization
            // response has arrived.
            case R.id.organization_layout:
                if(organization!=null){
                    Intent intent1 = new Intent(GroupMembersAddActivity.this, OrganizationGroupActivity.class);
                    intent1.putExtra("isRoot",true);
                    intent1.putExtra("groupInfoList",(Serializable) groupInfoList);
                    intent1.putExtra("from",from);
                    intent1.putExtra("groupId",groupId);
                    startActivity(intent1);
                }
                break;
        }
    }

    // Searches the tree for the organization with the given code and keeps its children in list
    private void getChildren(String code,Organization base){

        if(code.equals(base.getOrganizationCode())){
            list=(ArrayList<Organization>)base.getChildren();
        }else{
            List<Organization> childList=base.getChildren();
            if(childList!=null){
                for(Organization organization:childList){
                    getChildren(code,organization);
                }
            }

        }

    }

}
