/*
 * Builds the contacts and organization screen from the stored login user, a server-fetched
 * organization tree and a local contact database. The view is inflated once and cached; on first
 * creation it shows the project name and logo and starts the organization request, whose reply
 * adds one clickable row per department in the user's org list. A department tap searches the
 * stored tree for that code and passes the node's children to `OrganizationActivity`. `onResume`
 * rebuilds the contact rows from the database each time. The project request collects project
 * names, and the switch request rewrites the stored user and recreates the activity.
 */
package com.normera.openness.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.normera.openness.android.activity.MainActivity;
import com.normera.openness.android.activity.OrganizationActivity;
import com.normera.openness.android.activity.OrganizationSearchActivity;
import com.normera.openness.android.bean.Organization;
import com.normera.openness.android.bean.Project;
import com.normera.openness.android.bean.SwitchUser;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.UserInfo;
import com.normera.openness.android.db.Contact;
import com.normera.openness.android.db.ContactDbUtil;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetProjectRequest;
import com.normera.openness.android.request.QueryOrganizationRequest;
import com.normera.openness.android.request.SwitchProjectRequest;
import com.normera.openness.android.utils.AppUtil;
import com.normera.openness.android.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunicationFragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout mDepLayout;
    private RelativeLayout mOrganizationLayout;
    private TextView mNameTV;
    private LinearLayout mContactLayout;
    private ImageView mLogoIV;

    /**
     * Root of the organization tree from the last organization reply; it stays null until that
     * reply arrives.
     */
    private Organization organization;
    /**
     * Children of the last node that `getChildren` matched, which are sent as "deptList".
     */
    private ArrayList<Organization> list;
    private ArrayList<String> projectNames = new ArrayList<>();

    private User loginUser;
    private List<Project> projects;

    /**
     * Cached layout, kept so inflation, binding and the organization request happen only on the
     * first `onCreateView`.
     */
    private View rootView;
    private Unbinder unbinder;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frament_communication, container, false);
            // ButterKnife wires the `@OnClick` ids; the views below are looked up by hand.
            unbinder = ButterKnife.bind(this, rootView);
            mNameTV = (TextView) rootView.findViewById(R.id.organization_name);
            mDepLayout = (LinearLayout) rootView.findViewById(R.id.department_layout);
            mOrganizationLayout = (RelativeLayout) rootView.findViewById(R.id.organization_layout);
            mContactLayout = (LinearLayout) rootView.findViewById(R.id.common_communication_layout);
            mLogoIV = (ImageView) rootView.findViewById(R.id.organization_logo);
            // The user is read from preferences under "login_user" and may be null, in which case
            // the name and logo are left unset.
            loginUser = SPUtils.getObject(getActivity(), "login_user", User.class);
            if (loginUser != null && loginUser.getUserInfo() != null) {
                mNameTV.setText(loginUser.getUserInfo().getProjectName());
                mNameTV.setOnClickListener(this);
                // The logo URL is the fixed host plus the project's logo path, and the portrait
                // drawable serves as both the placeholder and the error image.
                Glide.with(getActivity()).load("http://images.example:22002/" + loginUser.getUserInfo().getProjectLogo()).error(R.drawable.home_user_portrait).placeholder(R.drawable.home_user_portrait).fitCenter().into(mLogoIV);
            }
            // Only the organization request runs here; it is not repeated when the cached view is
            // reused.
            startRequest();
        } else {
            // reuse the cached view: detach it from its previous parent first
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The contact rows are rebuilt on every resume, so contacts saved elsewhere appear after
        // returning to this screen.
        getContacts();
    }

    private void getContacts() {
        List<Contact> contacts = ContactDbUtil.getInstance().queryContactAll();
        if (contacts != null && contacts.size() > 0) {
            // Old rows are cleared only when the query returned contacts.
            mContactLayout.removeAllViews();
            for (final Contact contact : contacts) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_contact, null);
                TextView nameTV = (TextView) v.findViewById(R.id.contact_name);
                if (!TextUtils.isEmpty(contact.getPost())) {
                    // A contact named "Ana" with post "Nurse" shows as "Ana(Nurse)"; with an empty
                    // post it shows just "Ana".
                    nameTV.setText(contact.getName() + "(" + contact.getPost() + ")");
                } else {
                    nameTV.setText(contact.getName());
                }
                TextView phoneTV = (TextView) v.findViewById(R.id.contact_phone);
                phoneTV.setText(contact.getPhone());
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtil.phoneAndSaveContact(contact, getActivity());
                    }
                });
                mContactLayout.addView(v);
            }
        }
    }

    private void startRequest() {
        QueryOrganizationRequest queryOrganizationRequest = new QueryOrganizationRequest(new HttpOnNextListener<Organization>() {
            @Override
            public void onNext(Organization organization) {
                if (organization != null) {
                    // The tree is stored before any department row is created, so a department tap
                    // always finds `organization` set.
                    CommunicationFragment.this.organization = organization;
                    mOrganizationLayout.setVisibility(View.VISIBLE);
                    // Department rows come from the login user's org list, not from the reply, and
                    // they are appended without clearing rows from an earlier reply.
                    List<Organization> deptList = loginUser.getOrgList();
                    if (deptList != null && deptList.size() > 0) {
                        mDepLayout.setVisibility(View.VISIBLE);
                        for (final Organization d : deptList) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_department, null);
                            TextView nameTV = (TextView) view.findViewById(R.id.department_text);
                            nameTV.setText(d.getOrganizationName());
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    gotoOriganization(d.getOrganizationCode());
                                }
                            });
                            mDepLayout.addView(view);
                        }
                    } else {
                        mDepLayout.setVisibility(View.GONE);
                    }
                    // The tree is also saved under "organization" in the app-wide state.
                    NormeraAppState.getInstance().saveObject(CommunicationFragment.this.organization, "organization");
                }
            }
        }, (MainActivity) getActivity());
        httpManager.doHttpDeal(queryOrganizationRequest);
    }

    private void getProjectRequest() {
        GetProjectRequest getProjectRequest = new GetProjectRequest(new HttpOnNextListener<List<Project>>() {
            @Override
            public void onNext(List<Project> object) {
                if (object != null) {
                    CommunicationFragment.this.projects = object;
                    if (object.size() > 0) {
                        for (Project p : object) {
                            // Names are appended without clearing first, so every reply adds its
                            // project names again after the earlier ones.
                            projectNames.add(p.getProjectName());
                        }
                    }
                }
            }
        }, (MainActivity) getActivity());

        httpManager.doHttpDeal(getProjectRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void gotoOriganization(String code) {
        Intent intent = new Intent(getActivity(), OrganizationActivity.class);
        intent.putExtra("isRoot", false);
        intent.putExtra("code", code);
        // `getChildren` writes the `list` field as a side effect; if no node matches the code,
        // `list` keeps its earlier value or stays null.
        getChildren(code, organization);
        intent.putExtra("deptList", list);
        startActivity(intent);
    }

    @Override
    @OnClick({R.id.organization_layout, R.id.communication_search, R.id.organization_name})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.communication_search:
                Intent intent = new Intent(getActivity(), OrganizationSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.organization_layout:
                // The root organization screen opens only after the tree has loaded; "isRoot" true
                // sends no code or list.
                if (organization != null) {
                    Intent intent1 = new Intent(getActivity(), OrganizationActivity.class);
                    intent1.putExtra("isRoot", true);
                    startActivity(intent1);
                }
                break;
        }
    }

    private void switchProjectRequest(String merchantID, String projectCode, final String projectName) {
        SwitchProjectRequest switchProjectRequest = new SwitchProjectRequest(merchantID, projectCode, new HttpOnNextListener<SwitchUser>() {
            @Override
            public void onNext(SwitchUser object) {
                if (object != null) {
                    // The user is read again from preferences so the edits below build on the
                    // persisted copy, not on the field.
                    loginUser = SPUtils.getObject(getActivity(), "login_user", User.class);
                    loginUser.setOrgList(object.getOrgList());
                    loginUser.setProjectAddress(object.getProjectAddress());
                    UserInfo userInfo = loginUser.getUserInfo();

                    userInfo.setPostName(object.getPostName());
                    userInfo.setProjectName(object.getProjectName());
                    // The merchant and project codes come from the request arguments, and the rest
                    // from the reply.
                    userInfo.setMerchantId(merchantID);
                    userInfo.setProjectCode(projectCode);
                    userInfo.setPostId(object.getPostId());
                    userInfo.setIsVipProject(object.getIsVipProject());
                    userInfo.setMerchantName(object.getMerchantName());
                    userInfo.setResponsibilityList(object.getResponsibilityList());
                    loginUser.setUserInfo(userInfo);

                    // The updated user is persisted first, then the "classes" file cache is
                    // cleared and the activity is recreated, so the screens reload under the new
                    // project.
                    SPUtils.putObject(getActivity(), "login_user", loginUser);
                    NormeraAppState.getInstance().clearFileCache("classes");
                    getActivity().recreate();
                }
            }
        }, (MainActivity) getActivity());
        httpManager.doHttpDeal(switchProjectRequest);
    }

    // searches the organization tree for the node with the given code and keeps its children
    private void getChildren(String code, Organization curr) {
        // Depth-first search that stops descending at a match; a later match elsewhere in the tree
        // overwrites `list`. For root A with children B and C and code "C", A and B do not match,
        // B has no children, and C matches, so `list` becomes C's children.
        if (code.equals(curr.getOrganizationCode())) {
            // The cast requires the node's children to be an `ArrayList`, and `list` becomes null
            // if the matched node has no children.
            list = (ArrayList<Organization>) curr.getChildren();
        } else {
            List<Organization> children = curr.getChildren();
            if (children != null) {
                for (Organization item : children) {
                    getChildren(code, item);
                }
            }
        }
    }
}
