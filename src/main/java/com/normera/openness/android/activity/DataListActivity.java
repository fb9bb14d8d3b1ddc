/*
 * Shows one of three lists, attendance people, vehicles or facilities, each split into two tabs
 * that share a sliding indicator image. The kind comes from the "type" intent extra or from the
 * title's wheel dialog. Each start*Request sends a request whose callback resets the view to the
 * first tab, sets adapters on both ListViews and writes the counts into the tab labels. For
 * attendance, people are also grouped by post name into onlineMap and offlineMap. The select
 * button turns those maps into a post list for DataSelectActivity, and onActivityResult rebuilds
 * the lists from the chosen posts. Item taps and buttons read sMonitorType, so it must match the
 * adapters currently shown.
 */
package com.normera.openness.android.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.MonitorCarAdapter;
import com.normera.openness.android.adapter.MonitorFacilityAdapter;
import com.normera.openness.android.adapter.MonitorPersonAdapter;
import com.normera.openness.android.bean.AttendancePersonResult;
import com.normera.openness.android.bean.Facility;
import com.normera.openness.android.bean.MonitorCar;
import com.normera.openness.android.bean.MonitorPerson;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryCarLocationRequest;
import com.normera.openness.android.request.QueryFacilityLocationRequest;
import com.normera.openness.android.request.QuerySubordinateAttendanceRequest;
import com.normera.openness.android.view.WheelDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @desc 数据列表页面：考勤、车辆、设施数据列表
 */
public class DataListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Current list kind: 0 for attendance people, 1 for vehicles, and any other value for
     * facilities. It is also the index into monitorType for the title, and every click branch keys
     * on it.
     */
    private int sMonitorType = 0;

    private ImageView mBackIV, mSearchIV, mSelectIV, mMapIV, mTabIV;

    private TextView mTitleTV, mOnlineTV, mOfflineTV;
    private ListView mOnlineLV, mOfflineLV;

    /**
     * Titles copied from the monitor_title array. onCreate reads positions 0 to 2, so the array
     * needs at least three entries. The whole list feeds the wheel dialog, so a chosen position
     * maps straight onto a type value.
     */
    private ArrayList<String> monitorType = new ArrayList<>();

    /**
     * Used only to post the delayed tab indicator animation in translateTab.
     */
    private Handler mHandler = new Handler();

    //按职务分类的信息
    private HashMap<String, List<MonitorPerson>> onlineMap = new HashMap<>();
    /**
     * Filled only by the attendance callback and cleared at each new attendance result. Vehicle
     * and facility responses leave both maps holding the last attendance data.
     */
    private HashMap<String, List<MonitorPerson>> offlineMap = new HashMap<>();

    /**
     * Post names last returned by DataSelectActivity; they are sent back as "selected" when that
     * screen is opened again. This field is replaced on every RESULT_OK and becomes null if the
     * result has no "select" extra.
     */
    private ArrayList<String> selects = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_monitor_list);

        // Titles are appended in array order, so index i here equals type value i.
        String[] array = getResources().getStringArray(R.array.monitor_title);
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                monitorType.add(array[i]);
            }
        }

        mTitleTV = findViewById(R.id.monitor_title);
        mTitleTV.setOnClickListener(this);

        mSearchIV = findViewById(R.id.search_image);
        mSearchIV.setOnClickListener(this);

        mMapIV = findViewById(R.id.map_image);
        mMapIV.setOnClickListener(this);

        mBackIV = findViewById(R.id.back_image);
        mBackIV.setOnClickListener(this);

        mOnlineTV = findViewById(R.id.list_online_text);
        mOnlineTV.setOnClickListener(this);
        mOfflineTV = findViewById(R.id.list_offline_text);
        mOfflineTV.setOnClickListener(this);

        mOnlineLV = findViewById(R.id.monitor_online_list);
        mOfflineLV = findViewById(R.id.monitor_offline_list);
        mTabIV = findViewById(R.id.monitor_tab_image);

        mSelectIV = findViewById(R.id.select_image);
        mSelectIV.setOnClickListener(this);

        // A missing extra defaults to 0, which starts the attendance list.
        sMonitorType = getIntent().getIntExtra("type", 0);

        // Each branch starts its request and sets the title. The lists stay empty until the
        // asynchronous callback arrives. Search is hidden only for facilities (INVISIBLE keeps its
        // space), and select is shown only for attendance.
        if (sMonitorType == 0) {
            startPersonRequest();
            mTitleTV.setText(monitorType.get(0));
            mSelectIV.setVisibility(View.VISIBLE);
        } else if (sMonitorType == 1) {
            startCarRequest();
            mTitleTV.setText(monitorType.get(1));
            mSelectIV.setVisibility(View.GONE);
        } else {
            startFacilityRequest();
            mTitleTV.setText(monitorType.get(2));
            mSearchIV.setVisibility(View.INVISIBLE);
            mSelectIV.setVisibility(View.GONE);
        }

        // The cast on each tap relies on the adapter's items matching sMonitorType. The dialog
        // clears both adapters before it changes the type, so stale items cannot be cast to the
        // wrong class.
        mOnlineLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (sMonitorType == 0) {
                    MonitorPerson person = (MonitorPerson) mOnlineLV.getAdapter().getItem(i);
                    person.getCurPoint();
                    // An attendance tap opens AttendanceStatisticsActivity with the employee's
                    // name and id.
                    Intent intent = new Intent(mContext, AttendanceStatisticsActivity.class);
                    intent.putExtra("user", person.getEmployeeName());
                    intent.putExtra("employId", person.getEmployeeId());
                    startActivity(intent);
                } else if (sMonitorType == 1) {
                    MonitorCar person = (MonitorCar) mOnlineLV.getAdapter().getItem(i);
                    // A vehicle opens on the map screen only when both coordinates are non-zero.
                    // For example, lat 0.0 with lng 116.4 shows the "no position" toast instead.
                    if (person.getLat() != 0 && person.getLng() != 0) {
                        Intent intent = new Intent(mContext, MonitorPersonActivity.class);
                        intent.putExtra("info", person);
                        intent.putExtra("type", sMonitorType);
                        intent.putExtra("from", 1);//标记来源
                        startActivity(intent);
                    } else {
                        NormeraAppState.getInstance().showToast("当前车辆暂无点位");
                    }
                } else {
                    // Facilities always open the map screen, with no coordinate check.
                    Facility person = (Facility) mOnlineLV.getAdapter().getItem(i);
                    Intent intent = new Intent(mContext, MonitorPersonActivity.class);
                    intent.putExtra("info", person);
                    intent.putExtra("type", sMonitorType);
                    intent.putExtra("from", 1);//标记来源
                    startActivity(intent);
                }
            }
        });

        // Same rules as the online list, applied to items of the offline list.
        mOfflineLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (sMonitorType == 0) {
                    MonitorPerson person = (MonitorPerson) mOfflineLV.getAdapter().getItem(i);
                    person.getCurPoint();
                    Intent intent = new Intent(mContext, AttendanceStatisticsActivity.class);
                    intent.putExtra("user", person.getEmployeeName());
                    intent.putExtra("employId", person.getEmployeeId());
                    startActivity(intent);
                } else if (sMonitorType == 1) {
                    MonitorCar person = (MonitorCar) mOfflineLV.getAdapter().getItem(i);
                    if (person.getLat() != 0 && person.getLng() != 0) {
                        Intent intent = new Intent(mContext, MonitorPersonActivity.class);
                        intent.putExtra("info", person);
                        intent.putExtra("type", sMonitorType);
                        intent.putExtra("from", 1);//标记来源
                        startActivity(intent);
                    } else {
                        NormeraAppState.getInstance().showToast("当前车辆暂无点位");
                    }
                } else {
                    Facility person = (Facility) mOfflineLV.getAdapter().getItem(i);
                    Intent intent = new Intent(mContext, MonitorPersonActivity.class);
                    intent.putExtra("info", person);
                    intent.putExtra("type", sMonitorType);
                    intent.putExtra("from", 1);//标记来源
                    startActivity(intent);
                }
            }
        });

        mMapIV.setVisibility(View.GONE);
    }

    /**
     * Moves mTabIV horizontally under the given tab. tab.getX() is read inside the Runnable 50 ms
     * after the call, not when translateTab runs.
     */
    private void translateTab(final TextView tab) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                float x = tab.getX();
                // The animation starts from the indicator's current translation, so repeated taps
                // slide it from wherever it is now to the tab's x, over 300 ms with deceleration.
                ObjectAnimator oa = ObjectAnimator.ofFloat(mTabIV, View.TRANSLATION_X,
                        new float[]{mTabIV.getTranslationX(), x});
                oa.setDuration(300);
                oa.setInterpolator(new DecelerateInterpolator());
                oa.start();
            }
        }, 50);
    }

    /**
     * 获取人员信息
     */
    private void startPersonRequest() {
        // The callback first forces the online tab visible and highlighted, whichever tab was
        // showing before.
        QuerySubordinateAttendanceRequest request = new QuerySubordinateAttendanceRequest(new HttpOnNextListener<AttendancePersonResult>() {
            @Override
            public void onNext(AttendancePersonResult result) {
                mOnlineLV.setVisibility(View.VISIBLE);
                mOfflineLV.setVisibility(View.GONE);
                translateTab(mOnlineTV);
                mOfflineTV.setTextColor(0xFFBBBDC2);
                mOnlineTV.setTextColor(0xFF0E1823);

                // A null result sets both counts to 0 and leaves the adapters as they were: null
                // after a dialog change, or unset on first load.
                if (result != null) {
                    // Both sub-lists must be non-null here. They are sorted in place by
                    // MonitorPerson's natural ordering before grouping, so each post group keeps
                    // that order.
                    List<MonitorPerson> onlineList = result.getHasClock().getList();
                    List<MonitorPerson> offlineList = result.getNotClock().getList();
                    Collections.sort(onlineList);
                    Collections.sort(offlineList);

                    // The maps are cleared before regrouping so that posts from an earlier
                    // response do not remain. The grouped lists hold the same MonitorPerson
                    // objects as the adapters.
                    onlineMap.clear();
                    offlineMap.clear();
                    groupbyPost(onlineList, onlineMap);
                    groupbyPost(offlineList, offlineMap);

                    // The adapters get the full sorted lists. A previous post selection in selects
                    // is not reapplied here; only onActivityResult filters.
                    mOnlineLV.setAdapter(new MonitorPersonAdapter(mContext, onlineList, true));
                    mOfflineLV.setAdapter(new MonitorPersonAdapter(mContext, offlineList, true));

                    // The count is passed as a string into the format resource. For example, 12
                    // clocked people puts "12" into data_list_online.
                    mOnlineTV.setText(String.format(getResources().getString(R.string.data_list_online), "" + onlineList.size()));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.data_list_offline), "" + offlineList.size()));
                } else {
                    mOnlineTV.setText(String.format(getResources().getString(R.string.data_list_online), "0"));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.data_list_offline), "0"));
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    /**
     * 按职务分类
     */
    private void groupbyPost(List<MonitorPerson> list, HashMap<String, List<MonitorPerson>> map) {
        if (list != null && list.size() > 0) {
            for (MonitorPerson person : list) {
                if (map.containsKey(person.getPostName())) {
                    map.get(person.getPostName()).add(person);
                } else {
                    List<MonitorPerson> tmpList = new ArrayList<>();
                    tmpList.add(person);
                    map.put(person.getPostName(), tmpList);
                }
            }
        }
    }


    /**
     * 获取车辆信息
     */
    private void startCarRequest() {
        // Vehicles are split by getOfflineDuration: any value above 0 goes to offline, and 0 or a
        // negative value goes to online. For example, a duration of 30 lands in the offline list.
        QueryCarLocationRequest request = new QueryCarLocationRequest("", "1", new HttpOnNextListener<List<MonitorCar>>() {
            @Override
            public void onNext(List<MonitorCar> result) {
                mOnlineLV.setVisibility(View.VISIBLE);
                mOfflineLV.setVisibility(View.GONE);
                translateTab(mOnlineTV);
                mOfflineTV.setTextColor(0xFFBBBDC2);
                mOnlineTV.setTextColor(0xFF0E1823);

                if (result != null) {
                    List<MonitorCar> onlineList = new ArrayList<>();
                    List<MonitorCar> offlineList = new ArrayList<>();

                    for (MonitorCar monitor : result) {
                        if (monitor.getOfflineDuration() > 0) {

                            offlineList.add(monitor);
                        } else {
                            onlineList.add(monitor);
                        }
                    }
                    mOnlineLV.setAdapter(new MonitorCarAdapter(mContext, onlineList));
                    mOfflineLV.setAdapter(new MonitorCarAdapter(mContext, offlineList));

                    // Vehicle and facility labels use the monitor_list_* strings, while attendance
                    // uses data_list_*.
                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineList.size()));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" + offlineList.size()));
                } else {
                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "0"));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "0"));
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    /**
     * 获取设施信息
     */
    private void startFacilityRequest() {
        // Every facility goes to the online list, and the offline tab always reports a count of
        // "0".
        QueryFacilityLocationRequest request = new QueryFacilityLocationRequest("{lng:0,lat:0}", "1", new HttpOnNextListener<List<Facility>>() {
            @Override
            public void onNext(List<Facility> result) {
                mOnlineLV.setVisibility(View.VISIBLE);
                mOfflineLV.setVisibility(View.GONE);
                translateTab(mOnlineTV);
                mOfflineTV.setTextColor(0xFFBBBDC2);
                mOnlineTV.setTextColor(0xFF0E1823);

                if (result != null) {
                    mOnlineLV.setAdapter(new MonitorFacilityAdapter(mContext, result));
                    mOfflineLV.setAdapter(new MonitorCarAdapter(mContext, null));

                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + result.size()));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "0"));
                } else {
                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "0"));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "0"));
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Ids not listed fall through without any action.
        switch (view.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.monitor_title:
                // The dialog lists monitorType, and the chosen position becomes sMonitorType
                // directly.
                WheelDialog dialog = new WheelDialog(mContext);
                dialog.setWheelData(monitorType);
                dialog.setWheelOkListener(new WheelDialog.WheelDialogOKListener() {
                    @Override
                    public void OnWheelOk(int position, String text) {
                        // A negative position is ignored, which leaves the title, type and lists
                        // unchanged.
                        if (position >= 0) {
                            mTitleTV.setText(text);
                            sMonitorType = position;
                            // The adapters are cleared before the new request so that old items
                            // are neither shown nor tapped under the new type while the response
                            // is pending.
                            mOnlineLV.setAdapter(null);
                            mOfflineLV.setAdapter(null);
                            if (sMonitorType == 0) {
                                startPersonRequest();
                                // Unlike onCreate, each branch also sets search visibility,
                                // because an earlier facility choice may have hidden it.
                                mSearchIV.setVisibility(View.VISIBLE);
                                mSelectIV.setVisibility(View.VISIBLE);
                            } else if (sMonitorType == 1) {
                                startCarRequest();
                                mSearchIV.setVisibility(View.VISIBLE);
                                mSelectIV.setVisibility(View.GONE);
                            } else {
                                startFacilityRequest();
                                mSearchIV.setVisibility(View.INVISIBLE);
                                mSelectIV.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.map_image:
                Intent intent2 = new Intent(mContext, MonitorPersonActivity.class);
                intent2.putExtra("type", sMonitorType);
                startActivity(intent2);
                break;
            case R.id.search_image:
                // Opens the search screen with the current type and from=1.
                Intent intent1 = new Intent(mContext, MonitorSearchActivity.class);
                intent1.putExtra("type", sMonitorType);
                intent1.putExtra("from", 1);
                startActivity(intent1);
                break;
            case R.id.list_online_text:
                // Switching tabs by hand changes only visibility, the label colors and the
                // indicator; the data is not reloaded.
                mOnlineLV.setVisibility(View.VISIBLE);
                mOfflineLV.setVisibility(View.GONE);
                translateTab(mOnlineTV);
                mOfflineTV.setTextColor(0xFFBBBDC2);
                mOnlineTV.setTextColor(0xFF0E1823);
                break;
            case R.id.list_offline_text:
                mOfflineLV.setVisibility(View.VISIBLE);
                mOnlineLV.setVisibility(View.GONE);
                translateTab(mOfflineTV);
                mOnlineTV.setTextColor(0xFFBBBDC2);
                mOfflineTV.setTextColor(0xFF0E1823);
                break;
            case R.id.select_image://职务分类列表
                // Builds the union of post names: online keys first, then offline-only keys, with
                // no duplicates. sizes[i] counts the people in list[i] across both maps. For
                // example, online {driver: 2} and offline {driver: 1, guard: 3} give list [driver,
                // guard] and sizes [3, 3]. Key order follows HashMap iteration.
                ArrayList<String> list = new ArrayList<>();
                ArrayList<Integer> sizes = new ArrayList<>();
                for (String key : onlineMap.keySet()) {
                    list.add(key);
                }
                for (String key : offlineMap.keySet()) {
                    if (!list.contains(key)) {
                        list.add(key);
                    }
                }
                for (String post : list) {
                    int size = 0;
                    List<MonitorPerson> online = onlineMap.get(post);
                    if (online != null) {
                        size = size + online.size();
                    }
                    List<MonitorPerson> offline = offlineMap.get(post);
                    if (offline != null) {
                        size = size + offline.size();
                    }
                    sizes.add(size);
                }
                Intent intent = new Intent(mContext, DataSelectActivity.class);
                intent.putExtra("list", list);
                intent.putExtra("selected", selects);
                intent.putExtra("sizes", sizes);
                // Request code 1 is the only one onActivityResult handles.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel or any other code leaves the lists and selects untouched.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The extra is cast without a type check and may be null, which sends control to the
            // show-all branch below.
            selects = (ArrayList<String>) data.getSerializableExtra("select");
            // A non-empty selection concatenates the groups in selection order, and posts absent
            // from a map are skipped. For example, selects [guard, driver] lists guards before
            // drivers, which can differ from the sorted order set by the request callback.
            if (selects != null && selects.size() > 0) {
                List<MonitorPerson> onlineList = new ArrayList<>();

                for (String post : selects) {
                    List<MonitorPerson> list = onlineMap.get(post);
                    if (list != null) {
                        onlineList.addAll(list);
                    }
                }

                List<MonitorPerson> offlineList = new ArrayList<>();

                for (String post : selects) {
                    List<MonitorPerson> list = offlineMap.get(post);
                    if (list != null) {
                        offlineList.addAll(list);
                    }
                }

                mOnlineLV.setAdapter(new MonitorPersonAdapter(mContext, onlineList, true));
                mOfflineLV.setAdapter(new MonitorPersonAdapter(mContext, offlineList, true));

                mOnlineTV.setText(String.format(getResources().getString(R.string.data_list_online), "" + onlineList.size()));
                mOfflineTV.setText(String.format(getResources().getString(R.string.data_list_offline), "" + offlineList.size()));
            } else {
                // An empty or null selection restores everyone by flattening the map values. Group
                // order then follows HashMap iteration, while each group keeps its sorted order.
                List<MonitorPerson> onlineList = new ArrayList<>();
                List<MonitorPerson> offlineList = new ArrayList<>();

                for (List<MonitorPerson> list : onlineMap.values()) {
                    onlineList.addAll(list);
                }

                for (List<MonitorPerson> list : offlineMap.values()) {
                    offlineList.addAll(list);
                }

                // The labels are recomputed from the rebuilt lists, so the counts always match
                // what each tab shows.
                mOnlineLV.setAdapter(new MonitorPersonAdapter(mContext, onlineList, true));
                mOfflineLV.setAdapter(new MonitorPersonAdapter(mContext, offlineList, true));

                mOnlineTV.setText(String.format(getResources().getString(R.string.data_list_online), "" + onlineList.size()));
                mOfflineTV.setText(String.format(getResources().getString(R.string.data_list_offline), "" + offlineList.size()));
            }
        }
    }
}
