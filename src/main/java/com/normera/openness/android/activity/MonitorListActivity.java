/*
 * Shows a monitored group (people, cars or facilities) as two lists, online and offline, and opens
 * a detail, map or search screen from it. onCreate reads the "type" extra and starts the matching
 * request. Each request's callback sorts the result into the two lists, fills their adapters and
 * counts, and resets the view to the online tab. The shared field sMonitorType decides which
 * request runs, how list items are cast on click, and what is passed on. The title wheel changes
 * it at runtime.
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

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.MonitorCarAdapter;
import com.normera.openness.android.adapter.MonitorFacilityAdapter;
import com.normera.openness.android.adapter.MonitorPersonAdapter;
import com.normera.openness.android.bean.Facility;
import com.normera.openness.android.bean.MonitorCar;
import com.normera.openness.android.bean.MonitorPerson;
import com.normera.openness.android.bean.MonitorPersonList;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryCarLocationRequest;
import com.normera.openness.android.request.QueryFacilityLocationRequest;
import com.normera.openness.android.request.QueryPersonLocationRequest;
import com.normera.openness.android.view.WheelDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 监控列表
 */
public class MonitorListActivity extends BaseActivity implements View.OnClickListener{

    private TextView mTitleTV;
    private TextView mOnlineTV, mOfflineTV;
    private ListView mOnlineLV, mOfflineLV;
    private ImageView mSearchIV, mMapIV, mTabIV;
    private ImageView mBackIV;

    /**
     * Only 0 and 1 are tested anywhere. Every other value, from the intent or the wheel, takes the
     * facility branch.
     */
    private int sMonitorType = 0;//监控对象（0：人员；1：车辆；2：设施；）
    /**
     * Filled from the monitor_title string array and indexed by sMonitorType. The array needs at
     * least three entries and must follow the 0, 1, 2 order, or the title lookups below go wrong.
     */
    private ArrayList<String> monitorType = new ArrayList<>();

    /**
     * Created on the thread that builds the activity, so the runnables posted in translateTab run
     * on that thread's looper, which is the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_list);

        String[] array = getResources().getStringArray(R.array.monitor_title);
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                monitorType.add(array[i]);
            }
        }

        mTitleTV = (TextView) findViewById(R.id.monitor_title);
        mTitleTV.setOnClickListener(this);

        mSearchIV = (ImageView) findViewById(R.id.search_image);
        mSearchIV.setOnClickListener(this);

        mMapIV = (ImageView) findViewById(R.id.map_image);
        mMapIV.setOnClickListener(this);

        mBackIV = (ImageView) findViewById(R.id.back_image);
        mBackIV.setOnClickListener(this);

        mOnlineTV = (TextView) findViewById(R.id.list_online_text);
        mOnlineTV.setOnClickListener(this);

        mOfflineTV = (TextView) findViewById(R.id.list_offline_text);
        mOfflineTV.setOnClickListener(this);

        mOnlineLV = (ListView) findViewById(R.id.monitor_online_list);

        mOfflineLV = (ListView) findViewById(R.id.monitor_offline_list);

        mTabIV = (ImageView) findViewById(R.id.monitor_tab_image);

        // Defaults to 0 when no "type" extra is given, so the screen opens on people.
        sMonitorType = getIntent().getIntExtra("type", 0);

        // The request starts before the item listeners are set. Its result comes back through a
        // callback, so the lists are still empty when the listeners are attached.
        if (sMonitorType == 0) {//人员
            startPersonRequest();
            mTitleTV.setText(monitorType.get(0));
        } else if (sMonitorType == 1) {//车辆
            startCarRequest();
            mTitleTV.setText(monitorType.get(1));
        } else {//设施
            startFacilityRequest();
            mTitleTV.setText(monitorType.get(2));
        }

        // The item is cast by the current sMonitorType, so it only works while the adapter holds
        // that type's items. That is why OnWheelOk clears both adapters before requesting a new
        // type. Each item is sent as "info" together with its type.
        mOnlineLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (sMonitorType == 0) {//人员
                    MonitorPerson person = (MonitorPerson) mOnlineLV.getAdapter().getItem(position);
                    Intent intent = new Intent(mContext, MonitorPersonActivity.class);
                    intent.putExtra("info", person);
                    intent.putExtra("type", sMonitorType);
                    startActivity(intent);
                } else if (sMonitorType == 1) {//车辆
                    MonitorCar person = (MonitorCar) mOnlineLV.getAdapter().getItem(position);
                    Intent intent = new Intent(mContext, MonitorPersonActivity.class);
                    intent.putExtra("info", person);
                    intent.putExtra("type", sMonitorType);
                    startActivity(intent);
                } else {//设施
                    Facility person = (Facility) mOnlineLV.getAdapter().getItem(position);
                    Intent intent = new Intent(mContext, MonitorPersonActivity.class);
                    intent.putExtra("info", person);
                    intent.putExtra("type", sMonitorType);
                    startActivity(intent);
                }
            }
        });

        // Mirrors the online listener for the offline list. Only the list read from differs.
        mOfflineLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (sMonitorType == 0) {//人员
                    MonitorPerson person = (MonitorPerson) mOfflineLV.getAdapter().getItem(position);
                    Intent intent = new Intent(mContext, MonitorPersonActivity.class);
                    intent.putExtra("info", person);
                    intent.putExtra("type", sMonitorType);
                    startActivity(intent);
                } else if (sMonitorType == 1) {//车辆
                    MonitorCar person = (MonitorCar) mOfflineLV.getAdapter().getItem(position);
                    Intent intent = new Intent(mContext, MonitorPersonActivity.class);
                    intent.putExtra("info", person);
                    intent.putExtra("type", sMonitorType);
                    startActivity(intent);
                } else {//设施
                    Facility person = (Facility) mOfflineLV.getAdapter().getItem(position);
                    Intent intent = new Intent(mContext, MonitorPersonActivity.class);
                    intent.putExtra("info", person);
                    intent.putExtra("type", sMonitorType);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 动画处理
     * @param tab
     */
    private void translateTab(final TextView tab) {
        // tab.getX() is read when the runnable runs, 50 ms after the call, not at once. The count
        // text set just before in the callbacks therefore has a chance to be laid out first. The
        // slide runs from the image's current translation to the label's X over 300 ms, slowing as
        // it ends.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                float x = tab.getX();

                ObjectAnimator oa = ObjectAnimator.ofFloat(mTabIV, View.TRANSLATION_X, mTabIV.getTranslationX(), x);

                oa.setDuration(300);
                oa.setInterpolator(new DecelerateInterpolator());
                oa.start();
            }
        }, 50);

    }

    //请求人员列表
    private void startPersonRequest() {
        // The callback first forces the online tab into view, then sorts the employees. Example:
        // five employees, one with no current point, two with offline duration 30 and two with 0.
        // That gives online 2 and offline 2, and the fifth is neither listed nor counted.
        QueryPersonLocationRequest request = new QueryPersonLocationRequest(new HttpOnNextListener<MonitorPersonList>() {
            @Override
            public void onNext(MonitorPersonList result) {
                mOnlineLV.setVisibility(View.VISIBLE);
                mOfflineLV.setVisibility(View.GONE);
                translateTab(mOnlineTV);
                mTabIV.setVisibility(View.VISIBLE);
                mOfflineTV.setTextColor(0xFFBBBDC2);
                mOnlineTV.setTextColor(0xFF0E1823);

                if (result != null) {
                    List<MonitorPerson> monitors = result.getEmployeeList();
                    List<MonitorPerson> onlineList = new ArrayList<>();
                    List<MonitorPerson> offlineList = new ArrayList<>();
                    // When the employee list is null or empty, both lists are emptied and both
                    // counts read 0.
                    if (monitors != null && monitors.size() > 0) {
                        for (MonitorPerson monitor : monitors) {
                            // An employee without a current point is dropped from both lists, so
                            // the two counts can add up to less than the list size.
                            if (monitor.getCurPoint() == null) continue;
                            // Any positive offline duration counts as offline. Zero or negative
                            // counts as online.
                            if (monitor.getCurPoint().getOfflineDuration() > 0) {//离线
                                offlineList.add(monitor);
                            } else {//在线
                                onlineList.add(monitor);
                            }
                        }

                    }
                    // New adapters replace the old ones on every response, so a repeated request
                    // does not add to earlier results.
                    mOnlineLV.setAdapter(new MonitorPersonAdapter(mContext, onlineList, false));
                    mOfflineLV.setAdapter(new MonitorPersonAdapter(mContext, offlineList, false));
                    // The count goes in as a string into the monitor_list_online format, and
                    // monitor_list_offline likewise below.
                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineList.size()));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" + offlineList.size()));
                    mOfflineTV.setVisibility(View.VISIBLE);
                } else {
                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "0"));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "0"));
                    mOfflineTV.setVisibility(View.VISIBLE);
                }
            }
        }, MonitorListActivity.this);
        httpManager.doHttpDeal(request);
    }

    //请求车辆列表
    private void startCarRequest() {
        // Same flow as the person request, but the result is a plain list of cars and the tab
        // image stays visible.
        QueryCarLocationRequest request = new QueryCarLocationRequest("", "1", new HttpOnNextListener<List<MonitorCar>>() {
            @Override
            public void onNext(List<MonitorCar> result) {
                mOnlineLV.setVisibility(View.VISIBLE);
                mOfflineLV.setVisibility(View.GONE);
                translateTab(mOnlineTV);
                mTabIV.setVisibility(View.VISIBLE);
                mOfflineTV.setTextColor(0xFFBBBDC2);
                mOnlineTV.setTextColor(0xFF0E1823);

                if (result != null) {
                    List<MonitorCar> onlineList = new ArrayList<>();
                    List<MonitorCar> offlineList = new ArrayList<>();
                    // Unlike the person branch, there is no null or empty check here: an empty
                    // list just gives two empty adapters and counts of 0.
                    for (MonitorCar monitor : result) {
                        // A car with latitude zero or below is skipped entirely, so it is left out
                        // of both counts.
                        if (monitor.getLat() <= 0) continue;
                        if (monitor.getOfflineDuration() > 0) {//离线
                            offlineList.add(monitor);
                        } else {//在线
                            onlineList.add(monitor);
                        }
                    }
                    mOnlineLV.setAdapter(new MonitorCarAdapter(mContext, onlineList));
                    mOfflineLV.setAdapter(new MonitorCarAdapter(mContext, offlineList));
                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "" + onlineList.size()));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "" + offlineList.size()));
                    mOfflineTV.setVisibility(View.VISIBLE);
                } else {
                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_online), "0"));
                    mOfflineTV.setText(String.format(getResources().getString(R.string.monitor_list_offline), "0"));
                    mOfflineTV.setVisibility(View.VISIBLE);
                }
            }
        }, MonitorListActivity.this);
        httpManager.doHttpDeal(request);
    }

    //请求设施列表
    private void startFacilityRequest() {
        // Facilities are not split by online state. All of them go into the online list under the
        // monitor_list_facility count, and the offline label and tab image are hidden.
        QueryFacilityLocationRequest request = new QueryFacilityLocationRequest("{lng:0,lat:0}", "1", new HttpOnNextListener<List<Facility>>() {
            @Override
            public void onNext(List<Facility> result) {
                mOnlineLV.setVisibility(View.VISIBLE);
                mOfflineLV.setVisibility(View.GONE);
                translateTab(mOnlineTV);
                mTabIV.setVisibility(View.GONE);
                mOfflineTV.setTextColor(0xFFBBBDC2);
                mOnlineTV.setTextColor(0xFF0E1823);

                if (result != null) {
                    mOnlineLV.setAdapter(new MonitorFacilityAdapter(mContext, result));
                    // The offline list gets an empty car adapter built from null. It stays hidden
                    // here, since mOfflineTV is gone and cannot switch to it.
                    mOfflineLV.setAdapter(new MonitorCarAdapter(mContext, null));
                    // The count is the full result size, since no facility is filtered out.
                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_facility), "" + result.size()));
                    mOfflineTV.setVisibility(View.GONE);
                } else {
                    mOnlineTV.setText(String.format(getResources().getString(R.string.monitor_list_facility), "0"));
                    mOfflineTV.setVisibility(View.GONE);
                }
            }
        }, MonitorListActivity.this);
        httpManager.doHttpDeal(request);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. All six views in the switch had this activity set
        // as their listener in onCreate.
        switch (view.getId()) {
            case R.id.back_image://返回
                finish();
                break;

            case R.id.monitor_title:
                // The wheel lists the same titles as monitorType, so the chosen position is used
                // directly as the new sMonitorType.
                final WheelDialog dialog = new WheelDialog(mContext);
                dialog.setWheelData(monitorType);
                dialog.setWheelOkListener(new WheelDialog.WheelDialogOKListener() {
                    @Override
                    public void OnWheelOk(int position, String value) {
                        // A negative position is ignored, leaving the current type and lists as
                        // they are.
                        if (position >= 0) {
                            mTitleTV.setText(value);
                            sMonitorType = position;
                            // Clearing both adapters before the new request keeps the item
                            // listeners from casting old items to the new type while the response
                            // is pending.
                            mOnlineLV.setAdapter(null);
                            mOfflineLV.setAdapter(null);
                            if (sMonitorType == 0) {//人员
                                startPersonRequest();
                                // The search icon is made visible in all three branches, so
                                // switching type never hides it.
                                mSearchIV.setVisibility(View.VISIBLE);
                            } else if (sMonitorType == 1) {//车辆
                                startCarRequest();
                                mSearchIV.setVisibility(View.VISIBLE);
                            } else {//设施
                                startFacilityRequest();

                                mSearchIV.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                dialog.show();
                break;

            case R.id.map_image://地图
                // Opens the same screen as an item click, but without an "info" extra, only the
                // type.
                Intent intent2 = new Intent(mContext, MonitorPersonActivity.class);
                intent2.putExtra("type", sMonitorType);
                startActivity(intent2);
                break;

            case R.id.search_image://搜索
                Intent intent1 = new Intent(mContext, MonitorSearchActivity.class);
                intent1.putExtra("type", sMonitorType);
                // "from" is set to 1 here. The receiving screen decides what that means.
                intent1.putExtra("from", 1);
                startActivity(intent1);
                break;

            // Swaps which list is visible and moves the tab image. Nothing is requested again, so
            // the counts and adapters from the last response stay.
            case R.id.list_online_text://在线列表
                mOnlineLV.setVisibility(View.VISIBLE);
                mOfflineLV.setVisibility(View.GONE);

                translateTab(mOnlineTV);

                // The 0xFF0E1823 color marks the selected label and 0xFFBBBDC2 the other, the same
                // pair used in the request callbacks.
                mOfflineTV.setTextColor(0xFFBBBDC2);
                mOnlineTV.setTextColor(0xFF0E1823);
                break;

            // Reached only while the offline label is visible. The facility callback hides it, so
            // facilities always stay on the online list.
            case R.id.list_offline_text://离线列表
                mOfflineLV.setVisibility(View.VISIBLE);
                mOnlineLV.setVisibility(View.GONE);

                translateTab(mOfflineTV);

                mOnlineTV.setTextColor(0xFFBBBDC2);
                mOfflineTV.setTextColor(0xFF0E1823);
                break;

        }
    }
}
