/*
 * Drives the home tab: it shows the logged-in user's header figures, today's open events with
 * paging, live weather for the current city, today's step count and a banner, and it hides or
 * shows shortcut tiles according to the stored user's responsibility codes. A single location fix
 * starts a chain of requests (today's work areas, then today's attendance, then server time) that
 * can clock the user in or out automatically when the position lies inside an assigned work-area
 * polygon during a shift's time window. Every request goes through the shared HttpManager with the
 * hosting MainActivity, and the callbacks update views and shared fields such as projects,
 * recordsData, location and applyCount. The root view is built once and reused, EventBus messages
 * reload parts of it, and picking another project rewrites the stored user and recreates the
 * activity.
 */
package com.normera.openness.android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.AdDetailActivity;
import com.normera.openness.android.activity.ApplyListActivity;
import com.normera.openness.android.activity.AttendanceActivity;
import com.normera.openness.android.activity.AttendanceStatisticsActivity;
import com.normera.openness.android.activity.ChangeShiftPersonActivity;
import com.normera.openness.android.activity.DataMonitorActivity;
import com.normera.openness.android.activity.DrawGridActivity;
import com.normera.openness.android.activity.EventDetalisActivity;
import com.normera.openness.android.activity.EventUploadActivity;
import com.normera.openness.android.activity.MainActivity;
import com.normera.openness.android.activity.PersonApplyActivity;
import com.normera.openness.android.activity.StepRankActivity;
import com.normera.openness.android.activity.SupervisorActivity;
import com.normera.openness.android.activity.UploadLocationActivity;
import com.normera.openness.android.activity.VendingRecordsActivity;
import com.normera.openness.android.activity.VideoMonitorActivity;
import com.normera.openness.android.adapter.HomeEventRecyclerAdapter;
import com.normera.openness.android.bean.ApplyCountBean;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.EventDetailListBean;
import com.normera.openness.android.bean.HomeUserInfo;
import com.normera.openness.android.bean.LocationVO;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.Project;
import com.normera.openness.android.bean.ShiftInfo;
import com.normera.openness.android.bean.ShiftTimeInfo;
import com.normera.openness.android.bean.SwitchUser;
import com.normera.openness.android.bean.TodayAttendance;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.UserInfo;
import com.normera.openness.android.bean.WorkArea;
import com.normera.openness.android.db.AttendanceCar;
import com.normera.openness.android.db.CarDbUtil;
import com.normera.openness.android.db.StepCount;
import com.normera.openness.android.db.StepDbUtil;
import com.normera.openness.android.net.BaseResultEntity;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.AttendanceRequest;
import com.normera.openness.android.request.EventNotHandleRequest;
import com.normera.openness.android.request.GetApplyCountRequest;
import com.normera.openness.android.request.GetProjectRequest;
import com.normera.openness.android.request.GetSystemTimeRequest;
import com.normera.openness.android.request.GetTodayWorkAreaRequest;
import com.normera.openness.android.request.HomeUserInfoRequest;
import com.normera.openness.android.request.QueryTodayAttendanceRequest;
import com.normera.openness.android.request.SwitchProjectRequest;
import com.normera.openness.android.request.UpStepRequest;
import com.normera.openness.android.service.FloatLocationService;
import com.normera.openness.android.service.StepBindService;
import com.normera.openness.android.utils.DateTimeUtil;
import com.normera.openness.android.utils.LocationUtils;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.Utils;
import com.normera.openness.android.view.FullyLinearLayoutManager;
import com.google.gson.internal.LinkedTreeMap;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own listener for tile clicks, pull-to-refresh, load-more, event row clicks,
 * location fixes and weather results, so every callback below runs on this one instance and reads
 * and writes the same fields.
 */
public class HomeFragmentNew extends Fragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener,HomeEventRecyclerAdapter.OnItemClickListener, AMapLocationListener, WeatherSearch.OnWeatherSearchListener {
    @BindView(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout mSwipeToLoadLayout;
    @BindView(R.id.home_event_rl)
    public RecyclerView mRecyclerView;
    @BindView(R.id.attendance_btn)
    public LinearLayout attendanceBtn;
    @BindView(R.id.add_grid)
    public LinearLayout addGridLayout;
    @BindView(R.id.main_banner)
    public Banner banner;
    @BindView(R.id.approve_ll)
    public LinearLayout approveLayout;
    @BindView(R.id.change_shift)
    public LinearLayout changeShiftLayout;
    @BindView(R.id.vending_records)
    public LinearLayout vendingLayout;
    @BindView(R.id.supervisor_layout)
    public LinearLayout supervisorLayout;
    @BindView(R.id.vedio_monitor)
    public LinearLayout videoLayout;
    @BindView(R.id.data_monitor)
    public LinearLayout dataLayout;
    @BindView(R.id.apply_count_text)
    public TextView applyCountTV;
    @BindView(R.id.event_not_hand)
    public TextView eventCount;
    @BindView(R.id.weather)
    public TextView tvWeather;
    @BindView(R.id.temperature)
    public TextView tvTemperature;
    @BindView(R.id.location)
    public TextView tvLocation;
    @BindView(R.id.project_name)
    public TextView projectName;
    @BindView(R.id.project_select)
    public ImageView selectIV;
    /**
     * Stays null until getProjectRequest's callback fills it; the project name click opens the
     * switch window only once this list holds at least one entry.
     */
    private List<Project> projects;
    private Unbinder unbinder;
    private View rootView;
    private Intent intent;
    private User user;
    /**
     * Request code used when opening the event upload screen; onActivityResult acts only on code
     * 1, so a result for this code gets no handling in this class.
     */
    private static final int EVENT_UPLOAD =139;
    private static final int EVENT_DETAILS =140;
    private HttpManager httpManager;
    /**
     * Holds the most recent page response; onLoadMore compares its total with the number of
     * records held to decide whether another page exists.
     */
    private EventDetailListBean mEventDetailListBean;
    private HomeEventRecyclerAdapter mRecyclerAdapter;
    /**
     * Page number and page size are kept as strings because they are passed as they are to
     * EventNotHandleRequest; a current value of "1" makes the next response replace the list
     * instead of extending it.
     */
    private String current ="1";
    private String pageSize ="15";
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private Context mContext;
    private User loginUser;
    private PopupWindow mPopWindow;
    /**
     * The list handed to the adapter; a first-page response swaps in the response's own list
     * object, while later pages are appended to whatever list is held.
     */
    private List<EventBusinessDetail> recordsData = new ArrayList();
    /**
     * Set only by a location fix with error code 0; the nested callbacks in getClasses and the
     * attendance request read coordinates from it, so an automatic clock uses the latest
     * successful fix.
     */
    private AMapLocation location;
    /**
     * Count of the user's pending applications, sent to PersonApplyActivity as the "count" extra;
     * it stays 0 until the apply count request returns a result.
     */
    private int applyCount = 0;
    @BindView(R.id.up_event_count)
    public TextView upCount;
    @BindView(R.id.attence_day)
    public TextView attenceDay;
    @BindView(R.id.home_step_number)
    public TextView stepNumber;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onCreateView runs again each time the view is recreated while onDestroyView unregisters,
        // so the check keeps one registration per view; registering an already registered
        // subscriber makes EventBus throw.
        if(!EventBus.getDefault().isRegistered(this)){//加上判断
            EventBus.getDefault().register(this);
        }
        mContext = getActivity();
        // The root view survives view recreation: only the first pass inflates, binds and starts
        // requests, while later passes detach the old view from its previous parent, because a
        // view can have a single parent and adding it again would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frament_home_new, container,
                    false);
            unbinder = ButterKnife.bind(this, rootView);
            httpManager = HttpManager.getInstance();
            // Both loginUser and user below are read from the same "login_user" entry;
            // switchProjectRequest later replaces loginUser with a freshly read copy while user
            // keeps this first one.
            loginUser = SPUtils.getObject(getContext(),"login_user",User.class);
            FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerAdapter = new HomeEventRecyclerAdapter(getContext(),this);
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setAdapter(mRecyclerAdapter);
            mSwipeToLoadLayout.setRefreshHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.layout_twitter_header, mSwipeToLoadLayout, false));
            mSwipeToLoadLayout.setLoadMoreFooterView(LayoutInflater.from(getContext()).inflate(R.layout.layout_classic_footer, mSwipeToLoadLayout, false));
            mSwipeToLoadLayout.setOnLoadMoreListener(this);
            mSwipeToLoadLayout.setOnRefreshListener(this);
            user = SPUtils.getObject(getActivity(), "login_user", User.class);
            if (loginUser != null && loginUser.getUserInfo() != null) {
                projectName.setText(loginUser.getUserInfo().getProjectName());
                ArrayList<String> responsibility = loginUser.getUserInfo().getResponsibilityList();
                // Only the first responsibility entry is checked for "1", "2" and "6". Example: a
                // list ["2","7"] hides the data, approve and change-shift tiles and, from the next
                // check, shows the video tile.
                if (responsibility != null && !responsibility.isEmpty() && (responsibility.get(0).equals("1")|| responsibility.get(0).equals("2"))) {
                    dataLayout.setVisibility(View.GONE);
                    approveLayout.setVisibility(View.GONE);
                    changeShiftLayout.setVisibility(View.GONE);
                }
                if(responsibility != null && !responsibility.isEmpty() && responsibility.get(0).equals("6")){
                    approveLayout.setVisibility(View.GONE);
                    changeShiftLayout.setVisibility(View.GONE);
                }
                // Here any position in the list counts, unlike the first-entry checks above; a
                // null list hides the video tile.
                if(responsibility != null  && responsibility.contains("7")){
                    videoLayout.setVisibility(View.VISIBLE);
                }else{
                    videoLayout.setVisibility(View.GONE);
                }
                // Read from user rather than loginUser; at this point both hold the same stored
                // object, and a grid-maker value of 1 is the only one that shows the add-grid
                // tile.
                if (user.getUserInfo().getIsGridMaker() == 1) {
                    addGridLayout.setVisibility(View.VISIBLE);
                } else {
                    addGridLayout.setVisibility(View.GONE);
                }
                // The supervisor and vending tiles need both a garbage-classify flag of "1" and a
                // non-null list. Example: flag "1" with ["5"] shows vending only; any other flag
                // hides both tiles.
                if("1".equals(loginUser.getHaveGarbageClassifyAuth()) && responsibility != null){
                    if(responsibility.contains("6")){
                        supervisorLayout.setVisibility(View.VISIBLE);
                    }else{
                        supervisorLayout.setVisibility(View.GONE);
                    }
                    if(responsibility.contains("5")){
                        vendingLayout.setVisibility(View.VISIBLE);
                    }else{
                        vendingLayout.setVisibility(View.GONE);
                    }
                } else{
                    supervisorLayout.setVisibility(View.GONE);
                    vendingLayout.setVisibility(View.GONE);
                }
            }
            // These first-build requests complete asynchronously in any order; the automatic clock
            // check is not started here but by the location fix that startLocation produces.
            initData();
            queryEvents();
            startLocation();
            // The step service is started on the first build only; the count shown below is read
            // from the step database, not from the service.
            mContext.startService(new Intent(mContext, StepBindService.class));
            getApplyCountRequest();
            getProjectRequest();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Runs on every onCreateView, including a reused view; a stored step record counts only if
        // its date equals today's yyyy-MM-dd, so a record from an earlier day shows 0.
        StepCount stepCount = StepDbUtil.getInstance().queryStepBy();
        if(stepCount == null){
            stepNumber.setText("0");
        }else if(stepCount.getDate().equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))){
            stepNumber.setText(""+stepCount.getStep());
        }else{
            stepNumber.setText("0");
        }
        // The banner is set up again on every onCreateView: three local drawables, 5000 ms between
        // slides, autoplay on, with the indicator gravity value passed through as it is.
        banner.setImageLoader(new GlideImageLoader());
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.home_banner);
        list.add(R.drawable.home_banner1);
        list.add(R.drawable.home_banner2);
        banner.setImages(list);
        banner.setDelayTime(5000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6);
        banner.setBannerAnimation(Transformer.Tablet);
        banner.start();
        // Every banner position opens the same AdDetailActivity; the position is not passed on.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(getContext(), AdDetailActivity.class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The banner is null until the first onCreateView, since a pager may call this before the
        // view exists; autoplay follows visibility so the slides stop while the tab is off screen.
        if (isVisibleToUser) {//相当于Fragment的onResume
            if (banner != null) {
                banner.startAutoPlay();
            }
        } else {//相当于Fragment的onPause
            if (banner != null) {
                banner.stopAutoPlay();
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Same autoplay handling for show and hide transactions, which do not go through
        // setUserVisibleHint.
        if (!hidden) {//相当于Fragment的onResume
            if (banner != null) {
                banner.startAutoPlay();
            }
        } else {
            if (banner != null) {
                banner.stopAutoPlay();
            }
        }
    }

    /**
     * 获取项目
     */
    private void getProjectRequest() {
        // A null result keeps the earlier list, so a failed reload still leaves the previously
        // loaded projects for the switch window.
        GetProjectRequest request = new GetProjectRequest(new HttpOnNextListener<List<Project>>() {
            @Override
            public void onNext(List<Project> result) {
                if(result != null){
                    projects  = result;
                }
            }
        }, (MainActivity) getActivity());
        httpManager.doHttpDeal(request);
    }

    /**
     * A new client asks for one high-accuracy fix with a 20000 ms HTTP timeout; it is created only
     * on the first build, and onDestroy releases it. Stopping before applying the option makes the
     * start below begin a fresh request.
     */
    private void startLocation() {
        mLocationClient = new AMapLocationClient(getActivity());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setHttpTimeOut(20000);
        mLocationClient.stopLocation();
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 marks a successful fix; any other outcome is only logged and location keeps
        // its earlier value, so no attendance check or weather query follows.
        if(aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            location = aMapLocation;
            // getClasses is started after location is assigned because its nested callbacks read
            // the coordinates from that field.
            getClasses();
            tvLocation.setText(location.getCity());
            //天气查询
            WeatherSearchQuery mquery = new WeatherSearchQuery(location.getCity(), WeatherSearchQuery.WEATHER_TYPE_LIVE);
            WeatherSearch mweathersearch = new WeatherSearch(getActivity());
            mweathersearch.setOnWeatherSearchListener(this);
            mweathersearch.setQuery(mquery);
            mweathersearch.searchWeatherAsyn();
            Log.i("home_debug","address:" + location.getCity());
        }else {
            Log.i("home_debug", "info:" + (aMapLocation != null ? aMapLocation.getErrorInfo() : null));
        }
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
        // Only result code 1000 with a non-null live result updates the views; any other outcome
        // leaves the previous weather and temperature text.
        if (rCode == 1000) {
            if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                LocalWeatherLive weatherlive = weatherLiveResult.getLiveResult();
                tvWeather.setText(weatherlive.getWeather());
                tvTemperature.setText(weatherlive.getTemperature()+"°");
            }
        }
    }
    /**
     * Only live weather is requested, so no forecast result is expected and this callback does
     * nothing.
     */
    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

    }

    /**
     * Asks for page current of size pageSize for events between today's start and end times as
     * given by DateTimeUtil, with an empty string as the fifth argument.
     */
    private void queryEvents() {
        String startDate = DateTimeUtil.getCurrentDayStartTime();
        String finishDate = DateTimeUtil.getCurrentDayEndTime() ;
        EventNotHandleRequest eventNotHandleRequest = new EventNotHandleRequest(current, pageSize, startDate,finishDate, "",new HttpOnNextListener<EventDetailListBean>() {
            @Override
            public void onNext(EventDetailListBean eventDetailListBean) {
                if (eventDetailListBean!= null) {
                    mEventDetailListBean = eventDetailListBean;
                    // The count shown is the size of this page's record list, not the reported
                    // total; with 40 open events and a page size of 15, the first page shows 15.
                    eventCount.setText(String.format(getResources().getString(R.string.event_hand),""+eventDetailListBean.getRecords().size()));
                    // Any page other than "1" is appended; page "1" replaces recordsData with the
                    // response list, so a refresh drops pages loaded earlier.
                    if(!current.equals("1")){
                        recordsData.addAll(eventDetailListBean.getRecords());
                    }else{
                        recordsData.clear();
                        recordsData = eventDetailListBean.getRecords();
                    }
                    mRecyclerAdapter.setEventDetails(recordsData);
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }, (MainActivity) getActivity());
        httpManager.doHttpDeal(eventNotHandleRequest);
    }

    /**
     * Three requests are nested so that the window check has the grid map, the shift data and the
     * server time together; each later request starts only when the earlier one returns a non-null
     * result.
     */
    private void getClasses() {
        GetTodayWorkAreaRequest todayWorkAreaRequest = new GetTodayWorkAreaRequest(new HttpOnNextListener<LinkedTreeMap<String, ArrayList<WorkArea>>>() {
            @Override
            public void onNext(LinkedTreeMap<String, ArrayList<WorkArea>> result) {
                if(result != null){
                    LinkedTreeMap<String, ArrayList<WorkArea>> gridMap = result;
                    QueryTodayAttendanceRequest attendanceQueryRequest = new QueryTodayAttendanceRequest(new HttpOnNextListener<TodayAttendance>() {
                        @Override
                        public void onNext(TodayAttendance result) {
                            if(result != null){
                                // Shift times and the shift map are cached under "classes" and
                                // "shift" before any check, so they are stored even when no
                                // automatic clock follows.
                                ArrayList<ShiftTimeInfo> shiftTimeInfos = (ArrayList<ShiftTimeInfo>) result.getShiftTimeList();
                                NormeraAppState.getInstance().saveObject(shiftTimeInfos,"classes");
                                LinkedTreeMap<String, ShiftInfo> shiftMap = result.getShiftInfoMap();
                                NormeraAppState.getInstance().saveObject(shiftMap,"shift");
                                // With no shift times today the attendance button is hidden and
                                // nothing further runs; otherwise it is shown and the checks
                                // continue.
                                if(shiftTimeInfos != null && shiftTimeInfos.size() != 0){
                                    attendanceBtn.setVisibility(View.VISIBLE);
                                }else {
                                    attendanceBtn.setVisibility(View.GONE);
                                    return;
                                }
                                if(gridMap == null || shiftMap == null)
                                    return;
                                // Every employee's work areas are flattened into one list and
                                // cached as "cache_workarea"; null lists in the map are skipped.
                                ArrayList<WorkArea> workareaList = new ArrayList<>();
                                for (ArrayList<WorkArea> list:gridMap.values()) {
                                    if(list != null){
                                        for (WorkArea workArea:list) {
                                            workareaList.add(workArea);
                                        }
                                    }
                                }
                                NormeraAppState.getInstance().saveObject(workareaList,"cache_workarea");
                                // The stored "attendance" value has the form
                                // "yyyy-MM-dd:userName", written after a successful automatic
                                // clock. Example: "D:userA" read on day D while userB is logged in
                                // stops here; the same user or an older date goes on.
                                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                                String id = SPUtils.getString(mContext,"userName","");
                                String string = SPUtils.getString(mContext, "attendance", "");
                                if (!TextUtils.isEmpty(string) && string.contains(":")) {
                                    if (date.equals(string.split(":")[0]) && !id.equals(string.split(":")[1])) {
                                        return;
                                    }
                                }
                                // A latitude or longitude of exactly 0 is treated as no usable
                                // fix, and the server time request is not sent.
                                if(location != null && location.getLatitude() != 0 && location.getLongitude() != 0){
                                    // Windows are judged against the server's time, not the device
                                    // clock, so a phone clock set wrong does not move the
                                    // decision.
                                    GetSystemTimeRequest systemTimeRequest = new GetSystemTimeRequest(new HttpOnNextListener<String>() {
                                        @Override
                                        public void onNext(String time) {
                                            try {
                                                // The time string is parsed as "yyyy-MM-dd
                                                // HH:mm:ss"; a parse failure here or for any shift's
                                                // times jumps to the empty catch below and ends the
                                                // loop with no message.
                                                Date now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
                                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                // Shifts are tested in the order received; the first
                                                // one that qualifies with the user inside a work
                                                // area triggers one attendance call and returns, so
                                                // one run clocks at most once.
                                                for(ShiftTimeInfo shift:shiftTimeInfos){
                                                    int shiftid = shift.getShiftId();
                                                    String employeeid = shift.getEmployeeId();
                                                    List<WorkArea> mGridList = gridMap.get(employeeid);
                                                    ShiftInfo shiftInfo = shiftMap.get(""+shiftid);
                                                    String actualInWorkTime = shift.getActualInWorkTime();
                                                    String actualOffWorkTime = shift.getActualOffWorkTime();
                                                    int acrossDay = shift.getAcrossDay();
                                                    String date = shift.getDate();
                                                    String stipulationInWorkTime = shift.getStipulationInWorkTime();
                                                    String stipulationOffWorkTime = shift.getStipulationOffWorkTime();
                                                    // The planned start is the shift's own date joined
                                                    // with its stipulated in-work time.
                                                    Date inwork = dateFormat.parse(date + " " + stipulationInWorkTime);
                                                    Date offwork;
                                                    // With acrossDay 1 the off time is placed on the day
                                                    // DateTimeUtil.addDateTime gives for the shift date
                                                    // plus 24.0, so a shift from 22:00 to 06:00 on day D
                                                    // ends at 06:00 on day D+1.
                                                    if(acrossDay == 1){
                                                        Date yesterday = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                                                        Date day = DateTimeUtil.addDateTime(yesterday, 24.0);
                                                        offwork = dateFormat.parse(new SimpleDateFormat("yyyy-MM-dd").format(day) + " " + stipulationOffWorkTime);
                                                    }else{
                                                        offwork = dateFormat.parse(date + " " + stipulationOffWorkTime);
                                                    }
                                                    WorkArea currentGrid = null;
                                                    // The clock-in branch applies only to a shift with
                                                    // no actual in-work time that is not on leave; every
                                                    // other shift goes to the clock-out branch.
                                                    if(TextUtils.isEmpty(actualInWorkTime) && shift.getIsAskForLeave() == 0){
                                                        // The clock-in window opens clockInValidMinutes plus
                                                        // one minute before the planned start and closes at
                                                        // the planned end. Example: start 08:00 with 30
                                                        // minutes allows from 07:29 up to the off time.
                                                        if(now.getTime() < offwork.getTime() && now.getTime()+shiftInfo.getClockInValidMinutes()*60*1000+60000 >= inwork.getTime()){
                                                            // An employee with no work areas ends the whole loop
                                                            // through return, while a position outside every
                                                            // polygon only skips to the next shift.
                                                            if(mGridList != null && mGridList.size() > 0){
                                                                boolean isContains = false;
                                                                for (WorkArea grid:mGridList) {
                                                                    // Each work area's LocationVO points become a
                                                                    // polygon tested with Utils.isInPolygon; the first
                                                                    // area containing the fix becomes currentGrid and
                                                                    // the search stops.
                                                                    LatLng current = new LatLng(location.getLatitude(),location.getLongitude());
                                                                    List<LatLng> list = new ArrayList<>();
                                                                    for (LocationVO vo:grid.getWorkAreaLocation()) {
                                                                        LatLng latLng = new LatLng(vo.getLat(), vo.getLng());
                                                                        list.add(latLng);
                                                                    }
                                                                    if(Utils.isInPolygon(current,list)){
                                                                        isContains = true;
                                                                        currentGrid = grid;
                                                                        break;
                                                                    }
                                                                }
                                                                if(!isContains){
                                                                    continue;
                                                                }
                                                            }else{
                                                                return;
                                                            }
                                                            String clockInState;
                                                            // A clock is late when it is more than
                                                            // allowLateMinutes plus one minute after the planned
                                                            // start. Example: start 08:00 with 5 minutes gives
                                                            // "1" at 08:06:00 and "2" at 08:06:01.
                                                            if(now.getTime()-shiftInfo.getAllowLateMinutes()*60*1000-60000 > inwork.getTime()){
                                                                clockInState = "2";
                                                            }else{
                                                                clockInState = "1";
                                                            }
                                                            // Milliseconds past the planned start, negative for
                                                            // an early clock-in: 07:50 against 08:00 gives
                                                            // -600000. Only the late dialog shows it.
                                                            long sDuration = now.getTime() - inwork.getTime();
                                                            attendance(0,shift.getEmployeeId(),now,clockInState,shiftInfo.getShiftId(),shift.getTimeId(),currentGrid,sDuration,shift.getDate());
                                                            return;
                                                        }

                                                    }else{
                                                        // A shift already clocked in but not out, and not on
                                                        // leave, starts the floating location service while
                                                        // the off time is still ahead; the clock-out check
                                                        // below still runs for the same shift.
                                                        if(!TextUtils.isEmpty(actualInWorkTime) && TextUtils.isEmpty(actualOffWorkTime) && shift.getIsAskForLeave() == 0) {
                                                            if(now.getTime() < offwork.getTime()){
                                                                startLocationSevice();
                                                            }
                                                        }
                                                        if(TextUtils.isEmpty(actualOffWorkTime) && shift.getIsAskForLeave() == 0){
                                                            // Clock-out needs the time between off time minus
                                                            // allowLeaveEarlyMinutes and off time plus
                                                            // clockOutValidMinutes plus one minute, a time after
                                                            // the start minus clockInValidMinutes, and a
                                                            // recorded clock-in state. Example: off 17:00, 10
                                                            // and 30 minutes give 16:50 to 17:31.
                                                            if(now.getTime()+shiftInfo.getAllowLeaveEarlyMinutes()*60*1000 >= offwork.getTime() && now.getTime() <=  offwork.getTime() + shiftInfo.getClockOutValidMinutes()*60*1000+60000 && now.getTime() > inwork.getTime()-shiftInfo.getClockInValidMinutes()*60*1000 && !TextUtils.isEmpty(shift.getClockInState())){
                                                                // Same work-area rule as clock-in: no areas ends the
                                                                // loop, and a position outside all of them moves on
                                                                // to the next shift.
                                                                if(mGridList != null && mGridList.size() > 0){
                                                                    boolean isContains = false;
                                                                    for (WorkArea grid:mGridList) {
                                                                        LatLng current = new LatLng(location.getLatitude(),location.getLongitude());
                                                                        List<LatLng> list = new ArrayList<>();
                                                                        for (LocationVO vo:grid.getWorkAreaLocation()) {
                                                                            LatLng latLng = new LatLng(vo.getLat(), vo.getLng());
                                                                            list.add(latLng);
                                                                        }
                                                                        if(Utils.isInPolygon(current,list)){
                                                                            isContains = true;
                                                                            currentGrid = grid;
                                                                            break;
                                                                        }
                                                                    }
                                                                    if(!isContains){
                                                                        continue;
                                                                    }
                                                                }else{
                                                                    return;
                                                                }
                                                                // A clock-out is always sent with state "1", so it
                                                                // always shows the success dialog, with type 1.
                                                                String clockInState = "1";
                                                                long sDuration = now.getTime() - inwork.getTime();
                                                                attendance(1,shift.getEmployeeId(),now,clockInState,shiftInfo.getShiftId(),shift.getTimeId(),currentGrid,sDuration,shift.getDate());
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }, (MainActivity) getActivity());
                                    httpManager.doHttpDeal(systemTimeRequest);
                                }
                            }
                        }
                    },(MainActivity) getActivity());
                    httpManager.doHttpDeal(attendanceQueryRequest);
                }
            }
        },(MainActivity) getActivity());
        httpManager.doHttpDeal(todayWorkAreaRequest);
    }
    /**
     * type is 0 for clock-in and 1 for clock-out, as the callers pass it. Users whose
     * responsibility list contains "2" or "6" anywhere send nothing; the grid id and name stay
     * empty strings when grid is null.
     */
    private void attendance(int type, String employeeId, Date now,String clockState,int shiftId,int shiftTimeId,WorkArea grid,long duration,String workDate){
        ArrayList<String> responsibility = loginUser.getUserInfo().getResponsibilityList();
        if (responsibility != null && (responsibility.contains("2")|| responsibility.contains("6"))) {
            return;
        }
        String gridId = "";
        String gridName = "";
        if(grid != null){
            gridId = grid.getWorkAreaId();
            gridName = grid.getWorkAreaName();
        }
        // State "1" leads to the success dialog and "2" to the late dialog with the duration; any
        // other state sends no request. Both post 2 as the first argument and coordinates
        // converted by LocationUtils.toGPSPoint.
        if(clockState.equals("1")){
            LatLonPoint  point = LocationUtils.toGPSPoint(location.getLatitude(),location.getLongitude());
            AttendanceRequest request = new AttendanceRequest(2,type,clockState,point.getLatitude(),point.getLongitude(),
                    shiftId,""+gridId,gridName,shiftTimeId,"极速打卡成功",employeeId,workDate,new HttpOnNextListener<BaseResultEntity>() {
                @Override
                public void onNext(BaseResultEntity result) {
                    if(result != null){
                        showSuccessDialog(now, grid.getWorkAreaName(),type);
                        // Stores today's date from the server time together with the current
                        // userName; getClasses compares this value on its next run.
                        String string = new SimpleDateFormat("yyyy-MM-dd").format(now) +":"+SPUtils.getString(mContext,"userName","");
                        SPUtils.put(mContext,"attendance",string);
                    }

                }
            }, (MainActivity) getActivity());
            httpManager.doHttpDeal(request);
        }else if(clockState.equals("2")){
            LatLonPoint  point = LocationUtils.toGPSPoint(location.getLatitude(),location.getLongitude());
            // Same request as the on-time branch; only the dialog shown on success differs.
            AttendanceRequest request = new AttendanceRequest(2,type,clockState,point.getLatitude(),point.getLongitude(),shiftId,""+gridId,gridName,shiftTimeId,"极速打卡成功",employeeId,workDate,new HttpOnNextListener<BaseResultEntity>() {
                @Override
                public void onNext(BaseResultEntity result) {
                    if(result != null){
                        showLaterDialog(now, grid.getWorkAreaName(),duration,true,type);
                        String string = new SimpleDateFormat("yyyy-MM-dd").format(now) +":"+SPUtils.getString(mContext,"userName","");
                        SPUtils.put(mContext,"attendance",string);
                    }
                }
            }, (MainActivity) getActivity());
            httpManager.doHttpDeal(request);
        }
    }
    /**
     * The dialog cannot be cancelled by back or outside touch, so it closes only through the close
     * icon or the button; for a clock-in both open UploadLocationActivity.
     */
    private void showSuccessDialog(Date now, String gridName,int type) {
        final Dialog dialog = new Dialog(mContext,R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_success,null);
        TextView userTV = view.findViewById(R.id.attendance_user);
        if(user != null){
            userTV.setText(user.getUserInfo().getEmployeeName());
        }
        TextView dateTV = view.findViewById(R.id.attendance_date);
        // The date shown comes from the device clock, while the time below comes from the server
        // time passed in as now.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        dateTV.setText(date);
        ImageView cancel = view.findViewById(R.id.attendance_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(type == 0){
                    Intent intent = new Intent(mContext,UploadLocationActivity.class);
                    startActivity(intent);
                }
            }
        });
        TextView ok = view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(type == 0){
                    Intent intent = new Intent(mContext,UploadLocationActivity.class);
                    startActivity(intent);
                }
            }
        });
        TextView time= view.findViewById(R.id.attendance_time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));
        TextView grid = view.findViewById(R.id.attendance_grid);
        grid.setText(gridName);
        TextView tips = view.findViewById(R.id.attendance_tips);
        tips.setText("极速打卡成功");
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // The screen capture is taken with the dialog passed in, after show has been called.
        NormeraAppState.getInstance().saveScreenImage(getActivity(),dialog);
        // Only a clock-in starts the floating location service; a clock-out shows the dialog and
        // stops there.
        if(type == 0){
            startLocationSevice();
        }
    }

    /**
     * isLater chooses between the dialog_later_tips and dialog_leave_tips2 texts, each filled with
     * DateTimeUtil.parseMin of the duration; the only caller passes true.
     */
    private void showLaterDialog(Date now, String gridName,long duration,boolean isLater,int type) {
        final Dialog dialog = new Dialog(mContext,R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_later,null);
        TextView userTV = view.findViewById(R.id.attendance_user);
        if(user != null){
            userTV.setText(user.getUserInfo().getEmployeeName());
        }
        TextView dateTV = view.findViewById(R.id.attendance_date);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        dateTV.setText(date);
        ImageView cancel = view.findViewById(R.id.attendance_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(type == 0){
                    Intent intent = new Intent(mContext,UploadLocationActivity.class);
                    startActivity(intent);
                }
            }
        });
        TextView ok = view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(type == 0){
                    Intent intent = new Intent(mContext,UploadLocationActivity.class);
                    startActivity(intent);
                }
            }
        });
        TextView time= view.findViewById(R.id.attendance_time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));
        TextView grid = view.findViewById(R.id.attendance_grid);
        TextView tips = view.findViewById(R.id.attendance_tips);
        if(isLater){
            tips.setText(String.format(getResources().getString(R.string.dialog_later_tips), DateTimeUtil.parseMin(duration)));
        }else{
            tips.setText(String.format(getResources().getString(R.string.dialog_leave_tips2),DateTimeUtil.parseMin(duration)));
        }
        grid.setText(gridName);
        TextView msg = view.findViewById(R.id.attendance_msg);
        msg.setText("极速打卡成功");
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        NormeraAppState.getInstance().saveScreenImage(getActivity(),dialog);
        if(type == 0){
            startLocationSevice();
        }

    }
    /**
     * 开启浮层显示位置的service
     */
    private void startLocationSevice() {
        // From API level 23 the overlay permission is required: without it a toast appears and the
        // overlay settings screen opens with request code 1. Below 23 the service starts at once.
        if(Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(mContext)) {
                NormeraAppState.getInstance().showToast("请赋予应用悬浮窗权限");
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mContext.getPackageName())), 1);
            } else {
                mContext.startService(new Intent(mContext, FloatLocationService.class));
            }
        }else{
            mContext.startService(new Intent(mContext, FloatLocationService.class));
        }
    }

    /**
     * Fetches the header figures; a null result leaves the header views as they were.
     */
    private void initData() {
        HomeUserInfoRequest homeUserInfoRequest = new HomeUserInfoRequest(new HttpOnNextListener<HomeUserInfo>() {
            @Override
            public void onNext(HomeUserInfo homeUserInfo) {
                if (homeUserInfo != null) {
                    initView(homeUserInfo);
                }
            }
        },(MainActivity) getActivity());
        httpManager.doHttpDeal(homeUserInfoRequest);

    }

    private void initView(HomeUserInfo homeUserInfo) {
        // The shared Constants.WORK_GRID takes the type name of the first work list entry; an
        // empty list keeps its previous value.
        if(homeUserInfo.getWorkList().size() > 0){
            Constants.WORK_GRID = homeUserInfo.getWorkList().get(0).getTypeName();
        }
       attenceDay.setText(""+homeUserInfo.getAttendanceCount());
       // The uploaded event count is formatted into the up_count string resource.
       upCount.setText(String.format(getResources().getString(R.string.up_count), homeUserInfo.getEventCount()));
        if(user != null && user.getUserInfo() != null){
            ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
            AttendanceCar car = CarDbUtil.getInstance().queryCarBy();
            if(responsibility != null && !responsibility.isEmpty() && responsibility.get(0).equals("2") && car!=null){
                String carno = car.getCarno();

            }
        }
    }


    @Override
    public void onDestroy() {
        // The location client is stopped, destroyed and nulled; only startLocation creates
        // another.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 1, the overlay settings screen, is handled; the result code is ignored because
        // startLocationSevice reads the permission again and reopens settings if it is still
        // missing.
        if(requestCode == 1){
            startLocationSevice();
        }
    }

    /**
     * ButterKnife binds these ids to this method; R.id.home_click_7f0904bb has no case below and
     * falls through to default, doing nothing.
     */
    @Override
    @OnClick({R.id.event_upload_layout, R.id.step_layout, R.id.data_monitor,
            R.id.attence_day_data, R.id.attendance_btn, R.id.approve_ll, R.id.leave_data,
            R.id.project_name, R.id.change_shift, R.id.add_grid, R.id.home_click_7f0904bb,
            R.id.supervisor_layout, R.id.vending_records, R.id.vedio_monitor})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_upload_layout:
                Intent eventIntent = new Intent(getActivity(),EventUploadActivity.class);
                startActivityForResult(eventIntent,EVENT_UPLOAD);
                break;
            // The step tile uploads today's count first; the rank screen opens only after the
            // upload returns a result.
            case R.id.step_layout://查看步数排名
                upSteps();
                break;
            case R.id.add_grid:
                Intent gridIntent = new Intent(getActivity(),DrawGridActivity.class);
                startActivity(gridIntent);
                break;
            case R.id.project_name:
                // The window needs the project list from getProjectRequest; before it arrives the
                // click does nothing.
                if(projects != null && projects.size() >=1) {
                    showProjectWindow();
                }
                break;
            case R.id.attendance_btn:
                Intent attendanceIntent = new Intent(getActivity(),AttendanceActivity.class);
                startActivity(attendanceIntent);
                break;
            case R.id.change_shift:
                Intent changeIntent = new Intent(getActivity(),ChangeShiftPersonActivity.class);
                startActivity(changeIntent);
                break;
            case R.id.data_monitor:
                Intent dataIntent = new Intent(getActivity(),DataMonitorActivity.class);
                startActivity(dataIntent);
                break;
            case R.id.vending_records:
                Intent vendingIntent = new Intent(getActivity(),VendingRecordsActivity.class);
                startActivity(vendingIntent);
                break;
            case R.id.supervisor_layout:
                Intent supervisorIntent = new Intent(getActivity(),SupervisorActivity.class);
                startActivity(supervisorIntent);
                break;
            case R.id.vedio_monitor:
                Intent videoIntent = new Intent(getActivity(),VideoMonitorActivity.class);
                startActivity(videoIntent);
                break;
            case R.id.approve_ll:
                Intent applyIntent = new Intent(getActivity(),ApplyListActivity.class);
                // The approve list is opened with type "1"; the leave entry below passes the
                // cached pending count instead.
                applyIntent.putExtra("type","1");
                startActivity(applyIntent);
                break;
            case R.id.attence_day_data:
                Intent intent = new Intent(getActivity(),AttendanceStatisticsActivity.class);
                startActivity(intent);
                break;
            case R.id.leave_data:
                Intent applyIntent1 = new Intent(getActivity(),PersonApplyActivity.class);
                applyIntent1.putExtra("count",applyCount);
                startActivity(applyIntent1);
                break;
                default:
                break;
        }
    }

    /**
     * Any open window is dismissed first, so only one exists at a time; each project becomes a row
     * 120 pixels high with its logo loaded by Glide and the portrait drawable on error.
     */
    private void showProjectWindow() {
        if(mPopWindow != null){
            mPopWindow.dismiss();
            mPopWindow = null;
        }
        mPopWindow = new PopupWindow();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_switch_project, null);
        LinearLayout layout = view.findViewById(R.id.project_layout);
        for (Project project:projects) {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_switch_project,null);
            TextView textView = item.findViewById(R.id.project_name);
            textView.setText(project.getProjectName());
            ImageView imageView = item.findViewById(R.id.project_logo);
            Glide.with(getActivity()).load("http://images.example:22002/"+project.getLogoUrl()).error(R.drawable.home_user_portrait).into(imageView);
            // The project matching the stored user's project code is highlighted and only closes
            // the window; every other row closes it and starts the switch.
            if(project.getProjectCode().equals(user.getUserInfo().getProjectCode())){
                textView.setTextColor(0xff2d5bff);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPopWindow.dismiss();
                    }
                });
            }else{
                textView.setTextColor(0xff0e1823);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPopWindow.dismiss();
                        String code = project.getProjectCode();
                        String name = project.getProjectName();
                        String merchant = project.getMerchantId();
                        switchProjectRequest(merchant,code,name);
                    }
                });
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120);
            layout.addView(item,params);
        }
        mPopWindow.setContentView(view);
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setAnimationStyle(R.style.window_anim_style);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Shown below the project name with a 10 pixel offset; the arrow flips to the pack icon
        // while open and back to the expand icon on dismiss.
        mPopWindow.showAsDropDown(projectName,0, 10);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectIV.setImageResource(R.drawable.statistics_month_expand_icon);
            }
        });
        selectIV.setImageResource(R.drawable.statistics_month_pack_icon);
    }

    /**
     * 切换项目
     */
    private void switchProjectRequest(final String merchant,final String projectCode,final String projectName) {
        // On a result the stored user is read again, its project fields are replaced with the
        // response and the chosen merchant, code and name, then saved; after the app state's
        // loginOut the activity is recreated so the home tab is rebuilt under the new permissions.
        // A null result changes nothing.
        SwitchProjectRequest request = new SwitchProjectRequest(merchant,projectCode, new HttpOnNextListener<SwitchUser>() {
            @Override
            public void onNext(SwitchUser result) {
                if(result != null){
                    loginUser = SPUtils.getObject(getActivity(),"login_user",User.class);
                    loginUser.setOrgList(result.getOrgList());
                    loginUser.setProjectAddress(result.getProjectAddress());
                    UserInfo info = loginUser.getUserInfo();
                    info.setPostName(result.getPostName());
                    info.setMerchantId(merchant);
                    info.setProjectCode(projectCode);
                    info.setProjectName(projectName);
                    info.setPostId(result.getPostId());
                    info.setIsVipProject(result.getIsVipProject());
                    info.setMerchantName(result.getMerchantName());
                    info.setResponsibilityList(result.getResponsibilityList());
                    info.setProjectLogo(result.getProjectLogo());
                    info.setIsGridMaker(result.getIsGridMaker());
                    info.setIsTopOrgAdmin(result.getIsTopOrgAdmin());
                    loginUser.setUserInfo(info);
                    SPUtils.putObject(getActivity(), "login_user", loginUser);
                    NormeraAppState.getInstance().loginOut();
                    getActivity().recreate();
                }
            }
        }, (MainActivity) getActivity());
        httpManager.doHttpDeal(request);
    }

    /**
     * Today's count is chosen as in onCreateView: 0 without a record or when the record is from
     * another day; nothing is uploaded without stored user info.
     */
    private void upSteps(){
        StepCount stepCount = StepDbUtil.getInstance().queryStepBy();
        int count = 0;
        if(stepCount == null){
            count = 0;
        }else if(stepCount.getDate().equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))){
            count =stepCount.getStep();
        }else{
            count = 0;
        }
        if(loginUser == null || loginUser.getUserInfo() == null){
            return;
        }
        // The count is copied to a final local so the callback can show the value that was
        // uploaded.
        int finalCount = count;
        UpStepRequest upStepRequest = new UpStepRequest(""+count, new HttpOnNextListener<BaseResultEntity>() {
            @Override
            public void onNext(BaseResultEntity baseResultEntity) {
                if(baseResultEntity != null){
                    stepNumber.setText(""+ finalCount);
                    Intent stepIntent = new Intent(getActivity(),StepRankActivity.class);
                    startActivity(stepIntent);
                }else{
                    Toast.makeText(getContext(),"更新步数时出错",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Toast.makeText(getContext(),"更新步数时出错",Toast.LENGTH_SHORT).show();
            }
        }, (MainActivity) getActivity());
        httpManager.doHttpDeal(upStepRequest);
    }

    /**
     * Reloads everything but location; getClasses reuses the last successful fix. The spinner is
     * stopped at once, since all requests finish later on their own.
     */
    @Override
    public void onRefresh() {
        getClasses();
        initData();
        // The page is reset before queryEvents so its response replaces the list instead of
        // extending it.
        current = "1";
        pageSize ="15";
        queryEvents();
        getApplyCountRequest();
        getProjectRequest();
        mSwipeToLoadLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // Another page is requested only while the records loaded so far are fewer than the
        // reported total. Example: total 40 and 15 records move current from "1" to "2"; a page
        // that failed is asked for again, as the page follows from the records held.
        if(mEventDetailListBean != null && recordsData != null && recordsData.size() < mEventDetailListBean.getTotal()) {
            current = "" + (recordsData.size() / Integer.parseInt(pageSize) + 1);
            queryEvents();
        }else {
            Toast.makeText(getContext(),getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();
        }
        mSwipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * Opens the event detail screen with the clicked EventBusinessDetail as the "event_details"
     * extra.
     */
    @Override
    public void onItemClick(int position,EventBusinessDetail eventDetail) {
        Intent intent = new Intent(getActivity(), EventDetalisActivity.class);
        intent.putExtra("event_details",eventDetail);
        startActivity(intent);
    }

    /**
     * Delivered on the main thread: value 1 reloads the header and the events, value 100 reloads
     * the pending apply count, and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAgain(MessageEvent messageEvent){
        if (messageEvent.getIsLoadData() == 1) {
            //头部数据
            initData();
            //事件
            queryEvents();
        }
        if(messageEvent.getIsLoadData() == 100){
            getApplyCountRequest();
        }
    }

    /**
     * A null result keeps the previous count, and that count is what the leave entry passes to
     * PersonApplyActivity.
     */
    private void getApplyCountRequest() {
        GetApplyCountRequest request = new GetApplyCountRequest(new HttpOnNextListener<ApplyCountBean>() {
            @Override
            public void onNext(ApplyCountBean result) {
                if(result != null){
                    applyCount = result.getAskWaitAuditCount();
                    applyCountTV.setText("申请中"+applyCount+"件");
                }
            }


        },(MainActivity) getActivity());
        httpManager.doHttpDeal(request);
    }

    /**
     * The banner paths are drawable ids from onCreateView; while loading and on error the first
     * banner drawable is shown, scaled with fitCenter.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).placeholder(R.drawable.home_banner).error(R.drawable.home_banner).fitCenter().into(imageView);
        }
    }
    @Override
    public void onDestroyView() {
        // Pairs with the guarded registration in onCreateView, so a recreated view can register
        // again without EventBus throwing.
        super.onDestroyView();
        EventBus.getDefault().unregister(this) ;
    }

}
