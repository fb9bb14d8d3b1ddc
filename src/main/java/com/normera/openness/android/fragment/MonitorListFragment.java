/*
 * Shows either monitored people (type 0) or vehicles (type 1) as a list, split into online and
 * offline groups, with a filter by post or vehicle type. The type comes from the fragment
 * arguments. onCreateView wires the views and calls startRequest, which reads that type and sends
 * one HTTP query. Its callback fills the full list and the online/offline lists, and counts each
 * post or vehicle type into the host activity's selectList. Tapping a tab shows one group, and the
 * filter screen's result rebuilds both groups. The host must be a MonitorListActivity2, because
 * onAttach casts to it and the callbacks use its selectList.
 */
package com.normera.openness.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.MonitorListActivity2;
import com.normera.openness.android.activity.MonitorPersonActivity;
import com.normera.openness.android.activity.MonitorSelectActivity;
import com.normera.openness.android.adapter.MonitorCarAdapter;
import com.normera.openness.android.adapter.MonitorPersonAdapter;
import com.normera.openness.android.bean.MonitorCar;
import com.normera.openness.android.bean.MonitorPerson;
import com.normera.openness.android.bean.MonitorPersonList;
import com.normera.openness.android.bean.SelectVO;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryCarLocationRequest;
import com.normera.openness.android.request.QueryPersonLocationRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控列表（人|车）
 */
public class MonitorListFragment extends Fragment implements View.OnClickListener{

    /**
     * Its adapter is replaced, never updated in place, each time the shown list changes; item
     * clicks read the row back through getAdapter(), so the click handler always sees the list
     * currently displayed.
     */
    private ListView mListView;

    private LinearLayout mOnlineLayout;
    private TextView mOnlineTV;
    private ImageView mOnlineIV;
    private LinearLayout mOfflineLayout;
    private TextView mOfflineTV;
    private ImageView mOfflineIV;

    private LinearLayout mSelectLayout;

    /**
     * 监控类型
     */
    private int sMonitorType = -1;

    private HttpManager httpManager;
    private MonitorListActivity2 mActivity;
    /**
     * Full, unfiltered result of the last person query; filtering in onActivityResult always
     * starts again from this list, so a second filter is not applied on top of the first.
     */
    private List<MonitorPerson> mPersonList = new ArrayList<>();
    /**
     * Online and offline partitions of the people that pass the current filter; the request
     * callback appends to them, and setType and onActivityResult clear them before they are
     * refilled.
     */
    private List<MonitorPerson> onlineList = new ArrayList<>();
    private List<MonitorPerson> offlineList = new ArrayList<>();
    /**
     * Full vehicle result of the last query, used like mPersonList as the source for every
     * re-filter.
     */
    private List<MonitorCar> mCarList = new ArrayList<>();
    private List<MonitorCar> onlineCarList = new ArrayList<>();
    private List<MonitorCar> offlineCarList = new ArrayList<>();
    /**
     * Value chosen on the filter screen; null or empty means no filter.
     */
    private String select = null;
    /**
     * Tab last tapped: -1 means none, so the full list is shown; 0 means online and 1 means
     * offline. onActivityResult uses it to decide which list to show after filtering.
     */
    private int type = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpManager = HttpManager.getInstance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cast the host once so the request listeners and selectList can use it; a host of another
        // class throws ClassCastException here.
        mActivity = (MonitorListActivity2) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monitor_list, container, false);

        mListView = (ListView) view.findViewById(R.id.list_layout);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // sMonitorType stays -1 until startRequest has read the arguments, so taps made
                // before that match neither branch and are ignored.
                if (sMonitorType == 0) {
                    MonitorPerson person = (MonitorPerson) mListView.getAdapter().getItem(position);

                    // A person with no current point has nothing to show on a map, so only a toast
                    // appears; isPersonOffline also counts such a person as offline.
                    if (person.getCurPoint() == null) {
                        // 人员无点位
                        NormeraAppState.getInstance().showToast("当前人员无点位");
                    } else {
                        Intent intent = new Intent(mActivity, MonitorPersonActivity.class);
                        intent.putExtra("info", person);
                        intent.putExtra("type", sMonitorType);
                        startActivity(intent);
                    }

                } else if (sMonitorType == 1) {
                    MonitorCar person = (MonitorCar) mListView.getAdapter().getItem(position);

                    // For vehicles, a latitude of exactly 0 is taken as "no position". For
                    // example, a car reported with lat 0.0 shows the toast even if its longitude
                    // is set.
                    if (person.getLat() == 0) {
                        // 车辆无点位
                        NormeraAppState.getInstance().showToast("当前车辆无点位");
                    } else {
                        Intent intent = new Intent(mActivity, MonitorPersonActivity.class);
                        intent.putExtra("info", person);
                        intent.putExtra("type", sMonitorType);
                        startActivity(intent);
                    }
                }
            }
        });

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


        // The request runs on every view creation, so the labels and icons it sets must already be
        // found above.
        startRequest();

        return view;
    }

    /**
     * Stores the type in the arguments, not in a field, so startRequest can read it with
     * getArguments() and it is kept when the framework recreates the fragment.
     */
    public static MonitorListFragment getInstance(int type){
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        MonitorListFragment mMonitorListFragment=new MonitorListFragment();
        mMonitorListFragment.setArguments(bundle);
        return mMonitorListFragment;
    }

    /**
     * Switches the fragment between people and vehicles. All lists, the filter and the tab choice
     * are reset before new arguments are stored, because the request callbacks only append to the
     * online/offline lists.
     */
    public void setType(int type) {
        mPersonList.clear();
        onlineList.clear();
        offlineList.clear();
        mCarList.clear();
        onlineCarList.clear();
        offlineCarList.clear();
        select = null;
        this.type = -1;
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        setArguments(bundle);
        // mActivity is set only once the fragment is attached. Before that, just the new arguments
        // are stored, and the query waits for onCreateView to call startRequest.
        if(mActivity!=null){
            // The filter options are rebuilt from the new response, so old post or vehicle-type
            // counts must not carry over.
            mActivity.selectList.clear();
            mOnlineTV.setTextColor(Color.rgb(0x1A, 0x1A, 0x1A));
            mOfflineTV.setTextColor(Color.rgb(0x1A, 0x1A, 0x1A));
            if (type == 0) {
                mOnlineIV.setImageResource(R.drawable.list_online_normal);
                mOfflineIV.setImageResource(R.drawable.list_offline_normal);
            } else {
                mOnlineIV.setImageResource(R.drawable.car_online_normal);
                mOfflineIV.setImageResource(R.drawable.car_offline_normal);
            }
            startRequest();
        }
    }

    /**
     * Precondition: arguments set through getInstance or setType, and the views already found,
     * since both icons are reset here.
     */
    public void startRequest() {

        // 0.人员  1.车辆
        sMonitorType = getArguments().getInt("type");
        if (sMonitorType == 0) {
            // 人员
            mOnlineIV.setImageResource(R.drawable.list_online_normal);
            mOfflineIV.setImageResource(R.drawable.list_offline_normal);
            startPersonRequest();
        } else if (sMonitorType == 1) {
            // 车辆
            mOnlineIV.setImageResource(R.drawable.car_online_normal);
            mOfflineIV.setImageResource(R.drawable.car_offline_normal);
            startCarRequest();
        }
    }

    /**
     * Shared by the request callback and the filter code so both sort a person into the same
     * group. For example, an offline duration of 30 means offline, and 0 means online.
     */
    private boolean isPersonOffline(MonitorPerson person) {
        return person.getCurPoint() == null || person.getCurPoint().getOfflineDuration() > 0;
    }

    // 查询人员定位信息
    private void startPersonRequest() {
        QueryPersonLocationRequest request = new QueryPersonLocationRequest(new HttpOnNextListener<MonitorPersonList>() {

            @Override
            public void onNext(MonitorPersonList result) {

                if (result != null) {
                    // A null employee list becomes an empty list, so mPersonList is never null for
                    // later filtering.
                    mPersonList = result.getEmployeeList() != null ? result.getEmployeeList() : new ArrayList<MonitorPerson>();
                    // When the list is empty, neither the labels nor the adapter change, so the
                    // previous text and rows stay on screen.
                    if (mPersonList != null && mPersonList.size() > 0) {

                        for (MonitorPerson monitor : mPersonList) {
                            SelectVO vo = new SelectVO();
                            vo.setName(monitor.getPostName());
                            vo.setValue(monitor.getPostId());
                            // contains and indexOf use SelectVO's equals to decide whether this
                            // post already has an entry. A new post starts at 1 and each repeat
                            // adds 1, so three people in one post give a size of 3.
                            if (!mActivity.selectList.contains(vo)) {
                                vo.setSize(1);
                                mActivity.selectList.add(vo);
                            } else {
                                int index = mActivity.selectList.indexOf(vo);
                                int size = mActivity.selectList.get(index).getSize();
                                size++;
                                mActivity.selectList.get(index).setSize(size);
                            }

                            // A missing current point or a positive offline duration means
                            // offline. Zero or a negative value counts as online.
                            if (isPersonOffline(monitor)) {
                                // 离线
                                offlineList.add(monitor);
                            } else {
                                // 在线
                                onlineList.add(monitor);
                            }
                        }

                        // The count is passed as a String to fill the format resource, for example
                        // onlineList size 4 becomes "4".
                        mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineList
                                .size()));
                        mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" +
                                offlineList.size()));

                        // First load shows everyone with no tab highlighted, which matches type
                        // being -1.
                        mListView.setAdapter(new MonitorPersonAdapter(getActivity(), mPersonList, false));
                    }
                } else {
                    // A null response shows zero in both labels and leaves the list as it was.
                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "0"));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "0"));
                }
            }
        }, mActivity);
        httpManager.doHttpDeal(request);
    }

    // 查询车辆定位信息
    private void startCarRequest() {
        // The vehicle callback follows the same path as the person one, grouping the filter
        // options by vehicle type. Unlike that one, it updates labels and adapter even for an
        // empty list.
        QueryCarLocationRequest request = new QueryCarLocationRequest("", "1", new HttpOnNextListener<List<MonitorCar>>() {

            @Override
            public void onNext(List<MonitorCar> result) {
                if (result != null) {
                    // The response list is kept by reference as the source for later filtering.
                    mCarList = result;
                    for (MonitorCar monitor : result) {
                        SelectVO vo = new SelectVO();
                        vo.setName(monitor.getVehicleTypeName());
                        vo.setValue(monitor.getVehicleTypeValue());
                        if (!mActivity.selectList.contains(vo)) {
                            vo.setSize(1);
                            mActivity.selectList.add(vo);
                        } else {
                            int index = mActivity.selectList.indexOf(vo);
                            int size = mActivity.selectList.get(index).getSize();
                            size++;
                            mActivity.selectList.get(index).setSize(size);
                        }

                        // Vehicles have no separate point check; only a positive offline duration
                        // counts as offline, and zero or less counts as online.
                        if (monitor.getOfflineDuration() > 0) {
                            // 离线
                            offlineCarList.add(monitor);
                        } else {
                            // 在线
                            onlineCarList.add(monitor);
                        }
                    }

                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineCarList
                            .size()));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" +
                            offlineCarList.size()));

                    mListView.setAdapter(new MonitorCarAdapter(getActivity(), mCarList));
                } else {
                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "0"));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "0"));
                }
            }

        }, mActivity);
        httpManager.doHttpDeal(request);
    }

    /**
     * The tab choice is saved in type so that a later filter result keeps showing the same group.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.list_offline_layout:

                type = 1;
                // Highlights the tapped label and resets the other one; the icon set depends on
                // whether people or vehicles are shown.
                mOfflineTV.setTextColor(Color.rgb(0x2D, 0x5B, 0xFF));
                mOnlineTV.setTextColor(Color.rgb(0x1A, 0x1A, 0x1A));

                if (sMonitorType == 0) {
                    mOfflineIV.setImageResource(R.drawable.list_offline_press);
                    mOnlineIV.setImageResource(R.drawable.list_online_normal);
                    mListView.setAdapter(new MonitorPersonAdapter(getActivity(), offlineList, false));
                } else if (sMonitorType == 1) {
                    mOfflineIV.setImageResource(R.drawable.car_offline_press);
                    mOnlineIV.setImageResource(R.drawable.car_online_normal);
                    mListView.setAdapter(new MonitorCarAdapter(getActivity(), offlineCarList));
                }

                break;
            case R.id.list_online_layout:

                type = 0;
                mOnlineTV.setTextColor(Color.rgb(0x2D, 0x5B, 0xFF));
                mOfflineTV.setTextColor(Color.rgb(0x1A, 0x1A, 0x1A));

                if (sMonitorType == 0) {
                    mOnlineIV.setImageResource(R.drawable.list_online_press);
                    mOfflineIV.setImageResource(R.drawable.list_offline_normal);
                    mListView.setAdapter(new MonitorPersonAdapter(getActivity(), onlineList, false));
                } else if (sMonitorType == 1) {
                    mOnlineIV.setImageResource(R.drawable.car_online_press);
                    mOfflineIV.setImageResource(R.drawable.car_offline_normal);
                    mListView.setAdapter(new MonitorCarAdapter(getActivity(), onlineCarList));
                }

                break;
            case R.id.list_select_layout:

                // 打开筛选页面
                Intent intent = new Intent(mActivity, MonitorSelectActivity.class);
                intent.putExtra("type", sMonitorType);
                intent.putExtra("types", mActivity.selectList);
                // Request code 0 is the value onActivityResult checks, and the current selectList
                // with its counts is passed as the filter options.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any returned Intent, even from a cancelled screen, applies
        // its "value" extra as the filter.
        if (requestCode == 0 && data != null) {
            select = data.getStringExtra("value");
            // All four partitions are cleared because the chosen filter may keep a different
            // subset of the full list.
            offlineList.clear();
            offlineCarList.clear();
            onlineCarList.clear();
            onlineList.clear();
            if (sMonitorType == 0) {

                // An empty value means the filter was cleared, so every item from the full list is
                // split again into online and offline.
                if (TextUtils.isEmpty(select)) {

                    // 筛选清空
                    for (MonitorPerson person : mPersonList) {
                        if (isPersonOffline(person)) {
                            offlineList.add(person);
                        } else {
                            onlineList.add(person);
                        }
                    }

                    // The labels always show the counts of the new partitions. The rows shown
                    // follow the saved tab: 0 shows online, 1 shows offline, and anything else
                    // shows the whole list.
                    if (type == 0) {
                        mListView.setAdapter(new MonitorPersonAdapter(mActivity, onlineList, false));
                        mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineList.size
                                ()));
                        mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" + offlineList
                                .size()));
                    } else if (type == 1) {
                        mListView.setAdapter(new MonitorPersonAdapter(mActivity, offlineList, false));
                        mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineList.size
                                ()));
                        mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" + offlineList
                                .size()));
                    } else {
                        mListView.setAdapter(new MonitorPersonAdapter(mActivity, mPersonList, false));
                        mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineList.size
                                ()));
                        mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" + offlineList
                                .size()));
                    }

                } else {
                    // Keeps only people whose postId equals the chosen value. For example, with 5
                    // people, 2 in post "A" (one offline) and select "A", the labels read 1 and 1,
                    // and with no tab chosen both people are listed.
                    List<MonitorPerson> list = new ArrayList<>();
                    // 筛选
                    for (MonitorPerson person : mPersonList) {
                        if (select.equals(person.getPostId())) {
                            list.add(person);
                            if (isPersonOffline(person)) {
                                offlineList.add(person);
                            } else {
                                onlineList.add(person);
                            }
                        }
                    }

                    if (type == 0) {
                        mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineList.size
                                ()));
                        mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" + offlineList
                                .size()));
                        mListView.setAdapter(new MonitorPersonAdapter(mActivity, onlineList, false));
                    } else if (type == 1) {
                        mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineList.size
                                ()));
                        mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" + offlineList
                                .size()));
                        mListView.setAdapter(new MonitorPersonAdapter(mActivity, offlineList, false));
                    } else {
                        mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineList.size
                                ()));
                        mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" + offlineList
                                .size()));
                        // With no tab chosen, the filtered list, not mPersonList, is shown, so the
                        // rows match the label counts.
                        mListView.setAdapter(new MonitorPersonAdapter(mActivity, list, false));
                    }
                }
            } else {

                // Any sMonitorType other than 0 reaches the vehicle branch, which filters the same
                // way on vehicle type.
                if (TextUtils.isEmpty(select)) {

                    // 筛选清空
                    for (MonitorCar person : mCarList) {
                        if (person.getOfflineDuration() > 0) {
                            offlineCarList.add(person);
                        } else {
                            onlineCarList.add(person);
                        }
                    }

                    if (type == 0) {
                        mListView.setAdapter(new MonitorCarAdapter(mActivity, onlineCarList));
                        mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineCarList
                                .size()));
                        mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" +
                                offlineCarList.size()));
                    } else if (type == 1) {
                        mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineCarList
                                .size()));
                        mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" +
                                offlineCarList.size()));
                        mListView.setAdapter(new MonitorCarAdapter(mActivity, offlineCarList));
                    } else {
                        mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineCarList
                                .size()));
                        mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" +
                                offlineCarList.size()));
                        mListView.setAdapter(new MonitorCarAdapter(mActivity, mCarList));
                    }
                } else {
                    // Vehicles pass when their vehicle type value equals the chosen value. select
                    // is non-empty here, so calling equals on it is safe from a null pointer.
                    List<MonitorCar> list = new ArrayList<>();
                    // 筛选
                    for (MonitorCar person : mCarList) {
                        if (select.equals(person.getVehicleTypeValue())) {
                            list.add(person);
                            if (person.getOfflineDuration() > 0) {
                                offlineCarList.add(person);
                            } else {
                                onlineCarList.add(person);
                            }
                        }
                    }

                    if (type == 0) {
                        mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineCarList
                                .size()));
                        mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" +
                                offlineCarList.size()));
                        mListView.setAdapter(new MonitorCarAdapter(mActivity, onlineCarList));
                    } else if (type == 1) {

                        mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineCarList
                                .size()));
                        mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" +
                                offlineCarList.size()));

                        mListView.setAdapter(new MonitorCarAdapter(mActivity, offlineCarList));
                    } else {
                        mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineCarList
                                .size()));
                        mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" +
                                offlineCarList.size()));
                        // With no tab chosen, only the filtered vehicles are listed, matching the
                        // two counts set just above.
                        mListView.setAdapter(new MonitorCarAdapter(mActivity, list));
                    }
                }
            }
        }
    }
}
