/*
 * Shows a monitoring dashboard of counts for people, vehicles, facilities, attendance, events,
 * alarms and supervise statistics for the user stored under "login_user". onCreate reads that user
 * once and decides from its responsibility list and garbage-classify flag which panels are
 * visible. onResume and pull-to-refresh use the same checks to choose which requests to send
 * through httpManager. Each request's HttpOnNextListener fills only its own group of text views,
 * so the groups load independently and in any order. Tapping a panel opens a detail screen, and
 * the back icon closes this one.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.AlarmStatisticsInfo;
import com.normera.openness.android.bean.DataMonitor;
import com.normera.openness.android.bean.EmployeeAttendanceStatisticsInfo;
import com.normera.openness.android.bean.EventStatisticsInfo;
import com.normera.openness.android.bean.FacilityStatisticsInfo;
import com.normera.openness.android.bean.SuperviseStatisticsBean;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.VehicleStatisticsInfo;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.FacilityCountRequest;
import com.normera.openness.android.request.QueryDataMonitorRequest;
import com.normera.openness.android.request.SuperviseStatisticsRequest;
import com.normera.openness.android.request.TodayAlarmCountRequest;
import com.normera.openness.android.request.TodayAttendanceRequest;
import com.normera.openness.android.request.TodayEventCountRequest;
import com.normera.openness.android.request.TodayOnlineVehicleRequest;
import com.normera.openness.android.utils.SPUtils;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener so the ButterKnife-annotated onClick matches the listener
 * signature, and OnRefreshListener so the pull-down header calls onRefresh.
 */
public class DataMonitorActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener{

    /**
     * Totals row: people as "reality/supposed", vehicles as "online/total", facilities as a single
     * count.
     */
    private TextView mPersonTV,mCarTV,mFacilityTV;
    /**
     * Attendance row filled from the same attendance info as the people total: absence, late and
     * leave-early counts.
     */
    private TextView mAbsenTV,mLaterTV,mLeaveTV;
    private TextView mUndoneTV,mDoneTV,mAmountTV;
    private TextView mAlarmPersonTV,mAlarmCarTV,mAlarmFacilityTV;
    public SwipeToLoadLayout mSwipeToLoadLayout;
    private RelativeLayout mSuperviseLayout;
    private RelativeLayout mDataMonitorLayout;
    private TextView mSuperviseCountTV,mSuperviseCorrectTV,mSuperviseErrorTV;
    /**
     * Read once in onCreate; onResume and onRefresh reuse this copy, so a user saved later is not
     * seen until the activity is recreated.
     */
    private User loginUser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_monitor);
        mSwipeToLoadLayout = (SwipeToLoadLayout)this.findViewById(R.id.swipeToLoadLayout);
        // Inflated with attachToRoot false so SwipeToLoadLayout itself places the header view.
        mSwipeToLoadLayout.setRefreshHeaderView(LayoutInflater.from(mContext).
                inflate(R.layout.layout_twitter_header, mSwipeToLoadLayout, false));
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mPersonTV = findViewById(R.id.data_person_text);
        mCarTV = findViewById(R.id.data_car_text);
        mFacilityTV = findViewById(R.id.data_facility_text);
        mAbsenTV = findViewById(R.id.person_absence_text);
        mLaterTV = findViewById(R.id.person_later_text);
        mLeaveTV = findViewById(R.id.person_leave_text);
        mUndoneTV = findViewById(R.id.event_undone_text);
        mDoneTV = findViewById(R.id.event_done_text);
        mAmountTV = findViewById(R.id.event_amount_text);
        mAlarmPersonTV = findViewById(R.id.alarm_person_text);
        mAlarmCarTV = findViewById(R.id.alarm_car_text);
        mAlarmFacilityTV = findViewById(R.id.alarm_facility_text);
        // Must follow setContentView so the ids listed in the @OnClick annotation exist; no view
        // fields here are bound by ButterKnife, so this call only wires the clicks.
        ButterKnife.bind(this);
        mSuperviseLayout = (RelativeLayout)findViewById(R.id.data_supervise);
        mSuperviseCountTV = (TextView)findViewById(R.id.supervise_count_text);
        mSuperviseCorrectTV = (TextView)findViewById(R.id.supervise_correct_text);
        mSuperviseErrorTV = (TextView)findViewById(R.id.supervise_error_text);
        mDataMonitorLayout =  (RelativeLayout)findViewById(R.id.data_monitor_layout);
        // When no user is stored, neither panel's visibility is changed and both keep their layout
        // defaults.
        loginUser = SPUtils.getObject(this, "login_user", User.class);
        if (loginUser!=null&&loginUser.getUserInfo()!=null){
            ArrayList<String> responsibility = loginUser.getUserInfo().getResponsibilityList();
            // The supervise panel needs auth "1" and responsibility "6". It is only ever shown
            // here and never hidden, so it keeps its layout default when the test fails.
            if ("1".equals(loginUser.getHaveGarbageClassifyAuth())&&responsibility!=null&&responsibility.contains("6")){
                mSuperviseLayout.setVisibility(View.VISIBLE);
            }
            // Either responsibility "3" or "4" shows the monitor panel; for example, ["6"] alone
            // hides it, while ["4","6"] with auth "1" shows both panels.
            if (responsibility!=null&&(responsibility.contains("3")||responsibility.contains("4"))){
                mDataMonitorLayout.setVisibility(View.VISIBLE);
            }else {
                mDataMonitorLayout.setVisibility(View.GONE);
            }
        }
    }



    private void startRequest(){
        // One combined request fills all four groups at once. Each nested statistics object is
        // read directly, so the response must carry every one of them.
        QueryDataMonitorRequest request = new QueryDataMonitorRequest(new HttpOnNextListener<DataMonitor>() {
            @Override
            public void onNext(DataMonitor dataMonitor) {
                if(dataMonitor!=null){
                    Log.i("monitor_debug","QueryDataMonitorRequest");
                    // Counts are concatenated with a string before setText; a bare int passed to
                    // TextView.setText would be taken as a string resource id.
                    mPersonTV.setText(dataMonitor.getEmployeeAttendanceStatisticsInfo().getRealityCount()+"/"
                                    +dataMonitor.getEmployeeAttendanceStatisticsInfo().getSupposedCount());
                    mCarTV.setText(dataMonitor.getVehicleStatisticsInfo().getOnLineVehicleCount()+"/"
                            +dataMonitor.getVehicleStatisticsInfo().getVehicleCount());
                    mFacilityTV.setText(dataMonitor.getFacilityStatisticsInfo().getFacilityCount()+"");

                    mAbsenTV.setText(dataMonitor.getEmployeeAttendanceStatisticsInfo().getAbsenteeismCount()+"");
                    mLaterTV.setText(dataMonitor.getEmployeeAttendanceStatisticsInfo().getLateCount()+"");
                    mLeaveTV.setText(dataMonitor.getEmployeeAttendanceStatisticsInfo().getLeaveEarlyCount()+"");

                    mUndoneTV.setText(dataMonitor.getEventStatisticsInfo().getPendingEventCount()+"");
                    mDoneTV.setText(dataMonitor.getEventStatisticsInfo().getProcessedEventCount()+"");
                    mAmountTV.setText(dataMonitor.getEventStatisticsInfo().getEventCount()+"");

                    mAlarmPersonTV.setText(dataMonitor.getAlarmStatisticsInfo().getPersonAlarmCount()+"");
                    mAlarmCarTV.setText(dataMonitor.getAlarmStatisticsInfo().getVehicleAlarmCount()+"");
                    mAlarmFacilityTV.setText(dataMonitor.getAlarmStatisticsInfo().getFacilityAlarmCount()+"");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        },this);
        // The request is sent asynchronously, and onNext runs later with the parsed DataMonitor.
        httpManager.doHttpDeal(request);
    }

    //今日人员
    private void startTodayAttendanceRequest(){
        // Fills the people total and all three attendance counts from one response, keeping them
        // consistent with each other.
        TodayAttendanceRequest request = new TodayAttendanceRequest(new HttpOnNextListener<EmployeeAttendanceStatisticsInfo>() {
            @Override
            public void onNext(EmployeeAttendanceStatisticsInfo info) {
                if(info!=null){
                    mPersonTV.setText(info.getRealityCount()+"/"
                            +info.getSupposedCount());
                    mAbsenTV.setText(info.getAbsenteeismCount()+"");
                    mLaterTV.setText(info.getLateCount()+"");
                    mLeaveTV.setText(info.getLeaveEarlyCount()+"");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        },this);
        httpManager.doHttpDeal(request);
    }

    private void startTodayOnlineVehicle(){
        // Updates only the vehicle total, shown as online count over fleet count.
        TodayOnlineVehicleRequest request = new TodayOnlineVehicleRequest(new HttpOnNextListener<VehicleStatisticsInfo>() {
            @Override
            public void onNext(VehicleStatisticsInfo info) {
                if(info!=null){
                    mCarTV.setText(info.getOnLineVehicleCount()+"/"
                            +info.getVehicleCount());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        },this);
        httpManager.doHttpDeal(request);
    }

    private void startFacilityCount(){
        // Updates only the facility total, which has no second figure.
        FacilityCountRequest request = new FacilityCountRequest(new HttpOnNextListener<FacilityStatisticsInfo>() {
            @Override
            public void onNext(FacilityStatisticsInfo info) {
                if(info!=null){
                    mFacilityTV.setText(info.getFacilityCount()+"");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        },this);
        httpManager.doHttpDeal(request);
    }

    private void startTodayAlarmCount(){
        // Fills the three alarm counts: person, vehicle and facility.
        TodayAlarmCountRequest request = new TodayAlarmCountRequest(new HttpOnNextListener<AlarmStatisticsInfo>() {
            @Override
            public void onNext(AlarmStatisticsInfo info) {
                if(info!=null){
                    mAlarmPersonTV.setText(info.getPersonAlarmCount()+"");
                    mAlarmCarTV.setText(info.getVehicleAlarmCount()+"");
                    mAlarmFacilityTV.setText(info.getFacilityAlarmCount()+"");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        },this);
        httpManager.doHttpDeal(request);

    }

    private void startEventCount(){
        // Fills the pending, processed and total event counts.
        TodayEventCountRequest request = new TodayEventCountRequest(new HttpOnNextListener<EventStatisticsInfo>() {
            @Override
            public void onNext(EventStatisticsInfo info) {
                if(info!=null){
                    mUndoneTV.setText(info.getPendingEventCount()+"");
                    mDoneTV.setText(info.getProcessedEventCount()+"");
                    mAmountTV.setText(info.getEventCount()+"");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        },this);
        httpManager.doHttpDeal(request);
    }

    private void startSuperviseRequest(){
        // Repeats the permission check made by its callers, so it sends nothing if called for a
        // user without auth "1" and responsibility "6".
        if (loginUser!=null&&loginUser.getUserInfo()!=null){
            ArrayList<String> responsibility = loginUser.getUserInfo().getResponsibilityList();
            if ("1".equals(loginUser.getHaveGarbageClassifyAuth())&&responsibility!=null&&responsibility.contains("6")){
                // This listener overrides only onNext, so errors and cancels get
                // HttpOnNextListener's default handling.
                SuperviseStatisticsRequest request = new SuperviseStatisticsRequest(new HttpOnNextListener<SuperviseStatisticsBean>() {
                    @Override
                    public void onNext(SuperviseStatisticsBean bean) {
                        if (bean!=null){
                            mSuperviseCountTV.setText(bean.getTotalCount()+"");
                            mSuperviseErrorTV.setText(bean.getErrorCount()+"");
                            // The accuracy rate is rounded to a whole number before "%" is added;
                            // for example, 87.5 becomes "88%".
                            mSuperviseCorrectTV.setText(Math.round(bean.getAccuracyRate())+"%");
                        }
                    }
                },this);
                httpManager.doHttpDeal(request);
            }
        }
    }

    @Override
    @OnClick({R.id.data_person,R.id.data_car,R.id.data_facility,R.id.data_attendance,R.id.data_event,R.id.data_alarm,R.id.back_icon,R.id.data_supervise})
    public void onClick(View v){
        // A fresh Intent is built in each navigating case; the back case leaves it null.
        Intent intent = null;
        switch (v.getId()){
            case R.id.data_person:
                intent = new Intent(mContext,DataListActivity.class);
                // The extra "type" tells DataListActivity which list to show: 0 for people, 1 for
                // vehicles and 2 for facilities.
                intent.putExtra("type",0);
                startActivity(intent);
                break;
            case R.id.data_car:
                intent = new Intent(mContext,DataListActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.data_facility:
                intent = new Intent(mContext,DataListActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.data_attendance:
                intent = new Intent(mContext,StatisticsUnderActivity.class);
                startActivity(intent);
                break;
            case R.id.data_event:
                intent = new Intent(mContext,StatisticsEventActivity.class);
                startActivity(intent);
                break;
            case R.id.data_alarm:
                intent = new Intent(mContext,StatisticsAlarmActivity.class);
                startActivity(intent);
                break;
            case R.id.back_icon:
                finish();
                break;
            case R.id.data_supervise:
                intent = new Intent(mContext,SuperviseStatisticsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }



    @Override
    public void onRefresh() {
        // Without a user nothing can be requested, so the spinner is stopped at once instead of
        // being left running.
        if (loginUser==null||loginUser.getUserInfo()==null){
            mSwipeToLoadLayout.setRefreshing(false);
            return;
        }
        ArrayList<String> responsibility = loginUser.getUserInfo().getResponsibilityList();
        if ("1".equals(loginUser.getHaveGarbageClassifyAuth())&&responsibility!=null&&responsibility.contains("6")){
            // The supervise and monitor groups are requested separately, so a user with only one
            // permission refreshes only that panel.
            startSuperviseRequest();
        }
        if (responsibility!=null&&(responsibility.contains("3")||responsibility.contains("4"))){
            startTodayAttendanceRequest();
            startTodayOnlineVehicle();
            startFacilityCount();
            startEventCount();
            startTodayAlarmCount();
        }
      // Runs right after the requests are sent, so the spinner stops before the responses arrive;
      // the text views update later as each callback fires.
      mSwipeToLoadLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // onResume sends the same requests as onRefresh, so the figures reload every time the
        // screen comes to the foreground, including the first time after onCreate.
        super.onResume();
        if (loginUser==null||loginUser.getUserInfo()==null){
            return;
        }
        ArrayList<String> responsibility = loginUser.getUserInfo().getResponsibilityList();
        if ("1".equals(loginUser.getHaveGarbageClassifyAuth())&&responsibility!=null&&responsibility.contains("6")){
            startSuperviseRequest();
        }
        if (responsibility!=null&&(responsibility.contains("3")||responsibility.contains("4"))){
            startTodayAttendanceRequest();
            startTodayOnlineVehicle();
            startFacilityCount();
            startEventCount();
            startTodayAlarmCount();
        }
    }
}
