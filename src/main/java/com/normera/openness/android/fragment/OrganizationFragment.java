/*
 * Shows one level of an organization tree as a drill-down screen: a list of sub-departments, a
 * list of that department's people fetched from the server, and a breadcrumb bar in the host
 * activity. The full tree is read once from NormeraAppState into baseOrganization; each level is a
 * new instance of this fragment that gets its child list and code through arguments and replaces
 * the previous one on the back stack. The breadcrumb is rebuilt from the tree by a recursive
 * search that leaves its result in the shared `organization` field. Root mode takes its children
 * and code from the stored tree instead of arguments.
 */
package com.normera.openness.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.OrganizationActivity;
import com.normera.openness.android.adapter.BaseRecycleAdapter;
import com.normera.openness.android.adapter.BaseRecycleHolder;
import com.normera.openness.android.bean.Organization;
import com.normera.openness.android.bean.OrganizationUser;
import com.normera.openness.android.db.Contact;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryOrganizationUserRequest;
import com.normera.openness.android.utils.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrganizationFragment extends BaseFragment {

    private RecyclerView mRvDept;
    private RecyclerView mRvDeptUser;
    private LinearLayout mDeptNavLayout;
    private HorizontalScrollView mHsvNav;
    private BaseRecycleAdapter<Organization> mDeptAdapter;
    private BaseRecycleAdapter<OrganizationUser> mDeptUserAdapter;
    private List<Organization> mDeptList = new ArrayList<>();
    private List<OrganizationUser> mDeptUserList = new ArrayList<>();
    private List<String> mNavNameList = new ArrayList<>();
    /**
     * Root view kept across onCreateView calls so a fragment coming back from the back stack
     * reuses its inflated layout instead of inflating again.
     */
    private View view;
    /**
     * baseOrganization holds the whole tree; organization is scratch output of getChildren and is
     * overwritten by every search.
     */
    private Organization baseOrganization, organization;
    /**
     * Read from arguments; fragments opened by initDeptFragment never set it, so getBoolean yields
     * false for every level below the first.
     */
    private boolean isRoot;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private String organizationCode = "";
    /**
     * Ancestors of the current department, root-most first once built; the breadcrumb uses it to
     * map positions to codes.
     */
    private List<Organization> parents = new ArrayList<>();


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The stored tree is read only on first inflation. On later calls the cached view is
        // detached from its old parent, because a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dept, container, false);
            Serializable organization = NormeraAppState.getInstance().readObject("organization");
            if (organization != null)
                baseOrganization = (Organization) organization;
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both lists are cleared because initDeptNameNavList appends to them, and a reused
        // instance would otherwise repeat crumbs.
        mNavNameList.clear();
        parents.clear();
        initViews();
        isPrepared = true;
        // lazyLoad must run before setListeners: in root mode initData replaces mDeptList with the
        // tree's children, and the department adapter is built from whatever mDeptList holds at
        // that point.
        lazyLoad();
        setListeners();
    }

    protected void lazyLoad() {
        // Data is loaded only after the views are bound, and not again once mHasLoadedOnce is set.
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }
        initData();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void initViews() {
        // The nav bar and its scroll view are looked up in the activity, not in this fragment's
        // view, so every level shares and redraws the same bar.
        mDeptNavLayout = (LinearLayout) getActivity().findViewById(R.id.ll_dept_nav);
        mHsvNav = (HorizontalScrollView) getActivity().findViewById(R.id.hsv_nav);
        mRvDept = (RecyclerView) view.findViewById(R.id.rv_dept);
        mRvDeptUser = (RecyclerView) view.findViewById(R.id.rv_dept_user);
        mDeptList = (List<Organization>) getArguments().getSerializable("deptList");
        isRoot = getArguments().getBoolean("isRoot");
        organizationCode = getArguments().getString("code");
        mRvDept.setNestedScrollingEnabled(false);
        mRvDeptUser.setNestedScrollingEnabled(false);
        initDeptNameNav();
    }


    /**
     * 请求数据并且绑定数据
     */

    protected void initData() {
        // Root mode shows the top of the stored tree and queries people by its code. Other levels
        // use the passed list and query only when a code was supplied.
        if (isRoot) {
            getDeptList();
            organizationCode = baseOrganization.getOrganizationCode();
            startOrganizationRequest();
        } else {
            // 子部门列表为空时隐藏列表
            mRvDept.setVisibility(mDeptList != null && mDeptList.size() > 0 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(organizationCode))
                startOrganizationRequest();
        }
    }

    private void startOrganizationRequest() {
        // Each non-null result replaces the list and builds a new adapter. A null result leaves
        // the previous people list on screen. The listener argument casts the host to
        // OrganizationActivity, so this fragment needs that activity.
        QueryOrganizationUserRequest request = new QueryOrganizationUserRequest("", organizationCode, "0", new HttpOnNextListener<List<OrganizationUser>>() {
            @Override
            public void onNext(List<OrganizationUser> result) {
                if (result != null) {
                    mDeptUserList = result;
                    mRvDeptUser.setVisibility(mDeptUserList != null && mDeptUserList.size() > 0 ? View.VISIBLE : View.GONE);
                    mDeptUserAdapter = new BaseRecycleAdapter<OrganizationUser>(getActivity(), R.layout.item_dept_user, mDeptUserList) {
                        @Override
                        public void convert(BaseRecycleHolder helper, final OrganizationUser item, int position) {
                            final TextView mTvUserName = helper.getView(R.id.tv_user_name);
                            TextView mIvCall = helper.getView(R.id.iv_call);
                            TextView mPost = helper.getView(R.id.tv_user_post);
                            // Row reads "name(post)"; the post view is shown only when
                            // getIsManager() returns 1.
                            mTvUserName.setText(item.getEmployeeName() + "(" + item.getPostName() + ")");
                            mIvCall.setText(item.getPhone());
                            if (item.getIsManager() == 1) {
                                mPost.setVisibility(View.VISIBLE);
                            } else {
                                mPost.setVisibility(View.GONE);
                            }
                            // Tapping a person copies name, id, phone and post into a Contact and
                            // hands it to AppUtil.phoneAndSaveContact.
                            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Contact contact = new Contact();
                                    contact.setName(item.getEmployeeName());
                                    contact.setEmployeeId(item.getEmployeeId());
                                    contact.setPhone(item.getPhone());
                                    contact.setPost(item.getPostName());
                                    AppUtil.phoneAndSaveContact(contact, getActivity());
                                }
                            });
                        }
                    };
                    mRvDeptUser.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mRvDeptUser.setAdapter(mDeptUserAdapter);
                }
            }
        }, (OrganizationActivity)getActivity());
        httpManager.doHttpDeal(request);
    }


    private void getDeptList() {
        if (baseOrganization != null)
            mDeptList = baseOrganization.getChildren();
    }

    protected void setListeners() {
        mDeptAdapter = new BaseRecycleAdapter<Organization>(getActivity(), R.layout.item_dept, mDeptList) {
            @Override
            public void convert(BaseRecycleHolder helper, Organization item, int position) {
                TextView mTvDeptName = helper.getView(R.id.tv_dept_name);
                mTvDeptName.setText(item.getOrganizationName());
                TextView mTvDeptSize = helper.getView(R.id.tv_dept_size);
                // A zero or negative count gets an empty string rather than being left alone, so a
                // recycled row does not show the previous department's count.
                if (item.getOrganizationObjectCount() > 0) {
                    mTvDeptSize.setText("(" + item.getOrganizationObjectCount() + ")");
                } else {
                    mTvDeptSize.setText("");
                }
            }
        };
        mDeptAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Opens the next level with the tapped department's children; its name becomes the
                // back-stack entry name.
                initDeptFragment((ArrayList<Organization>) mDeptList.get(position).getChildren(), mDeptList.get(position).getOrganizationCode(),
                        mDeptList.get(position).getOrganizationName());
            }
        });
        mRvDept.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvDept.setAdapter(mDeptAdapter);

    }

    /**
     * Builds crumb names as root name, then ancestors root-first, then the current department.
     * Example: current C under P2 under P1 under root B gives names [B, P1, P2, C] and parents
     * [P1, P2, C].
     */
    private void initDeptNameNavList() {
        if (mNavNameList == null)
            mNavNameList = new ArrayList<>();
        mNavNameList.clear();
        if (baseOrganization != null) {
            String cName = baseOrganization.getOrganizationName();
            if (!TextUtils.isEmpty(cName))
                mNavNameList.add(cName);
        }
        if (!TextUtils.isEmpty(organizationCode)) {
            // Finds the current department in the tree; the result is left in `organization`.
            getChildren(organizationCode, baseOrganization);
            if (organization != null) {
                // A reference is kept because getParent reuses and overwrites the `organization`
                // field.
                Organization o = organization;
                String parent = organization.getOrganizationParentNo();
                getParent(parent);
                if (parents != null && parents.size() > 0) {
                    // getParent collects nearest ancestor first ([P2, P1] in the example), so
                    // reversing puts them in root-first display order.
                    Collections.reverse(parents);
                    for (Organization organization : parents) {
                        mNavNameList.add(organization.getOrganizationName());
                    }
                }
                // Appending the current department to parents lets crumb i (i >= 1) map to
                // parents[i - 1]; when the current department is the root nothing is added and the
                // bar has one crumb.
                if (!o.getOrganizationCode().equals(baseOrganization.getOrganizationCode())) {
                    mNavNameList.add(o.getOrganizationName());
                    parents.add(o);
                }
            }
        }
    }

    private void getParent(String parent) {
        // Climbing stops at an empty parent, at "0", or at the root code, so the root is never
        // added to parents; its name is already the first crumb.
        if (!TextUtils.isEmpty(parent) && !"0".equals(parent) && !baseOrganization.getOrganizationCode().equals(parent)) {
            // Cleared first so a missing parent code ends the climb instead of re-adding the
            // previous result.
            organization = null;
            getChildren(parent, baseOrganization);
            if (organization != null) {
                parents.add(organization);   //获取所有父级对象
                getParent(organization.getOrganizationParentNo());
            }
        }
    }

    private void initDeptNameNav() {
        initDeptNameNavList();
        mDeptNavLayout.removeAllViews();
        for (int i = 0; i < mNavNameList.size(); i++) {
            final LinearLayout mNavView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_dept_name_show, null);
            ImageView mIvNext = (ImageView) mNavView.findViewById(R.id.iv_next);
            TextView mTvNav = (TextView) mNavView.findViewById(R.id.tv_nav_name);
            // Crumb 0 always carries the root code; later crumbs take the code of parents[i - 1],
            // which lines up with the names built above.
            if ((parents != null && parents.size() > 0)) {
                if (i == 0) {
                    mNavView.setTag(baseOrganization.getOrganizationCode());
                } else
                    mNavView.setTag(parents.get(i - 1).getOrganizationCode());
            } else {
                mNavView.setTag(baseOrganization.getOrganizationCode());
            }
            mIvNext.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            mTvNav.setText(mNavNameList.get(i));
            // Only earlier crumbs can be tapped: the last one, and a lone one, are grey and
            // disabled because they show the current level.
            if (mNavNameList.size() > 1) {//当集合大于1时进行判定，否则全为不可点击
                if (i == mNavNameList.size() - 1) {
                    mTvNav.setTextColor(Color.parseColor("#BBBDC2"));
                    mNavView.setEnabled(false);
                } else {
                    mTvNav.setTextColor(Color.parseColor("#2D5BFF"));
                    mNavView.setEnabled(true);
                }
            } else {
                mTvNav.setTextColor(Color.parseColor("#BBBDC2"));
                mNavView.setEnabled(false);
            }
            mNavView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String code = "";
                    if (mNavView.getTag() != null)
                        code = (String) mNavView.getTag();
                    // The root is handled without a search; any other code is looked up in the
                    // tree, and nothing opens if the search finds nothing.
                    if (code.equals(baseOrganization.getOrganizationCode())) {
                        initDeptFragment((ArrayList<Organization>) baseOrganization.getChildren(), code, baseOrganization.getOrganizationName());
                    } else {
                        getChildren(code, baseOrganization);
                        if (organization != null)
                            initDeptFragment((ArrayList<Organization>) organization.getChildren(), code, organization.getOrganizationName());
                    }
                }
            });
            mDeptNavLayout.addView(mNavView);
            // Scrolls the bar to its right end after 100 ms so the newest crumb is visible once
            // layout has run; one post is queued per crumb.
            mHsvNav.postDelayed(new Runnable() {
                public void run() {
                    mHsvNav.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 100L);
        }
    }

    //按编码查找组织
    private void getChildren(String code, Organization base) {
        // Depth-first search: it does not stop at a match, and when nothing matches `organization`
        // keeps whatever it held before. The loop variable below shadows the field.
        if (code.equals(base.getOrganizationCode())) {//找到对应的组织
            organization = base;
        } else {
            List<Organization> children = base.getChildren();
            if (children != null) {
                for (Organization organization : children) {
                    getChildren(code, organization);
                }
            }

        }
    }

    //刷新界面
    private void initDeptFragment(ArrayList<Organization> mDeptList, String code, String tag) {
        // The new fragment gets only the list and the code, so it builds its own people query and
        // breadcrumb from the stored tree.
        Fragment mDeptFragment = new OrganizationFragment();
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putSerializable("deptList",  mDeptList);
        bundle.putString("code", code);
        mDeptFragment.setArguments(bundle);
        // replace plus addToBackStack lets Back return to the previous level, whose cached view
        // onCreateView then reuses.
        manager.beginTransaction().replace(R.id.dept_content, mDeptFragment).addToBackStack(tag).commit();
    }
}
