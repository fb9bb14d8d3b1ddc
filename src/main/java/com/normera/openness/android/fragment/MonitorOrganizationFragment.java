/*
 * Shows the signed-in user's organization as an expandable tree of either people (argument "type"
 * 0) or vehicles ("type" 1), with online and offline totals in the header. startRequest picks the
 * mode from the arguments, resets the filters and fires one HTTP query, and the result is kept as
 * the tree's root. add*Organization then builds the top-level organization rows and the root's own
 * item rows. Building the rows also fills the shared online/offline lists and the per-row size
 * counters. Tapping the online/offline tabs or returning from the selection screen rebuilds the
 * tree from the cached root, without a new request.
 */
package com.normera.openness.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.MonitorListActivity2;
import com.normera.openness.android.activity.MonitorPersonActivity;
import com.normera.openness.android.activity.MonitorSelectActivity;
import com.normera.openness.android.bean.MonitorCar;
import com.normera.openness.android.bean.MonitorPerson;
import com.normera.openness.android.bean.OrganizationCarList;
import com.normera.openness.android.bean.OrganizationPersonList;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryOrganizationCarRequest;
import com.normera.openness.android.request.QueryOrganizationPersonRequest;
import com.normera.openness.android.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be hosted by MonitorListActivity2, because onAttach casts the host to that class and the
 * select tab reads its selectList. Person and car modes share every view, filter and counter
 * field, so only one mode is active at a time.
 */
public class MonitorOrganizationFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, used as the inflation context, as the context passed to each request, and as
     * the source of selectList.
     */
    private MonitorListActivity2 mActivity;
    private User loginUser;

    /**
     * Mode read from the arguments in startRequest: 0 means people, 1 means vehicles, and any
     * other value leaves the list empty and sends no request.
     */
    private int sMonitorType = -1;

    private HttpManager httpManager;
    /**
     * Root of the last successful server result for each mode; the tab and filter handlers rebuild
     * the tree from these without refetching.
     */
    private OrganizationCarList organizationCarList;
    private OrganizationPersonList organizationPersonList;

    /**
     * Header totals for vehicles; contains() keeps a vehicle from being added twice when the tree
     * is walked again, so equality depends on MonitorCar.equals.
     */
    private List<MonitorCar> onlineCarList = new ArrayList<>();
    private List<MonitorCar> offlineCarList = new ArrayList<>();

    /**
     * Header totals for people, filled while rows are built and counted; they are cleared only in
     * setType and onActivityResult.
     */
    private List<MonitorPerson> onlinePersonList = new ArrayList<>();
    private List<MonitorPerson> offlinePersonList = new ArrayList<>();

    private LinearLayout mOrganizationLayout;
    /**
     * Expanded state per organization code; every row starts collapsed (false), and rows that
     * share a code also share this state.
     */
    private Map<String, Boolean> map = new HashMap<>();
    /**
     * Marks organization codes whose child organization rows have already been inflated; the
     * stored value is the child count as text, so even "0" counts as done.
     */
    private Map<String, String> childMap = new HashMap<>();

    private TextView mNameTV;
    private ImageView mLogoIV;

    private LinearLayout mOnlineLayout;
    private TextView mOnlineTV;
    private ImageView mOnlineIV;
    private LinearLayout mOfflineLayout;
    private TextView mOfflineTV;
    private ImageView mOfflineIV;
    private LinearLayout mSelectLayout;

    // -1: all, 0: offline only, 1: online only
    private int type = -1;
    /**
     * Filter value returned by MonitorSelectActivity, matched against a person's postId or a
     * vehicle's vehicleTypeValue; null or empty turns the filter off.
     */
    private String select = null;

    /**
     * Shared counter: each organization row resets it and then fills it through get*Size before
     * showing it as the row's badge.
     */
    private int size = 0;

    /**
     * Items already counted for the current row's badge, so an item that appears twice in one
     * subtree is counted once.
     */
    private List<MonitorPerson> sizePersonList = new ArrayList<>();
    private List<MonitorCar> sizeCarList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the signed-in user stored under "login_user"; it may be null, which onCreateView
        // checks before filling the header.
        loginUser = SPUtils.getObject(getActivity(), "login_user", User.class);
        httpManager = HttpManager.getInstance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity.
        mActivity = (MonitorListActivity2) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_monitor_organization, container, false);
        mNameTV = (TextView) view.findViewById(R.id.organization_name);
        mLogoIV = (ImageView) view.findViewById(R.id.organization_logo);
        // Header name and logo come from the user's project info; the default portrait drawable
        // shows while the logo loads and if it fails. In vehicle mode, the name is later replaced
        // by the server's organization name.
        if (loginUser != null && loginUser.getUserInfo() != null) {
            mNameTV.setText(loginUser.getUserInfo().getProjectName());
            Glide.with(getActivity()).load("http://www.images.example:22002/" + loginUser.getUserInfo().getProjectLogo()).error(R.drawable.home_user_portrait).placeholder(R.drawable.home_user_portrait).fitCenter().into(mLogoIV);
        }
        mOnlineLayout = (LinearLayout) view.findViewById(R.id.list_online_layout);
        mOnlineLayout.setOnClickListener(this);
        mOnlineTV = (TextView) view.findViewById(R.id.list_online_text);
        mOnlineIV = (ImageView) view.findViewById(R.id.list_online_image);
        mOfflineLayout = (LinearLayout) view.findViewById(R.id.list_offline_layout);
        mOfflineLayout.setOnClickListener(this);
        mOfflineTV = (TextView) view.findViewById(R.id.list_offline_text);
        mOfflineIV = (ImageView) view.findViewById(R.id.list_offline_image);

        mSelectLayout = (LinearLayout) view.findViewById(R.id.list_select_layout);
        mSelectLayout.setOnClickListener(this);

        // Start with both tabs in their normal look; startRequest then swaps in the person or
        // vehicle icons.
        mOnlineIV.setImageResource(R.drawable.list_online_normal);
        mOnlineTV.setTextColor(0xff1a1a1a);
        mOfflineTV.setTextColor(0xff1a1a1a);
        mOfflineIV.setImageResource(R.drawable.list_offline_normal);
        mOrganizationLayout = (LinearLayout) view.findViewById(R.id.organization_list);
        // Must run after mOrganizationLayout and the tab views are bound, since startRequest
        // clears the layout and restyles the tabs.
        startRequest();
        return view;
    }

    /**
     * Factory that stores the mode under "type" in the arguments, where startRequest reads it.
     */
    public static MonitorOrganizationFragment getInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        MonitorOrganizationFragment fragment = new MonitorOrganizationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Switches mode by replacing the arguments and dropping cached data and totals. The request is
     * sent at once only if the view exists; otherwise onCreateView sends it with the new
     * arguments.
     */
    public void setType(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
        organizationCarList = null;
        onlineCarList.clear();
        offlineCarList.clear();
        organizationPersonList = null;
        onlinePersonList.clear();
        offlinePersonList.clear();
        if (mOrganizationLayout != null) {
            startRequest();
        }
    }

    private void startRequest() {
        // Each request resets the tab filter and the select filter, collapses everything and
        // empties the tree before the result arrives.
        sMonitorType = getArguments().getInt("type");
        type = -1;
        select = null;
        map.clear();
        childMap.clear();
        mOrganizationLayout.removeAllViews();
        // Both modes reset the tab text colors; only the icon set differs between the person and
        // vehicle drawables.
        if (sMonitorType == 0) {
            mOfflineIV.setImageResource(R.drawable.list_offline_normal);
            mOnlineIV.setImageResource(R.drawable.list_online_normal);
            mOnlineTV.setTextColor(0xff1a1a1a);
            mOfflineTV.setTextColor(0xff1a1a1a);
            startPersonRequest();
        } else if (sMonitorType == 1) {
            mOfflineIV.setImageResource(R.drawable.car_offline_normal);
            mOnlineIV.setImageResource(R.drawable.car_online_normal);
            mOnlineTV.setTextColor(0xff1a1a1a);
            mOfflineTV.setTextColor(0xff1a1a1a);
            startCarRequest();
        }
    }

    private void startPersonRequest() {
        // The result arrives later through onNext; the tree is built before the header is updated,
        // because building the rows is what fills the online and offline lists.
        QueryOrganizationPersonRequest request = new QueryOrganizationPersonRequest(new HttpOnNextListener<OrganizationPersonList>() {
            @Override
            public void onNext(OrganizationPersonList result) {
                if (result != null) {
                    organizationPersonList = result;
                    addPersonOrganization();
                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlinePersonList.size()));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" + offlinePersonList.size()));
                } else {
                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "0"));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "0"));
                }
            }
        }, mActivity);
        httpManager.doHttpDeal(request);
    }

    private void startCarRequest() {
        // Same flow as the person request, except that the header name is also replaced by the
        // organization name from the result.
        QueryOrganizationCarRequest request = new QueryOrganizationCarRequest(new HttpOnNextListener<OrganizationCarList>() {
            @Override
            public void onNext(OrganizationCarList result) {
                if (result != null) {
                    organizationCarList = result;
                    mNameTV.setText(result.getOrganizationName());
                    addCarOrganization();
                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineCarList.size()));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" + offlineCarList.size()));
                } else {
                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "0"));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "0"));
                }
            }
        }, mActivity);
        httpManager.doHttpDeal(request);
    }

    private void addPersonOrganization() {
        // Builds the top level of the person tree. Organization rows come first and person rows
        // after them, an order addPersonLayout relies on because it removes everything from the
        // first tagged row onward. The root's own employees are also sorted into the online and
        // offline totals.
        if (organizationPersonList.getChildren() != null) {
            for (final OrganizationPersonList organization : organizationPersonList.getChildren()) {
                addPersonOrganizationView(organization, mOrganizationLayout, true);
            }
        }
        List<MonitorPerson> personList = organizationPersonList.getEmployeeList();
        if (personList != null) {
            for (MonitorPerson person : personList) {
                if (!TextUtils.isEmpty(select)) {
                    if (!person.getPostId().equals(select)) {
                        continue;
                    }
                }

                // isOnline 0 means offline and any other value counts as online here, while
                // addPersonLayout skips only the rows whose value is exactly 0 or 1.
                if (person.getIsOnline().intValue() == 0) {
                    if (!offlinePersonList.contains(person)) {
                        offlinePersonList.add(person);
                    }
                    if (type != 1) {
                        size++;
                    }
                    continue;
                }

                if (!onlinePersonList.contains(person)) {
                    onlinePersonList.add(person);
                }
                if (type != 0) {
                    size++;
                }

            }
            // The root's people are listed directly under the top-level organization rows,
            // filtered by select and type.
            addPersonLayout(personList, mOrganizationLayout);
        }
    }

    private void addPersonOrganizationView(final OrganizationPersonList organization, ViewGroup layout, boolean isSelect) {
        // One collapsible row per organization. Its badge counts the matching people in the whole
        // subtree, and its children are built lazily on first expansion.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_organization, null);
        TextView nameTV = (TextView) view.findViewById(R.id.organization_name);
        final ImageView expandIV = (ImageView) view.findViewById(R.id.organization_logo);
        nameTV.setText(organization.getOrganizationName());
        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.organization_layout);
        // The row starts collapsed; the click handler reads this entry, so it must exist before
        // the row can be tapped.
        map.put(organization.getOrganizationCode(), false);
        TextView sizeTV = (TextView) view.findViewById(R.id.organization_size);
        // Reset the shared counter and the dedupe list so the badge covers only this
        // organization's subtree.
        size = 0;
        sizePersonList.clear();
        getPersonSize(organization, isSelect);
        // A count of zero leaves the badge with whatever text the layout defines.
        if (size > 0) {
            sizeTV.setText("" + size);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing only hides the nested layout; the child views stay in place for the
                // next expansion.
                if (map.get(organization.getOrganizationCode())) {
                    map.put(organization.getOrganizationCode(), false);
                    expandIV.setImageResource(R.drawable.statistics_month_expand_icon);
                    linearLayout.setVisibility(View.GONE);
                } else {
                    expandIV.setImageResource(R.drawable.statistics_month_pack_icon);
                    map.put(organization.getOrganizationCode(), true);
                    linearLayout.setVisibility(View.VISIBLE);

                    // Child organizations are only added on the first expansion
                    String value = childMap.get(organization.getOrganizationCode());
                    // Child organization rows are built once per code. They are added before this
                    // organization's person rows so that addPersonLayout's tag-based removal
                    // leaves them in place.
                    if (organization.getChildren() != null && TextUtils.isEmpty(value)) {
                        for (OrganizationPersonList organization : organization.getChildren()) {
                            addPersonOrganizationView(organization, linearLayout, false);
                        }
                        // For example, an organization with 3 children stores "3", which blocks
                        // rebuilding on later expansions.
                        childMap.put(organization.getOrganizationCode(), "" + organization.getChildren().size());
                    }

                    // Person rows are rebuilt on every expansion, so they reflect the current
                    // select and type filters.
                    List<MonitorPerson> personList = organization.getEmployeeList();
                    if (personList != null) {
                        addPersonLayout(personList, linearLayout);
                    }
                }
            }
        });
        layout.addView(view);
    }

    /**
     * Walks an organization and all its descendants, depth first. It adds people to the global
     * online and offline lists and counts the ones that pass the filters in size. Example: A has
     * p1 online and p2 offline, and its child B has p3 online. Type -1 gives 3, type 1 gives 2 and
     * type 0 gives 1.
     */
    private void getPersonSize(OrganizationPersonList organization, boolean isSelect) {
        List<MonitorPerson> personList = organization.getEmployeeList();
        if (personList != null) {
            for (MonitorPerson person : personList) {

                if (!TextUtils.isEmpty(select)) {
                    if (!person.getPostId().equals(select)) {
                        continue;
                    }
                }

                // Everyone who passes the select filter reaches the global lists, whatever the
                // tab; the tab filter (type) only decides whether the person is counted in size.
                if (person.getIsOnline().intValue() == 0) {
                    if (!offlinePersonList.contains(person)) {
                        offlinePersonList.add(person);
                    }
                    if (type != 1) {
                        if (!sizePersonList.contains(person)) {
                            sizePersonList.add(person);
                            size++;
                        }
                    }
                    continue;
                }

                if (!onlinePersonList.contains(person)) {
                    onlinePersonList.add(person);
                }
                if (type != 0) {
                    if (!sizePersonList.contains(person)) {
                        sizePersonList.add(person);
                        size++;
                    }
                }
            }
        }
        // Recurse into sub-organizations so the badge covers every level below this row.
        List<OrganizationPersonList> organizationList = organization.getChildren();
        if (organizationList != null) {
            for (OrganizationPersonList o : organizationList) {
                getPersonSize(o, isSelect);
            }
        }
    }

    private void addPersonLayout(List<MonitorPerson> personList, ViewGroup layout) {
        // Drop previously added person rows (tagged views) before adding them again
        if (layout.getChildCount() > 0) {
            // Person rows carry a non-empty String tag and organization rows carry none. The first
            // tagged child therefore marks where the person rows start, and it and every child
            // after it are removed.
            int index = -1;
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                String value = (String) child.getTag();
                if (!TextUtils.isEmpty(value)) {
                    index = i;
                    break;

                }
            }
            if (index >= 0) {
                layout.removeViews(index, layout.getChildCount() - index);
            }
        }
        for (final MonitorPerson person : personList) {
            if (!TextUtils.isEmpty(select)) {
                if (!person.getPostId().equals(select)) {
                    continue;
                }
            }
            // Tab filter: with type 0 only isOnline 0 rows are kept, and with type 1 rows with
            // isOnline 0 are dropped.
            if (type == 0 && person.getIsOnline().intValue() == 1) {
                continue;
            }
            if (type == 1 && person.getIsOnline().intValue() == 0) {
                continue;
            }
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_monitor_list, null);
            // The employee id tag is what the removal loop above uses to recognize person rows; an
            // empty id would make the row look like an organization row.
            view.setTag(person.getEmployeeId());
            TextView nameTV = (TextView) view.findViewById(R.id.list_name);
            TextView employeeTV = (TextView) view.findViewById(R.id.list_tips);
            nameTV.setText(person.getEmployeeName());
            // The post and phone line is set only when a post name exists.
            if (!TextUtils.isEmpty(person.getPostName())) {
                employeeTV.setText(person.getPostName() + "(" + person.getPhone() + ")");
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen opens only when the person has a current point; otherwise
                    // a toast is shown. The person travels as the "info" extra, so MonitorPerson
                    // must be Parcelable or Serializable.
                    if (person.getCurPoint() != null) {
                        Intent intent = new Intent(mActivity, MonitorPersonActivity.class);
                        intent.putExtra("info", person);
                        intent.putExtra("type", sMonitorType);
                        startActivity(intent);
                    } else {
                        NormeraAppState.getInstance().showToast("当前人员暂无点位");
                    }
                }
            });
            layout.addView(view);
        }
    }

    private void addCarOrganization() {
        // Vehicle counterpart of addPersonOrganization, with the same order: organization rows
        // first, then the root's vehicle rows.
        if (organizationCarList.getChildren() != null) {
            for (final OrganizationCarList organization : organizationCarList.getChildren()) {
                addCarOrganizationView(organization, mOrganizationLayout, true);
            }
        }
        List<MonitorCar> carList = organizationCarList.getCarList();
        if (carList != null) {
            for (MonitorCar car : carList) {
                if (!TextUtils.isEmpty(select)) {
                    if (!car.getVehicleTypeValue().equals(select)) {
                        continue;
                    }
                }

                // A vehicle is offline when offlineDuration is above 0, and online at 0 or below.
                // For example, a duration of 0 counts as online.
                if (car.getOfflineDuration() > 0) {
                    if (!offlineCarList.contains(car)) {
                        offlineCarList.add(car);
                    }
                    if (type != 1) {
                        size++;
                    }
                    continue;
                }

                if (!onlineCarList.contains(car)) {
                    onlineCarList.add(car);
                }
                if (type != 0) {
                    size++;
                }

            }
            // The root's vehicles are listed under the top-level organization rows, filtered by
            // select and type.
            addCarLayout(carList, mOrganizationLayout);
        }
    }

    private void addCarOrganizationView(final OrganizationCarList organization, ViewGroup layout, boolean isSelect) {
        // Vehicle counterpart of addPersonOrganizationView: the badge counts matching vehicles in
        // the subtree, and children are built on first expansion.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_organization, null);
        TextView nameTV = (TextView) view.findViewById(R.id.organization_name);
        final ImageView expandIV = (ImageView) view.findViewById(R.id.organization_logo);
        nameTV.setText(organization.getOrganizationName());
        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.organization_layout);
        map.put(organization.getOrganizationCode(), false);
        TextView sizeTV = (TextView) view.findViewById(R.id.organization_size);
        // Reset the shared counter and the dedupe list before counting this subtree.
        size = 0;
        sizeCarList.clear();
        getCarSize(organization, isSelect);
        if (size > 0) {
            sizeTV.setText("" + size);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.get(organization.getOrganizationCode())) {
                    map.put(organization.getOrganizationCode(), false);
                    expandIV.setImageResource(R.drawable.statistics_month_expand_icon);
                    linearLayout.setVisibility(View.GONE);
                } else {
                    expandIV.setImageResource(R.drawable.statistics_month_pack_icon);
                    map.put(organization.getOrganizationCode(), true);
                    linearLayout.setVisibility(View.VISIBLE);

                    // Child organizations are only added on the first expansion
                    String value = childMap.get(organization.getOrganizationCode());
                    // Child rows are built only once per code and placed ahead of the vehicle
                    // rows, so addCarLayout's tag-based removal keeps them.
                    if (organization.getChildren() != null && TextUtils.isEmpty(value)) {
                        for (OrganizationCarList organization : organization.getChildren()) {
                            addCarOrganizationView(organization, linearLayout, false);
                        }
                        childMap.put(organization.getOrganizationCode(), "" + organization.getChildren().size());
                    }

                    List<MonitorCar> carList = organization.getCarList();
                    if (carList != null) {
                        addCarLayout(carList, linearLayout);
                    }
                }
            }
        });
        layout.addView(view);
    }

    /**
     * Depth-first count over the vehicles of this organization and its descendants. It also fills
     * the global online and offline vehicle lists, and sizeCarList keeps a repeated vehicle from
     * being counted twice.
     */
    private void getCarSize(OrganizationCarList organization, boolean isSelect) {
        List<MonitorCar> carList = organization.getCarList();
        if (carList != null) {
            for (MonitorCar car : carList) {
                if (!TextUtils.isEmpty(select)) {
                    if (!car.getVehicleTypeValue().equals(select)) {
                        continue;
                    }
                }

                // The select filter decides whether a vehicle enters the global lists; the tab
                // filter (type) only affects the badge count.
                if (car.getOfflineDuration() > 0) {
                    if (!offlineCarList.contains(car)) {
                        offlineCarList.add(car);
                    }
                    if (type != 1) {
                        if (!sizeCarList.contains(car)) {
                            sizeCarList.add(car);
                            size++;
                        }
                    }
                    continue;
                }

                if (!onlineCarList.contains(car)) {
                    onlineCarList.add(car);
                }
                if (type != 0) {
                    if (!sizeCarList.contains(car)) {
                        sizeCarList.add(car);
                        size++;
                    }
                }
            }
        }
        List<OrganizationCarList> organizationList = organization.getChildren();
        if (organizationList != null) {
            for (OrganizationCarList o : organizationList) {
                getCarSize(o, isSelect);
            }
        }
    }

    private void addCarLayout(List<MonitorCar> carList, ViewGroup layout) {
        // Drop previously added car rows (tagged views) before adding them again
        if (layout.getChildCount() > 0) {
            // Vehicle rows are tagged with their plate number. Everything from the first tagged
            // child onward is removed before the current rows are added again.
            int index = -1;
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                String value = (String) child.getTag();
                if (!TextUtils.isEmpty(value)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                layout.removeViews(index, layout.getChildCount() - index);
            }
        }
        for (final MonitorCar car : carList) {
            if (!TextUtils.isEmpty(select)) {
                if (!car.getVehicleTypeValue().equals(select)) {
                    continue;
                }
            }
            // Tab filter: with type 0 only vehicles with offlineDuration above 0 remain, and with
            // type 1 only those at 0 or below.
            if (type == 0 && car.getOfflineDuration() <= 0) {
                continue;
            }
            if (type == 1 && car.getOfflineDuration() > 0) {
                continue;
            }
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_monitor_car, null);
            // The plate-number tag marks this as a vehicle row for the removal loop; an empty
            // plate would hide it from that loop.
            view.setTag(car.getLicensePlateNo());
            TextView nameTV = (TextView) view.findViewById(R.id.car_name);
            ImageView logoIV = (ImageView) view.findViewById(R.id.car_logo);
            TextView employeeTV = (TextView) view.findViewById(R.id.car_employee);
            nameTV.setText(car.getLicensePlateNo() + "(" + car.getVehicleTypeName() + ")");
            if (!TextUtils.isEmpty(car.getEmployeeName())) {
                employeeTV.setText(car.getEmployeeName() + "(" + car.getPhone() + ")");
            }
            // The icon follows the same online/offline rule, loading the offline or online picture
            // path from the image host.
            if (car.getOfflineDuration() > 0) {
                NormeraAppState.getInstance().getGlide("http://www.images.example:22002/" + car.getPicturePathOffline(), logoIV);
            } else {
                NormeraAppState.getInstance().getGlide("http://www.images.example:22002/" + car.getPicturePathOnline(), logoIV);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A latitude of exactly 0 is treated as "no position" and shows a toast
                    // instead of opening the detail screen.
                    if (car.getLat() != 0) {
                        Intent intent = new Intent(mActivity, MonitorPersonActivity.class);
                        intent.putExtra("info", car);
                        intent.putExtra("type", sMonitorType);
                        startActivity(intent);
                    } else {
                        NormeraAppState.getInstance().showToast("当前车辆暂无点位");
                    }
                }
            });
            layout.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // The two tabs rebuild the tree from the cached result with a new type. The select button
        // opens the filter screen, whose choice comes back in onActivityResult.
        switch (v.getId()) {
            case R.id.list_offline_layout:
                // The chosen tab gets the blue highlight color and the other goes back to the
                // default dark color.
                mOfflineTV.setTextColor(0xff2d5bff);
                mOnlineTV.setTextColor(0xff1a1a1a);
                // Show offline only. Expansion state is dropped because every row is rebuilt
                // collapsed.
                type = 0;
                map.clear();
                childMap.clear();
                mOrganizationLayout.removeAllViews();
                if (sMonitorType == 0) {
                    mOfflineIV.setImageResource(R.drawable.list_offline_press);
                    mOnlineIV.setImageResource(R.drawable.list_online_normal);
                    // Rebuilds from organizationPersonList, so it relies on a result having
                    // arrived. The header totals are not rewritten, and contains() keeps the lists
                    // from growing.
                    addPersonOrganization();
                } else if (sMonitorType == 1) {
                    mOfflineIV.setImageResource(R.drawable.car_offline_press);
                    mOnlineIV.setImageResource(R.drawable.car_online_normal);
                    addCarOrganization();
                }
                break;
            case R.id.list_online_layout:
                mOnlineTV.setTextColor(0xff2d5bff);
                mOfflineTV.setTextColor(0xff1a1a1a);
                type = 1;
                map.clear();
                childMap.clear();
                mOrganizationLayout.removeAllViews();
                if (sMonitorType == 0) {
                    mOnlineIV.setImageResource(R.drawable.list_online_press);
                    mOfflineIV.setImageResource(R.drawable.list_offline_normal);
                    addPersonOrganization();
                } else if (sMonitorType == 1) {
                    mOnlineIV.setImageResource(R.drawable.car_online_press);
                    mOfflineIV.setImageResource(R.drawable.car_offline_normal);
                    addCarOrganization();
                }
                break;
            case R.id.list_select_layout:
                Intent intent = new Intent(mActivity, MonitorSelectActivity.class);
                intent.putExtra("type", sMonitorType);
                // Passes the current mode and the host's selectList so the selection screen can
                // offer matching options; request code 1 is the one onActivityResult handles.
                intent.putExtra("types", mActivity.selectList);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with non-null data is handled.
        if (requestCode == 1 && data != null) {
            // A missing "value" extra yields null, which turns the select filter off.
            select = data.getStringExtra("value");
            map.clear();
            childMap.clear();
            // The totals are cleared so they are recounted under the new filter. The
            // online/offline tab choice (type) is kept.
            onlinePersonList.clear();
            onlineCarList.clear();
            offlinePersonList.clear();
            offlineCarList.clear();
            mOrganizationLayout.removeAllViews();
            if (sMonitorType == 0) {
                addPersonOrganization();
                // The totals are written after the rebuild, because building the rows is what
                // refills the lists.
                mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlinePersonList.size()));
                mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" + offlinePersonList.size()));
            } else if (sMonitorType == 1) {
                addCarOrganization();
                mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineCarList.size()));
                mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" + offlineCarList.size()));
            }
        }
    }
}
