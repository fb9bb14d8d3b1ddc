/*
 * Shows the home screen: the user's name, project, post and work type, today's step count, counts
 * of events and attendance days, and a paged list of today's events that can be refreshed by
 * pulling down and extended by pulling up. onCreateView builds everything once and keeps the view
 * for later calls, then starts user-info and event requests and a single location fix. Each
 * successful fix loads the shift list for the attendance button and may start a SendPointThread.
 * That thread opens a socket, sends one position record and closes the socket again. Results from
 * the network requests come back through HttpOnNextListener callbacks, which write directly into
 * the bound views and recordsData.
 */
package com.normera.openness.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.amap.api.services.core.LatLonPoint;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.AttendanceActivity;
import com.normera.openness.android.activity.AttendanceStatisticsActivity;
import com.normera.openness.android.activity.DataMonitorActivity;
import com.normera.openness.android.activity.EventDetalisActivity;
import com.normera.openness.android.activity.EventUploadActivity;
import com.normera.openness.android.activity.MainActivity;
import com.normera.openness.android.activity.StepRankActivity;
import com.normera.openness.android.adapter.HomeEventRecyclerAdapter;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.EventDetailListBean;
import com.normera.openness.android.bean.HomeUserInfo;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.ShiftTimeInfo;
import com.normera.openness.android.bean.TodayAttendance;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.AttendanceCar;
import com.normera.openness.android.db.CarDbUtil;
import com.normera.openness.android.db.StepCount;
import com.normera.openness.android.db.StepDbUtil;
import com.normera.openness.android.net.BaseResultEntity;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EventNotHandleRequest;
import com.normera.openness.android.request.HomeUserInfoRequest;
import com.normera.openness.android.request.QueryTodayAttendanceRequest;
import com.normera.openness.android.request.UpStepRequest;
import com.normera.openness.android.service.StepBindService;
import com.normera.openness.android.utils.DateTimeUtil;
import com.normera.openness.android.utils.DefaultProtocolConvert;
import com.normera.openness.android.utils.LocationUtils;
import com.normera.openness.android.utils.LogUtils;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.FullyLinearLayoutManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the bound layouts, as the refresh and load-more listener of the
 * swipe layout, and as the item listener of the event adapter.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, HomeEventRecyclerAdapter.OnItemClickListener {
    @BindView(R.id.event_not_hand)
    public TextView eventCount;
    @BindView(R.id.up_event_count)
    public TextView upCount;
    @BindView(R.id.home_step_number)
    public TextView stepNumber;
    @BindView(R.id.home_user_name)
    public TextView userName;
    @BindView(R.id.home_user_work)
    public TextView workName;
    @BindView(R.id.attence_day)
    public TextView attenceDay;
    @BindView(R.id.home_user_merchantName)
    public TextView merchantName;
    @BindView(R.id.attendance_btn)
    public Button attendanceBtn;
    @BindView(R.id.home_user_postName)
    public TextView postName;
    @BindView(R.id.data_monitor)
    public RelativeLayout dataLayout;
    @BindView(R.id.home_event_rl)
    public RecyclerView mRecyclerView;
    @BindView(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout mSwipeToLoadLayout;
    /**
     * Page number for the event query, kept as a string. The value "1" tells the response handler
     * to replace the list instead of appending to it.
     */
    private String current = "1";
    /**
     * Page size sent with the event query. onLoadMore also parses it to work out which page comes
     * next.
     */
    private String pageSize = "15";
    /**
     * Request code passed to startActivityForResult when the event upload screen is opened.
     */
    private static final int EVENT_UPLOAD = 139;
    private static final int EVENT_DETAILS = 140;
    private User user;
    private HomeEventRecyclerAdapter mRecyclerAdapter;
    private Intent intent;
    private User loginUser;
    private BatteryManager batteryManager;
    private StepBindService bindService;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationListener mLocationListener;
    /**
     * Most recent successful AMap fix, stored by the location listener.
     */
    private AMapLocation location;
    private HttpManager httpManager;
    private Unbinder unbinder;
    private View rootView;
    /**
     * Last event page received. Its total is compared with recordsData.size() to decide whether
     * another page exists.
     */
    private EventDetailListBean mEventDetailListBean;
    /**
     * All event records shown in the adapter so far, across every page loaded.
     */
    private List<EventBusinessDetail> recordsData = new ArrayList<>();

    /**
     * The inflated view is cached in rootView, so the binding, the requests and the location start
     * all run only on the first call. Every call, including later ones, refreshes the step count.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The check avoids a double registration, because the method can run again after
        // onDestroyView has unregistered the fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (rootView == null) {
            // 防止每次切换到rootView 都重新被初始化
            rootView = inflater.inflate(R.layout.frament_home, container,
                    false);
            // The Unbinder is stored here, but the view is cached and reused while the bindings
            // stay pointed at it.
            unbinder = ButterKnife.bind(this, rootView);
            httpManager = HttpManager.getInstance();
            // Reads the stored login user and dereferences it without a null check, so this code
            // expects a user to have been saved at login.
            loginUser = SPUtils.getObject(getContext(), "login_user", User.class);
            userName.setText(loginUser.getUserInfo().getEmployeeName());
            merchantName.setText(loginUser.getUserInfo().getProjectName());
            postName.setText(" | " + loginUser.getUserInfo().getPostName());

            mLocationListener = new MyAMapLocationListener(this);

            FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerAdapter = new HomeEventRecyclerAdapter(getContext(), this);
            // Nested scrolling is turned off so that the list scrolls together with its container
            // and the swipe layout handles the pull gestures.
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setAdapter(mRecyclerAdapter);
            mSwipeToLoadLayout.setRefreshHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.layout_twitter_header, mSwipeToLoadLayout, false));
            mSwipeToLoadLayout.setLoadMoreFooterView(LayoutInflater.from(getContext()).inflate(R.layout.layout_classic_footer, mSwipeToLoadLayout, false));
            mSwipeToLoadLayout.setOnLoadMoreListener(this);
            mSwipeToLoadLayout.setOnRefreshListener(this);

            // Reads the same stored user a second time and keeps it for the role checks here and
            // in initView.
            user = SPUtils.getObject(getActivity(), "login_user", User.class);
            if (user != null && user.getUserInfo() != null) {
                ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
                // Only the first responsibility entry is checked: "1" or "2" hides the data
                // monitor entry. For example, ["2","5"] hides it and ["5","2"] does not.
                if (responsibility != null && !responsibility.isEmpty() && (responsibility.get(0).equals("1") || responsibility.get(0).equals("2"))) {
                    dataLayout.setVisibility(View.GONE);
                }
            }

            // The BatteryManager kept here supplies the battery level that SendPointThread adds to
            // each record.
            batteryManager = (BatteryManager) (getActivity().getSystemService(Context.BATTERY_SERVICE));

            // Starts three independent requests in this order: user info, the first event page,
            // then the location fix. Their results can arrive in any order.
            initData();
            queryEvents();
            startLocation();
        } else {
            // 缓存的rootView需要判断是否已经被加载到viewpager，来避免报错
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A cached view may still be attached to the container from an earlier call, and
            // adding a view that already has a parent throws.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // A stored step count is shown only if its date string equals today's date in yyyy-MM-dd
        // form. For example, a row dated yesterday with 5000 steps shows "0".
        StepCount stepCount = StepDbUtil.getInstance().queryStepBy();
        if (stepCount == null) {
            stepNumber.setText("0");
        } else {
            if (stepCount.getDate().equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
                stepNumber.setText(stepCount.getStep() + "");
            } else {
                stepNumber.setText("0");
            }
        }
        return rootView;
    }

    /**
     * Creates a new client on every call, using the application context so that the client does
     * not hold the activity.
     */
    private void startLocation() {
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        // High-accuracy mode may use GPS as well as the network to get the fix.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Requests a single fix, so the listener is expected to fire once for each startLocation
        // call.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setHttpTimeOut(20000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }


    /**
     * Receives the fix and, when it succeeds, stores it, loads the shift list and may start one
     * point sender.
     */
    private class MyAMapLocationListener implements AMapLocationListener {
        /**
         * The fragment is reached through a WeakReference and checked against null and detachment
         * before any of its fields are touched.
         */
        private WeakReference<HomeFragment> wr;

        public MyAMapLocationListener(HomeFragment homeFragment) {
            wr = new WeakReference<>(homeFragment);
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            HomeFragment fragment = wr.get();
            if (fragment != null && !fragment.isDetached()) {
                // An error code of 0 means success. Any other code only logs the error text.
                if (null != location && location.getErrorCode() == 0) {
                    fragment.location = location;
                    getClasses();
                    // Only start a new sender when no previous one is still running
                    if (myThread == null && Constants.canStartService) {
                        // The AMap coordinates are turned into GPS coordinates by
                        // LocationUtils.toGPSPoint and packed into a plain android Location
                        // together with the bearing. Speed is not copied, so getBody reads the
                        // default speed of the new Location.
                        myThread = new SendPointThread();

                        LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
                        Location gpsLocation = new Location(LocationManager.NETWORK_PROVIDER);
                        gpsLocation.setLatitude(point.getLatitude());
                        gpsLocation.setLongitude(point.getLongitude());
                        gpsLocation.setBearing((float) location.getBearing());
                        myThread.setLocation(gpsLocation);
                        myThread.start();
                    }
                    Log.i("devtrace", "address:" + location.getCity());
                } else {
                    Log.i("devtrace", "info:" + (location != null ? location.getErrorInfo() : null));
                }
            }
        }
    }

    /**
     * Requests one page of unhandled events between the start and the end of the current day,
     * using current and pageSize. The result is sent to the adapter.
     */
    private void queryEvents() {
        String startDate = DateTimeUtil.getCurrentDayStartTime();
        String finishDate = DateTimeUtil.getCurrentDayEndTime();
        EventNotHandleRequest eventNotHandleRequest = new EventNotHandleRequest(current, pageSize, startDate, finishDate,
                "", new HttpOnNextListener<EventDetailListBean>() {
            @Override
            public void onNext(EventDetailListBean eventDetailListBean) {
                if (eventDetailListBean != null) {
                    mEventDetailListBean = eventDetailListBean;
                    // The counter shows the size of the page just received, not the size of
                    // recordsData or the server total.
                    eventCount.setText(String.format(getResources().getString(R.string.event_hand), "" + eventDetailListBean.getRecords().size()));
                    // For pages after the first, the new records are appended. For page "1",
                    // recordsData is replaced with the response's own list.
                    if (!current.equals("1")) {
                        recordsData.addAll(eventDetailListBean.getRecords());
                    } else {
                        recordsData.clear();
                        recordsData = eventDetailListBean.getRecords();
                    }

                    // The adapter receives the shared list instance and redraws everything.
                    mRecyclerAdapter.setEventDetails(recordsData);
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }
        }, (MainActivity) getActivity());
        httpManager.doHttpDeal(eventNotHandleRequest);
    }

    /**
     * Loads today's shift times for the attendance button, unless a cached copy is still accepted.
     */
    private void getClasses() {
        Serializable classes = NormeraAppState.getInstance().readObject("classes");
        // The age limit passed is 60*5*60*1000 = 18,000,000 ms, which is five hours. When a cached
        // "classes" entry exists and is not reported stale for that limit, the empty branch runs
        // and no request is made.
        if (classes != null && !NormeraAppState.getInstance().isCacheDataFailure("classes", 60 * 5 * 60 * 1000)) {
        } else {
            // The button is hidden only when the server returns no shifts. The result is cached
            // under "classes" even when it is null or empty, so the next call within the limit
            // skips the request.
            QueryTodayAttendanceRequest request = new QueryTodayAttendanceRequest(new HttpOnNextListener<TodayAttendance>() {
                @Override
                public void onNext(TodayAttendance result) {
                    if (result != null) {
                        ArrayList<ShiftTimeInfo> shiftTimeInfos = (ArrayList<ShiftTimeInfo>) result.getShiftTimeList();
                        if (shiftTimeInfos == null || shiftTimeInfos.size() == 0) {
                            attendanceBtn.setVisibility(View.GONE);
                        }
                        NormeraAppState.getInstance().saveObject(shiftTimeInfos, "classes");
                    }
                }
            }, (MainActivity) getActivity());
            httpManager.doHttpDeal(request);
        }
    }

    /**
     * Fetches the home user info and, when the response is not null, passes it to initView.
     */
    private void initData() {
        HomeUserInfoRequest homeUserInfoRequest = new HomeUserInfoRequest(new HttpOnNextListener<HomeUserInfo>() {
            @Override
            public void onNext(HomeUserInfo homeUserInfo) {
                if (homeUserInfo != null) {
                    initView(homeUserInfo);
                }
            }
        }, (MainActivity) getActivity());
        httpManager.doHttpDeal(homeUserInfoRequest);
    }

    /**
     * Fills the work type, the attendance day count and the uploaded event count from the
     * response. For a driver with a stored car, it then overwrites the work type with the car
     * number.
     */
    private void initView(HomeUserInfo homeUserInfo) {

        // Only the first work entry is shown. An empty work list leaves the previous text in
        // place.
        if (homeUserInfo.getWorkList().size() > 0) {
            workName.setText(homeUserInfo.getWorkList().get(0).getTypeName());
        }
        attenceDay.setText(homeUserInfo.getAttendanceCount() + "");
        upCount.setText(String.format(getResources().getString(R.string.up_count), homeUserInfo.getEventCount()));

        if (user != null && user.getUserInfo() != null) {
            ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
            AttendanceCar car = CarDbUtil.getInstance().queryCarBy();
            // The car number replaces the work type only when the first responsibility is "2" and
            // a car row exists in the local database.
            if (responsibility != null && !responsibility.isEmpty() && responsibility.get(0).equals("2") && car != null) {
                String carno = car.getCarno();
                workName.setText(carno);
            }
        }
    }

    /**
     * Stops the location client and releases it. The fragment is removed from EventBus separately,
     * in onDestroyView.
     */
    @Override
    public void onDestroy() {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * ButterKnife sends clicks on these five views here. The switch then chooses a screen by the
     * view id.
     */
    @OnClick({R.id.step_layout, R.id.event_upload_layout, R.id.attence_day_data, R.id.data_monitor, R.id.attendance_btn})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_upload_layout:
                Intent uploadIntent = new Intent(getActivity(), EventUploadActivity.class);
                startActivityForResult(uploadIntent, EVENT_UPLOAD);
                break;
            // Before the rank screen opens, the step count is uploaded. The screen opens only
            // after the upload answers.
            case R.id.step_layout://查看步数排名
                upSteps();

                break;
            case R.id.attence_day_data:
                Intent statisticsIntent = new Intent(getActivity(), AttendanceStatisticsActivity.class);
                startActivity(statisticsIntent);
                break;
            case R.id.data_monitor:
                Intent monitorIntent = new Intent(getActivity(), DataMonitorActivity.class);
                startActivity(monitorIntent);
                break;
            case R.id.attendance_btn:
                Intent intent = new Intent(getActivity(), AttendanceActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Works out today's steps with the same date check as onCreateView, so a stale row counts as
     * 0. It then posts that count and opens StepRankActivity on a non-null reply.
     */
    private void upSteps() {
        StepCount stepCount = StepDbUtil.getInstance().queryStepBy();
        int count = 0;
        if (stepCount == null) {
            count = 0;
        } else {
            if (stepCount.getDate().equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
                count = stepCount.getStep();
            } else {
                count = 0;
            }
        }

        // Without a stored login user, nothing is sent and the click has no visible effect.
        if (loginUser != null && loginUser.getUserInfo() != null) {
            UpStepRequest homeUserInfoRequest = new UpStepRequest(count + "", new HttpOnNextListener<BaseResultEntity>() {
                @Override
                public void onNext(BaseResultEntity baseResultEntity) {
                    // A null reply and a failed request both show the same error toast, and
                    // neither opens the rank screen.
                    if (baseResultEntity != null) {
                        Intent stepIntent = new Intent(getActivity(), StepRankActivity.class);
                        startActivity(stepIntent);
                    } else {
                        Toast.makeText(getContext(), "更新步数时出错", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Toast.makeText(getContext(), "更新步数时出错", Toast.LENGTH_SHORT).show();
                }
            }, (MainActivity) getActivity());
            httpManager.doHttpDeal(homeUserInfoRequest);
        }
    }

    /**
     * Reloads the user info and the first event page. Resetting the page to "1" makes the event
     * handler replace recordsData instead of appending.
     */
    @Override
    public void onRefresh() {
        initData();
        current = "1";
        pageSize = "15";
        queryEvents();
        // The refresh indicator is hidden right after the requests are sent, not when their
        // answers arrive.
        mSwipeToLoadLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // More pages are requested only while the loaded records are fewer than the total.
        // The page number is kept as a string and follows from the records already held, so a
        // page that failed is asked for again.
        if (mEventDetailListBean != null && recordsData.size() < mEventDetailListBean.getTotal()) {
            // Example: with 20 records held and a page size of 15, 20/15 = 1 in integer division,
            // so page 2 is requested. With 30 records held, page 3 is requested.
            current = (recordsData.size() / Integer.parseInt(pageSize) + 1) + "";
            queryEvents();
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
        }
        // As with refresh, the footer is hidden at once and does not wait for the response.
        mSwipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * Opens the detail screen and passes the tapped event as an extra, so EventBusinessDetail has
     * to be Serializable or Parcelable.
     */
    @Override
    public void onItemClick(int position, EventBusinessDetail eventDetail) {
        Intent intent = new Intent(getActivity(), EventDetalisActivity.class);
        intent.putExtra("event_details", eventDetail);
        startActivity(intent);
    }

    /**
     * Posted events are handled on the main thread, because the handler starts requests whose
     * callbacks update the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAgain(MessageEvent messageEvent) {
        // Only a load flag of 1 triggers the reload of the user info and the current event page.
        // Any other value is ignored.
        if (messageEvent.getIsLoadData() == 1) {
            initData();
            queryEvents();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the guarded register call in onCreateView, which runs each
        // time the view is created again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The single running sender thread, or null. The location listener starts a new one only while
     * this is null, and the thread clears it in its finally block.
     */
    private SendPointThread myThread;

    /**
     * Sends one position record over a TCP socket and then closes the socket. A new instance is
     * needed for each send.
     */
    private class SendPointThread extends Thread {
        /**
         * Protocol tag at the start of the record. getBody changes it to "CAR" for drivers with a
         * complete car record.
         */
        private String mAgreement = "PERSON";
        private String phone;  //手机号码
        private BufferedReader in;
        private Socket mSocket;
        private BufferedOutputStream out = null;
        private Location sLocation;  //经纬度
        private String account;
        private String body;
        /**
         * The device identifier is read once, when the thread object is built, and is added to
         * every record.
         */
        private String imei = NormeraAppState.getInstance().getIMEI();
        private double lat;    //纬度
        private double lng;   //经度
        private float speed;   //速度
        private float direction;   //方向
        private int direction_sn;
        private int direction_we;
        private String time;  //定位时间

        public SendPointThread() {
        }

        /**
         * Coordinates of exactly 0 are ignored, so sLocation stays null and getBody later returns
         * an empty string.
         */
        public void setLocation(Location location) {
            if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0)
                this.sLocation = location;
        }

        /**
         * Builds the record as twelve comma-separated fields, in this order: tag, phone, time,
         * longitude, latitude, speed, bearing, the two direction flags, account, IMEI and battery.
         * The whole record is wrapped in carets. An empty result means there is nothing to send.
         */
        private String getBody() {
            String content = "";
            if (sLocation == null || sLocation.getLatitude() == 0 || sLocation.getLongitude() == 0)
                return content;
            // The account is the stored "userName". Because phone is empty at this point, it takes
            // the same value.
            account = SPUtils.getString(getActivity(), "userName", "");
            if (TextUtils.isEmpty(phone)) phone = account;
            // The timestamp uses the send time in yyyyMMddHHmmss form, not the time of the fix.
            time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            lat = sLocation.getLatitude();
            lng = sLocation.getLongitude();
            if (lat != 0 && lng != 0) {
                speed = sLocation.getSpeed();
                direction = sLocation.getBearing();
                // The speed is rounded up to a whole number, so 3.2 is sent as "4". The bearing is
                // sent as a float string such as "135.0".
                String mStrMySpeed = String.valueOf((int) (Math.ceil(speed)));
                String mDirection_str = String.valueOf(direction);

                //计算北移还是南移
                if (direction > 0 && direction <= 90) {
                    // The bearing is split into two flags. Over 0 up to 90 gives sn 1 and we 0.
                    // Over 90 up to 180 gives 1 and 1. Over 180 up to 270 gives 0 and 1.
                    // Everything else, including exactly 0, gives 0 and 0. For example, 135 gives
                    // 1,1.
                    direction_sn = 1;
                    direction_we = 0;
                } else if (direction > 90 && direction <= 180) {
                    direction_sn = 1;
                    direction_we = 1;
                } else if (direction > 180 && direction <= 270) {
                    direction_sn = 0;
                    direction_we = 1;
                } else if (direction > 270 && direction <= 360) {
                    direction_sn = 0;
                    direction_we = 0;
                } else {
                    direction_sn = 0;
                    direction_we = 0;
                }
                // Unlike the checks elsewhere, this one accepts "2" at any position in the
                // responsibility list. The car must also have both a number and a code before
                // "CAR" is used.
                User user = SPUtils.getObject(getActivity(), "login_user", User.class);
                if (user != null && user.getUserInfo() != null) {
                    ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
                    if (responsibility != null && responsibility.contains("2")) {
                        AttendanceCar car = CarDbUtil.getInstance().queryCarBy();
                        if (car != null && !TextUtils.isEmpty(car.getCarno()) && !TextUtils.isEmpty(car.getCarcode())) {
                            mAgreement = "CAR";
                        }
                    }
                }
                // BATTERY_PROPERTY_CAPACITY is the remaining charge as a whole percentage.
                int battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                StringBuffer sbf = new StringBuffer();
                sbf.append(mAgreement);
                sbf.append(",");
                sbf.append(phone);
                sbf.append(",");
                sbf.append(time);
                sbf.append(",");
                sbf.append(lng);
                sbf.append(",");
                sbf.append(lat);
                sbf.append(",");
                sbf.append(mStrMySpeed);
                sbf.append(",");
                sbf.append(mDirection_str);
                sbf.append(",");
                sbf.append(direction_sn);
                sbf.append(",");
                sbf.append(direction_we);
                sbf.append(",");
                sbf.append(account);
                sbf.append(",");
                sbf.append(imei);
                sbf.append(",");
                sbf.append(battery);
                content = sbf.toString();
                content = conversionBody(content);
            }
            return content;
        }

        /**
         * Wraps the body in caret characters, so "A,B" becomes "^A,B^".
         */
        private String conversionBody(String sendBody) {
            String sendBodyFirst = "^" + sendBody + "^";
            return sendBodyFirst;
        }

        /**
         * Turns a hex string into bytes, two characters per byte with the first character as the
         * high nibble. For example, "4a" is uppercased to "4A" and becomes 0x4A, which is 74. An
         * odd last character is dropped.
         */
        private byte[] hexstring2bytes(String hexString) {
            if (hexString == null || hexString.equals(""))
                return null;
            hexString = hexString.toUpperCase();
            int length = hexString.length() / 2;
            char[] hexChars = hexString.toCharArray();
            byte[] d = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                d[i] = (byte) (char2byte(hexChars[pos]) << 4 | char2byte(hexChars[pos + 1]));
            }
            return d;
        }

        /**
         * Returns the character's index among the uppercase hex digits, which is its nibble value.
         * For example, 'C' gives 12.
         */
        private byte char2byte(char c) {
            return (byte) "0123456789ABCDEF".indexOf(c);
        }

        /**
         * The two-argument Socket constructor resolves the host and connects before it returns.
         * Any failure only shows the upload error toast and leaves out null.
         */
        private void initSocket() {
            try {
                mSocket = new java.net.Socket("points.example", 22001);
                // 设置超时时间为10秒
                mSocket.setSoTimeout(10000);
                // The socket has a 10-second read timeout and TCP keep-alive. The sender only
                // writes on it and never reads.
                mSocket.setKeepAlive(true);
                out = new BufferedOutputStream(mSocket.getOutputStream());
            } catch (Exception e) {
                NormeraAppState.getInstance().showToast(R.string.upload_location_error);
            }
        }

        /**
         * Runs one connect, send and close cycle. Whether it succeeds or fails, it ends by
         * clearing myThread so that the next fix can start a new sender.
         */
        public void run() {
            try {
                if (mSocket == null || mSocket.isClosed()) {
                    initSocket();
                }
                // A socket from initSocket is normally already connected, so this connect call
                // only runs for a socket that exists but is unconnected.
                if (mSocket != null && !mSocket.isConnected()) {
                    mSocket.connect(new InetSocketAddress("points.example", 22001));
                }
                if (mSocket != null && mSocket.isConnected()) {
                    body = getBody();
                    if (!TextUtils.isEmpty(body)) {
                        // The record is turned into a hex string by DefaultProtocolConvert and
                        // then back into bytes before it is written. The hex string is also what
                        // gets logged.
                        String string = DefaultProtocolConvert.string2hexstring(body);
                        out.write(hexstring2bytes(string));
                        out.flush();
                        LogUtils.i("devtrace", "send point success:" + string);
                        body = null;
                    } else {
                        LogUtils.i("devtrace", "body is null!");
                    }
                }
            } catch (Exception e) {
                NormeraAppState.getInstance().showToast(R.string.upload_location_error);
                LogUtils.i("devtrace", "error:" + e);
            } finally {
                try {
                    out.close();
                    mSocket.close();
                    mSocket = null;
                } catch (Exception e) {
                }
                this.interrupt();
                // Clearing the outer field here is what allows the location listener to create the
                // next sender.
                myThread = null;
            }

        }
    }
}
