/*
 * Shows one level of an organization tree: child departments in one list, that level's members in
 * a second list, and a breadcrumb of ancestor names in the activity's horizontal nav bar. The tree
 * root is read once from app state, while each instance gets its department list and code through
 * fragment arguments. Tapping a department or a breadcrumb item builds a new instance of this
 * fragment and swaps it into the activity's container on the back stack. Selected members live in
 * groupEmployeeIds; they are merged from the activity when the view is created, changed by row
 * taps and select-all events, and reported back through onItemSelect. The field organization is
 * the output of the recursive getChildren search, so callers read it straight after each call.
 */
package com.normera.openness.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.OrganizationGroupActivity;
import com.normera.openness.android.adapter.BaseRecycleAdapter;
import com.normera.openness.android.adapter.BaseRecycleHolder;
import com.normera.openness.android.bean.GroupMemberInfo;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.Organization;
import com.normera.openness.android.bean.OrganizationUser;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryOrganizationUserRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrganizationGroupFragment extends BaseFragment {

    /**
     * Inflated once per instance and reused when the fragment comes back from the back stack.
     */
    private View view;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private List<Organization> mDeptList = new ArrayList<>();
    private List<OrganizationUser> mDeptUserList = new ArrayList<>();
    private RecyclerView mRvDept, mRvDeptUser;
    private HorizontalScrollView mHsvNav;
    private LinearLayout mDeptNavLayout;
    private List<String> mNavNameList = new ArrayList<>();
    /**
     * baseOrganization is the tree root from app state. organization is scratch space written by
     * getChildren and getParent.
     */
    private Organization baseOrganization, organization;
    private boolean isRoot;
    private BaseRecycleAdapter<Organization> mDeptAdapter;
    private BaseRecycleAdapter<OrganizationUser> mDeptUserAdapter;
    /**
     * Code of the level shown here. The root instance overwrites it with the root's code in
     * initData.
     */
    private String organizationCode = "";
    private boolean isSelectAll;
    private OrganizationGroupFragment mDeptFragment;
    /**
     * The activity's selection list. It is only merged into groupEmployeeIds, so duplicates are
     * decided by OrganizationUser equality through contains.
     */
    private List<OrganizationUser> groupEmployeeSelectIds;
    private List<OrganizationUser> groupEmployeeIds = new ArrayList<>();
    /**
     * Ancestors of the current level, excluding the root. After initDeptNameNavList they run from
     * the top down and end with the current level, and breadcrumb tags are read from them by
     * index.
     */
    private List<Organization> parents = new ArrayList<>();
    /**
     * Mode read from the activity. When it is 1 and groupInfoList is set, users already in the
     * group are dropped from the member list.
     */
    private int from = -1;
    private List<GroupMemberInfo> groupInfoList;


    public OrganizationGroupFragment() {
    }

    public BaseRecycleAdapter<OrganizationUser> getmDeptUserAdapter() {
        return mDeptUserAdapter;
    }

    public List<OrganizationUser> getGroupEmployeeIds() {
        return groupEmployeeIds;
    }

    public void setGroupEmployeeIds(List<OrganizationUser> groupEmployeeIds) {
        this.groupEmployeeIds = groupEmployeeIds;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so onViewCreated registers again when
        // the view is rebuilt from the back stack.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root organization is read only on the first inflate, along with the view itself.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dept, container, false);
            Serializable organizationSerial = NormeraAppState.getInstance().readObject("organization");
            if (organizationSerial != null) {
                baseOrganization = (Organization) organizationSerial;
            }
        } else {
            // A reused view must be detached from its old parent first. Android throws
            // IllegalStateException when a view that already has a parent is added again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Adds the activity's selection without duplicates, so choices already made in this
        // instance are kept.
        groupEmployeeSelectIds = ((OrganizationGroupActivity) getActivity()).getGroupEmployeeIds();
        for (OrganizationUser user : groupEmployeeSelectIds) {
            if (!groupEmployeeIds.contains(user)) {
                groupEmployeeIds.add(user);
            }
        }
        from = ((OrganizationGroupActivity) getActivity()).getFrom();
        groupInfoList = ((OrganizationGroupActivity) getActivity()).getGroupInfoList();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // parents must be emptied before the breadcrumb is rebuilt because getParent only appends
        // to it. Without this, a view restored from the back stack would repeat ancestors.
        mNavNameList.clear();
        parents.clear();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        isPrepared = true;
        lazyLoad();
        // setListeners runs after lazyLoad because the root instance's initData replaces mDeptList
        // with the tree's children. The department adapter has to be built from that replaced
        // list.
        setListeners();
    }

    protected void lazyLoad() {
        // initData runs only after onViewCreated has found the views, and is skipped once
        // mHasLoadedOnce is true.
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }
        initData();
    }

    protected void initViews() {
        // These two views are looked up in the activity rather than in this fragment's view, so
        // every instance redraws one shared breadcrumb bar.
        mDeptNavLayout = (LinearLayout) getActivity().findViewById(R.id.ll_dept_nav);
        mHsvNav = (HorizontalScrollView) getActivity().findViewById(R.id.hsv_nav);
        mRvDept = (RecyclerView) view.findViewById(R.id.rv_dept);
        mRvDeptUser = (RecyclerView) view.findViewById(R.id.rv_dept_user);
        mDeptList = (List<Organization>) getArguments().getSerializable("deptList");
        // initDeptFragment never puts isRoot or isSelectAll, so child instances read false, which
        // is the Bundle default.
        isRoot = getArguments().getBoolean("isRoot");
        isSelectAll = getArguments().getBoolean("isSelectAll");
        organizationCode = getArguments().getString("code");
        mRvDept.setNestedScrollingEnabled(false);
        mRvDeptUser.setNestedScrollingEnabled(false);
        initDeptNameNav();
    }

    protected void initData() {

        // The root takes its departments and code from the tree. Other levels hide the department
        // list when it is empty and request members only when a code was passed.
        if (isRoot) {
            getDeptList();
            organizationCode = baseOrganization.getOrganizationCode();
            startOrganizationRequest();
        } else {
            mRvDept.setVisibility(mDeptList != null && mDeptList.size() > 0 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(organizationCode)) {
                startOrganizationRequest();
            }
        }

    }


    /**
     * 获取部门人员
     */
    private void startOrganizationRequest() {
        // A fresh member list starts with select-all off.
        isSelectAll = false;
        QueryOrganizationUserRequest request = new QueryOrganizationUserRequest("", organizationCode, "0", new HttpOnNextListener<List<OrganizationUser>>() {
            @Override
            public void onNext(List<OrganizationUser> organizationUserList) {
                if (organizationUserList != null) {
                    // Removes each fetched user whose employeeId matches any existing group
                    // member. For example, fetched A, B, C with group member B leaves A, C.
                    if (from == 1 && groupInfoList != null) {
                        //过滤接口查询到的数据
                        for (GroupMemberInfo info : groupInfoList) {
                            Iterator<OrganizationUser> iterator = organizationUserList.iterator();
                            while (iterator.hasNext()) {
                                OrganizationUser organizationUser = iterator.next();
                                if (organizationUser.getEmployeeId().equals(info.getEmployeeId())) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    // Replaced wholesale. fresh later walks this list for select-all and
                    // deselect-all.
                    mDeptUserList = organizationUserList;
                    mRvDeptUser.setVisibility(mDeptUserList != null && mDeptUserList.size() > 0 ? View.VISIBLE : View.GONE);
                    mDeptUserAdapter = new BaseRecycleAdapter<OrganizationUser>(getActivity(), R.layout.item_dept_user_channel, mDeptUserList) {
                        @Override
                        public void convert(BaseRecycleHolder helper, OrganizationUser item, final int position) {
                            TextView mTvUserName = helper.getView(R.id.tv_user_name);
                            RelativeLayout personItem = helper.getView(R.id.person_item);
                            ImageView userCb = helper.getView(R.id.user_cb);
                            TextView mPost = helper.getView(R.id.tv_user_post);
                            mTvUserName.setText(item.getEmployeeName() + "(" + item.getPostName() + ")");
                            // The tv_user_post view is shown only when isManager equals 1.
                            if (item.getIsManager() == 1) {
                                mPost.setVisibility(View.VISIBLE);
                            } else {
                                mPost.setVisibility(View.GONE);
                            }
                            // The checkmark reflects whether the row's user is in
                            // groupEmployeeIds, so redraws after select-all pick up changes.
                            if (groupEmployeeIds.contains(mDeptUserList.get(position))) {
                                userCb.setImageResource(R.drawable.check_yes);
                            } else {
                                userCb.setImageResource(R.drawable.check_no);
                            }
                            personItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Toggles the user in or out of the selection and swaps the
                                    // icon. The whole selection is sent to the activity after
                                    // every tap.
                                    if (!groupEmployeeIds.contains(mDeptUserList.get(position))) {
                                        groupEmployeeIds.add(mDeptUserList.get(position));
                                        userCb.setImageResource(R.drawable.check_yes);
                                    } else if (groupEmployeeIds.contains(mDeptUserList.get(position))) {
                                        groupEmployeeIds.remove(mDeptUserList.get(position));
                                        userCb.setImageResource(R.drawable.check_no);
                                    }
                                    ((OrganizationGroupActivity) getActivity()).onItemSelect(groupEmployeeIds);
                                }
                            });
                        }
                    };
                    mRvDeptUser.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mRvDeptUser.setAdapter(mDeptUserAdapter);
                }

            }
        }, (OrganizationGroupActivity) getActivity());
        httpManager.doHttpDeal(request);
    }

    private void getDeptList() {
        if (baseOrganization != null) {
            // The root level's departments come from the tree instead of the arguments.
            mDeptList = baseOrganization.getChildren();
        }

    }

    protected void setListeners() {
        // The adapter binds to whatever mDeptList holds at this moment, which is why this runs
        // after initData.
        mDeptAdapter = new BaseRecycleAdapter<Organization>(getActivity(), R.layout.item_dept_channel, mDeptList) {
            @Override
            public void convert(BaseRecycleHolder helper, Organization item, int position) {
                TextView mTvDeptName = helper.getView(R.id.tv_dept_name);
                mTvDeptName.setText(item.getOrganizationName());
                TextView mTvDeptSize = helper.getView(R.id.tv_dept_size);
                // A positive count shows in parentheses, so 12 becomes "(12)". Zero or a negative
                // count shows nothing.
                if (item.getOrganizationObjectCount() > 0) {
                    mTvDeptSize.setText("(" + item.getOrganizationObjectCount() + ")");
                } else {
                    mTvDeptSize.setText("");
                }
            }
        };
        mDeptAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Drills down by passing the child's own children and code. The child's name
                // becomes the back stack entry name.
                initDeptFragment((ArrayList) mDeptList.get(position).getChildren(), mDeptList.get(position).getOrganizationCode(), mDeptList.get(position).getOrganizationName());
            }
        });
        mRvDept.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvDept.setAdapter(mDeptAdapter);
    }

    /**
     * Fills the breadcrumb names: the root name if it is non-empty, then the ancestors from the
     * top down, then the current level unless it is the root.
     */
    private void initDeptNameNavList() {
        if (mNavNameList == null) {
            mNavNameList = new ArrayList<>();
        }
        mNavNameList.clear();

        if (baseOrganization != null) {
            String cName = baseOrganization.getOrganizationName();
            if (!TextUtils.isEmpty(cName)) {
                mNavNameList.add(cName);
            }
        }

        // Example: for tree R > A > B with current code B, getChildren finds B and getParent
        // collects A, stopping at R's code. The names become R, A, B, and parents becomes [A, B].
        if (!TextUtils.isEmpty(organizationCode)) {
            //初始化部门
            getChildren(organizationCode, baseOrganization);

            if (organization != null) {
                Organization o = organization;
                String code = organization.getOrganizationParentNo();
                getParent(code);
                if (parents != null && parents.size() > 0) {
                    // getParent collects from the nearest parent upward, so the list is reversed
                    // to get top-down order.
                    Collections.reverse(parents);
                    for (Organization organization : parents) {
                        mNavNameList.add(organization.getOrganizationName());
                    }
                }
                // The root is already first in the list, so it is added only when the current
                // level is some other node.
                if (!o.getOrganizationCode().equals(baseOrganization.getOrganizationCode())) {
                    mNavNameList.add(o.getOrganizationName());
                    parents.add(o);
                }
            }
        }
    }

    /*
   寻找父级
    */
    private void getParent(String code) {
        // Recursion stops at an empty code, "0", or the root's code. organization is cleared
        // before each search so that a miss ends the climb instead of reusing the last hit.
        if (!TextUtils.isEmpty(code) && !"0".equals(code) && !baseOrganization.getOrganizationCode().equals(code)) {
            organization = null;
            getChildren(code, baseOrganization);
            if (organization != null) {
                parents.add(organization);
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

            // Item 0 is tagged with the root code and item i with parents[i-1], which pairs each
            // name with its node when the root name was listed first.
            if (parents != null && parents.size() > 0) {
                if (i == 0) {
                    mNavView.setTag(baseOrganization.getOrganizationCode());
                } else {
                    mNavView.setTag(parents.get(i - 1).getOrganizationCode());
                }
            } else {
                mNavView.setTag(baseOrganization.getOrganizationCode());
            }

            // No arrow before the first crumb.
            mIvNext.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            mTvNav.setText(mNavNameList.get(i));
            // The last crumb is the current level, so it is grey and disabled while the earlier
            // crumbs are blue and clickable. A lone crumb is also disabled.
            if (mNavNameList.size() > 1) {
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
                public void onClick(View v) {
                    String code = "";
                    if (mNavView.getTag() != null) {
                        code = (String) mNavView.getTag();
                    }
                    // Clicking the root crumb uses the root's children directly. Any other crumb
                    // searches the tree for the tagged code first.
                    if (code.equals(baseOrganization.getOrganizationCode())) {
                        // 顶级部门
                        initDeptFragment((ArrayList<Organization>) baseOrganization.getChildren(), code, baseOrganization.getOrganizationName());
                    } else {
                        getChildren(code, baseOrganization);
                        if (organization != null) {
                            initDeptFragment((ArrayList<Organization>) organization.getChildren(), code, organization.getOrganizationName());
                        }
                    }

                }
            });
            mDeptNavLayout.addView(mNavView);
            // The scroll is delayed 100 ms so the added crumbs are laid out before scrolling to
            // the right end, keeping the newest crumb visible. One runnable is posted for each
            // crumb.
            mHsvNav.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHsvNav.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 100);
        }
    }


    /**
     * Depth-first search that stores the node whose code equals key in the field organization. It
     * does not stop at the first match, so with duplicate codes the last one visited wins. On no
     * match it leaves the field unchanged.
     */
    private void getChildren(String key, Organization base) {
        if (key.equals(base.getOrganizationCode())) {
            organization = base;
        } else {
            List<Organization> organizationList = base.getChildren();
            if (organizationList != null) {
                // The loop variable hides the field of the same name, and only the recursive call
                // writes the field.
                for (Organization organization : organizationList) {
                    getChildren(key, organization);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fresh(MessageEvent messageEvent) {
        // Only events with isLoadData equal to 2 are handled here. isAll selects or deselects
        // every user in this level's member list.
        if (messageEvent.getIsLoadData() == 2) {
            isSelectAll = messageEvent.isAll();
            if (isSelectAll) {
                for (OrganizationUser user : mDeptUserList) {
                    if (!groupEmployeeIds.contains(user)) {
                        groupEmployeeIds.add(user);
                    }
                }
            } else {
                //从已选用户里面删除
                for (OrganizationUser user : mDeptUserList) {
                    Iterator<OrganizationUser> iterators = groupEmployeeIds.iterator();
                    while (iterators.hasNext()) {
                        OrganizationUser userInfo = iterators.next();
                        if (user.getEmployeeId().equals(userInfo.getEmployeeId())) {
                            iterators.remove();
                        }
                    }
                }
            }
            // the user adapter only exists once the member request has returned
            if (mDeptUserAdapter != null) {
                mDeptUserAdapter.notifyDataSetChanged();
            }
            ((OrganizationGroupActivity) getActivity()).onItemSelect(groupEmployeeIds);
        }
    }

    /**
     * The parameter mDeptList hides the field of the same name. The new instance is handed to the
     * activity before the transaction is committed.
     */
    private void initDeptFragment(ArrayList<Organization> mDeptList, String code, String tag) {
        mDeptFragment = new OrganizationGroupFragment();
        ((OrganizationGroupActivity) getActivity()).setmDeptFragment(mDeptFragment);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putSerializable("deptList", mDeptList);
        bundle.putString("code", code);
        mDeptFragment.setArguments(bundle);
        // Replacing into dept_content with a back stack entry lets Back return to this level,
        // whose cached view is reattached in onCreateView.
        manager.beginTransaction().replace(R.id.dept_content, mDeptFragment).addToBackStack(tag).commit();
        MessageEvent messageEvent = new MessageEvent();
        // An event with isLoadData equal to 4 is posted after the switch. fresh here ignores every
        // value but 2.
        messageEvent.setIsLoadData(4);
        EventBus.getDefault().post(messageEvent);
    }
}
