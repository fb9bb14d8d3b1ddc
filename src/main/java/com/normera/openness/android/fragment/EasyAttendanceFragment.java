/*
 * Shows today's shifts and drives a single clock-in/clock-out button for the signed-in employee,
 * deciding its state from server time, shift rules and whether the current location falls inside a
 * work-area polygon. onCreateView starts location updates and startRequest, which chains three
 * requests (server time, then work areas, then today's attendance) and hands the sorted shifts to
 * addShiftLayout. addShiftLayout reads the shared fields now, location, shiftMap and workAreaMap
 * to set the button's text and click action, and a click ends in attendance, which posts the
 * record and reruns startRequest. A Handler advances now every 10 seconds and re-evaluates shifts
 * each time the minute changes, while a partial wake lock keeps the CPU running.
 */
package com.normera.openness.android.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.EasyMainActivity;
import com.normera.openness.android.adapter.EasyAttendanceRecyclerAdapter;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.LocationVO;
import com.normera.openness.android.bean.ShiftInfo;
import com.normera.openness.android.bean.ShiftTimeInfo;
import com.normera.openness.android.bean.TodayAttendance;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.WorkArea;
import com.normera.openness.android.net.BaseResultEntity;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.AttendanceRequest;
import com.normera.openness.android.request.GetSystemTimeRequest;
import com.normera.openness.android.request.GetTodayWorkAreaRequest;
import com.normera.openness.android.request.QueryTodayAttendanceRequest;
import com.normera.openness.android.utils.DateTimeUtil;
import com.normera.openness.android.utils.LocationUtils;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.Utils;
import com.normera.openness.android.view.FullyLinearLayoutManager;
import com.google.gson.internal.LinkedTreeMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Refresh gestures, the first location fix and each successful clock record all call startRequest
 * again, so every screen state is rebuilt from scratch rather than patched.
 */
public class EasyAttendanceFragment extends BaseFragment implements
        View.OnClickListener, AMapLocationListener,
		OnRefreshListener,OnLoadMoreListener{

    /**
     * Kept across onCreateView calls, so the layout is inflated and bound only once; on later
     * calls it is just detached from its old parent and returned.
     */
    private View rootView;
    private Context mContext;

    @BindView(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout mSwipeToLoadLayout;
    @BindView(R.id.swipe_target)
    public RecyclerView mRecyclerView;
    @BindView(R.id.inwork_attendance)
    public TextView inworkAttendanceTV;
    @BindView(R.id.attendance_tips)
    public RelativeLayout tips;

    private User loginUser;
    private EasyAttendanceRecyclerAdapter mRecyclerAdapter;

    /**
     * Recreated by each startLocation call, which destroys the previous client first;
     * onDestroyView destroys it and sets it to null.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener;
    public AMapLocationClientOption mLocationOption = null;

    private List<EventBusinessDetail> recordsData = new ArrayList<>();

    private Unbinder unbinder;

    private HttpManager httpManager;
    private SimpleDateFormat dateFormat;

    /**
     * Set true by the first clock tick and false when a fresh server time arrives; addShiftLayout
     * schedules a tick only while it is false, so a running tick is not rescheduled on every shift
     * evaluation.
     */
    private boolean isSend = false;
    private String drvierState = "";

    /**
     * Returned by the attendance query. It is looked up by the user's employee id for the header
     * and by the shift id as a string in addShiftLayout.
     */
    private LinkedTreeMap<String, ShiftInfo> shiftMap;
    /**
     * Work-area polygons grouped by employee id; addShiftLayout reads a shift's areas with
     * shift.getEmployeeId().
     */
    private LinkedTreeMap<String, ArrayList<WorkArea>> workAreaMap;
    /**
     * Clock taken from the server and then advanced by the 10-second handler tick, so lateness and
     * windows ignore the device clock.
     */
    private Date now;
    /**
     * Last "HH:mm" value seen; the tick re-evaluates shifts only when the formatted minute differs
     * from this.
     */
    private String hour = "";

    private TodayAttendance mAttendance;
    /**
     * Sorted by date plus scheduled in-work time in startRequest, so the earliest shift is
     * evaluated first.
     */
    private ArrayList<ShiftTimeInfo> mShiftTimes;

    private long sDuration = 0;
    /**
     * Set true once a shift puts the button into an active state; the loops over mShiftTimes stop
     * calling addShiftLayout after that, so the earliest eligible shift owns the single button.
     */
    private boolean isShow = false;

    /**
     * Releases only when a lock exists and is still held, so calling it twice or before keepCPU
     * has no effect.
     */
    private void releaseCPU() {
        if (null != cpuMLock && cpuMLock.isHeld()) {
            cpuMLock.release();
        }
    }

    /**
     * Releases any earlier lock before creating a new partial wake lock, so at most one lock from
     * this fragment is held; it is acquired without a timeout and stays held until releaseCPU
     * runs.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void keepCPU() {
        releaseCPU();
        cpuMLock = ((PowerManager) getContext().getSystemService(
                Context.POWER_SERVICE)).newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "target");
        // 获取cpu锁
        cpuMLock.acquire();
    }

    /**
     * keepCPU already releases first, so this re-acquires a fresh lock; it is called on each
     * minute change.
     */
    private void lightScreen(){
        releaseCPU();
        keepCPU();
    }

    /**
     * Message 0 is the 10-second clock tick; message -1 dismisses currentDialog. It runs on the
     * thread that created the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                isSend = true;
                // Moves the clock by exactly the delay used below. Example: at 08:59:55 the tick
                // gives 09:00:05, whose "09:00" differs from hour "08:59", so the shifts are
                // re-evaluated.
                now = new Date(now.getTime() + 10 * 1000);
                String h = new SimpleDateFormat("HH:mm").format(now);
                Log.i("yaolinnan", h);
                // Work happens only once per minute even though the tick runs every 10 seconds;
                // isShow is cleared so the loop can pick a shift again.
                if(!h.equals(hour)) {
                    isShow = false;
                    lightScreen();
                    for (int i = 0; i < mShiftTimes.size(); i++) {
                        ShiftTimeInfo sh = mShiftTimes.get(i);
                        if (!isShow) {
                            addShiftLayout(sh);
                        }
                    }
                    hour = h;
                }
                // Keeps the tick going until startRequest removes message 0 or onDestroyView
                // clears every message.
                mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            } else if (msg.what == -1) {
                // Clears the reference as well, so a second -1 message does nothing.
                if (currentDialog != null) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
            }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // First creation: inflate, bind views, load the user from preferences under "login_user"
        // and set up the list and swipe layout.
        if (rootView == null) {
			rootView = inflater.inflate(R.layout.frament_easy_attendace,
					container, false);
			unbinder = ButterKnife.bind(this, rootView);

            httpManager = HttpManager.getInstance();
            loginUser = SPUtils.getObject(getContext(),
                    "login_user", User.class);

            FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(
                    getContext());
            mRecyclerView.setLayoutManager(mLayoutManager);

            mRecyclerAdapter = new EasyAttendanceRecyclerAdapter(getContext(),
                    loginUser);
            mRecyclerView.setAdapter(mRecyclerAdapter);

            mSwipeToLoadLayout
                    .setRefreshHeaderView(LayoutInflater.from(getContext())
                            .inflate(R.layout.layout_twitter_header,
                                    mSwipeToLoadLayout, false));
            mSwipeToLoadLayout
                    .setLoadMoreFooterView(LayoutInflater.from(getContext())
                            .inflate(R.layout.layout_classic_footer,
                                    mSwipeToLoadLayout, false));
            // Load-more only stops its spinner (see onLoadMore); refresh reruns startRequest.
            mSwipeToLoadLayout.setOnLoadMoreListener(this);
            mSwipeToLoadLayout.setOnRefreshListener(this);

		} else {
			// A reused view must leave its old parent before the fragment manager can attach it
			// again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

        // These lines run on every onCreateView, so location and the request chain restart each
        // time the view is shown.
        mContext = getContext();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // onLocationChanged also calls startRequest on the first good fix, so the chain usually
        // runs twice, the second time with a known position.
        startLocation();
        startRequest();

		return rootView;
	}
	
	/**
	 * Three nested requests: each next one is sent only when the previous one returns non-null
	 * data, and a server time that fails to parse stops the chain silently.
	 */
	private void startRequest(){
        // Resets the shared button state so addShiftLayout decides afresh from the new data.
        isShow = false;
        inworkAttendanceTV.setVisibility(View.GONE);
		GetSystemTimeRequest systemTimeRequest = new GetSystemTimeRequest(new HttpOnNextListener<String>() {
            @Override
            public void onNext(String data) {
                if(data != null){
                    try {
                        // The old tick is stopped before now is replaced, and isSend is cleared so
                        // addShiftLayout may start a new tick from the new time.
                        mHandler.removeMessages(0);
                        isSend = false;
                        // The server time must use "yyyy-MM-dd HH:mm:ss"; hour is seeded from it
                        // so the first tick only re-evaluates on a real minute change.
                        now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(data);
                        hour = new SimpleDateFormat("HH:mm").format(now);
                        GetTodayWorkAreaRequest workAreaRequest = new GetTodayWorkAreaRequest(new HttpOnNextListener<LinkedTreeMap<String, ArrayList<WorkArea>>>() {
                            @Override
                            public void onNext(LinkedTreeMap<String, ArrayList<WorkArea>> result) {
                                if(result != null){
                                    workAreaMap = result;
                                    QueryTodayAttendanceRequest request = new QueryTodayAttendanceRequest(new HttpOnNextListener<TodayAttendance>() {
                                        @Override
                                        public void onNext(TodayAttendance result) {
                                            if(result != null){
                                                mAttendance = result;
                                                // Assumes the returned list is an ArrayList; another
                                                // List type would throw ClassCastException here.
                                                mShiftTimes = (ArrayList<ShiftTimeInfo>) result.getShiftTimeList();
                                                shiftMap = result.getShiftInfoMap();
                                                if(mShiftTimes != null && mShiftTimes.size() > 0){
                                                    // Orders shifts by date plus scheduled in-work time,
                                                    // parsed with dateFormat. Example: on the same date,
                                                    // 08:00 sorts before 13:30. A parse failure returns
                                                    // -1.
                                                    Collections.sort(mShiftTimes, new Comparator<ShiftTimeInfo>() {
                                                        @Override
                                                        public int compare(ShiftTimeInfo shift1, ShiftTimeInfo shift2) {
                                                            int ret = -1;
                                                            try {
                                                                String time1 = shift1.getDate() + " " + shift1.getStipulationInWorkTime();
                                                                String time2 = shift2.getDate() + " " + shift2.getStipulationInWorkTime();
                                                                if (dateFormat.parse(time1).getTime() > dateFormat.parse(time2).getTime()) {
                                                                    ret = 1;
                                                                } else if (dateFormat.parse(time1).getTime() == dateFormat
                                                                        .parse(time2).getTime()) {
                                                                    ret = 0;
                                                                } else {
                                                                    ret = -1;
                                                                }
                                                            } catch (Exception e) {
                                                            }
                                                            return ret;
                                                        }
                                                    });
                                                    String s = getResources().getString(R.string.attendance_today);
                                                    StringBuffer sb = new StringBuffer();
                                                    sb.append(s);
                                                    ShiftInfo info = shiftMap.get(loginUser.getUserInfo().getEmployeeId());
                                                    if(info != null) {
                                                        sb.append(info.getShiftName());
                                                    }
                                                    // Once one shift sets isShow, the remaining shifts
                                                    // are skipped, so only the earliest active shift
                                                    // drives the button.
                                                    for (int i = 0; i < mShiftTimes.size(); i++) {
                                                        ShiftTimeInfo sh = mShiftTimes.get(i);
                                                        if (!isShow) {
                                                            addShiftLayout(sh);
                                                        }
                                                    }
                                                    // Caches the sorted shifts under "classes" and the
                                                    // shift rules under "shift" in app-wide state.
                                                    NormeraAppState.getInstance().saveObject(mShiftTimes,"classes");
                                                    NormeraAppState.getInstance().saveObject(shiftMap,"shift");
                                                    if (mShiftTimes == null) {
                                                        tips.setVisibility(View.VISIBLE);
                                                    } else {
                                                        tips.setVisibility(View.GONE);
                                                    }

                                                    // The adapter gets the same clock and maps, so the
                                                    // list and the button are computed from one
                                                    // snapshot.
                                                    mRecyclerAdapter.setEventDetails(mShiftTimes,now,workAreaMap,shiftMap);
                                                    mRecyclerAdapter.notifyDataSetChanged();
                                                }
                                                // 缓存考勤地点
                                                if(workAreaMap != null) {
                                                    // Flattens every employee's areas into one list
                                                    // cached under "cache_workarea"; null lists are
                                                    // skipped. This runs whenever the attendance result
                                                    // is non-null, even with no shifts.
                                                    ArrayList<WorkArea> workareaList = new ArrayList<>();
                                                    Iterator iter = workAreaMap.values().iterator();
                                                    while (iter.hasNext()) {
                                                        ArrayList<WorkArea> area = (ArrayList<WorkArea>) iter.next();
                                                        if (area != null) {
                                                            for (WorkArea workArea : area) {
                                                                workareaList.add(workArea);
                                                            }
                                                        }
                                                    }
                                                    NormeraAppState.getInstance().saveObject(workareaList, "cache_workarea");
                                                }
                                            }
                                        }
                                    }, (EasyMainActivity) getActivity());

                                    httpManager.doHttpDeal(request);
                                }
                            }
                        }, (EasyMainActivity) getActivity());
                        httpManager.doHttpDeal(workAreaRequest);
                    } catch (ParseException e) {
                    }
                }
            }
        }, (EasyMainActivity) getActivity());
        httpManager.doHttpDeal(systemTimeRequest);
    }
			

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only fixes with error code 0 are used; failed fixes leave the previous location in
		// place.
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			// location is null at start and after a relocate click, so the first good fix
			// afterwards triggers startRequest and the button is recomputed with a position.
			if(location == null) {
				location = amapLocation;
				startRequest();
			}
			location = amapLocation;
			// When the fix has no address, a reverse-geocode search within 500 metres fills the
			// address fields asynchronously on the same object.
			if(TextUtils.isEmpty(location.getAddress())) {
				GeocodeSearch search = new GeocodeSearch(getContext());
				LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
				search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
					@Override
					public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
						RegeocodeAddress address = regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress();
						// location can be cleared by a relocate click before the search returns,
						// so the result is applied only if a fix is still held.
						if(address != null && location != null){
							location.setAddress(address.getFormatAddress());
							location.setProvince(address.getProvince());
							location.setCity(address.getCity());
							location.setDistrict(address.getDistrict());
							location.setStreet(address.getStreetNumber().getStreet());
						}
					}
					@Override
					public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

					}
				});
				search.getFromLocationAsyn(query);
			}
		}
	}

	//初始化定位
	private void startLocation(){
		//初始化client
		if (mLocationClient != null) {
			// Destroys any earlier client so that repeated relocate clicks do not leave several
			// clients delivering fixes.
			mLocationClient.onDestroy();
		}
		// Each fix goes to onLocationChanged on this fragment.
		mLocationClient = new AMapLocationClient(getContext());
		mLocationClient.setLocationListener(EasyAttendanceFragment.this);
		//设置定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// A fix is requested every 30 seconds, so the stored location is refreshed without user
		// action.
		mLocationOption.setInterval(30*1000);//定位间隔30s
		// 设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 每隔固定时间发起一次定位请求
		mLocationClient.startLocation();
	}
	private BatteryManager batteryManager;

	/**
	 * Partial wake lock created by keepCPU and released by releaseCPU.
	 */
	private PowerManager.WakeLock cpuMLock;
	/**
	 * Latest successful fix; it is used for the polygon test and for the coordinates sent with a
	 * clock record.
	 */
	private AMapLocation location;

	/**
	 * Dismissed and cleared by handler message -1.
	 */
	private Dialog currentDialog;

	/**
	 * Evaluates one shift in two passes, clock-in then clock-out, against now and location; each
	 * pass may set the button's look, its click action and isShow. Parse failures abandon a pass
	 * silently.
	 */
	private void addShiftLayout(ShiftTimeInfo shift) {
        String inTime = shift.getStipulationInWorkTime();
        String replaceInTime = shift.getActualInWorkTime();
        String outTime = shift.getStipulationOffWorkTime();
        String replaceOutTime = shift.getActualOffWorkTime();
        // The per-shift rules (valid minutes, late and early allowances) come from this lookup;
        // the conditions below call it without a null check.
        ShiftInfo mShift = shiftMap.get(""+ shift.getShiftId());
        String date = shift.getDate();
        int acrossDay =  shift.getAcrossDay();
        ArrayList<WorkArea> mGridList = workAreaMap.get(shift.getEmployeeId());
        Date inwork;
        Date offwork;
        try {
        	// Scheduled in and out times are built by joining the shift date with the "HH:mm:ss"
        	// times into dateFormat's pattern.
        	inwork = dateFormat.parse(date + " " + inTime);
        	// For shifts that cross midnight, 24 hours are added to the date for the off time.
        	// Example: in at 22:00 and out at 06:00 gives an off time of 06:00 on the following
        	// day.
        	if(acrossDay == 1){  //隔天
                Date yesterday = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                Date day = DateTimeUtil.addDateTime(yesterday, 24);
                String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(day);
                offwork = dateFormat.parse(tomorrow + " " + outTime);
            }else{
                offwork = dateFormat.parse(date + " " + outTime);
            }
            // A one-element array lets the selected area be filled in the loop and still be read
            // from the anonymous click listener.
            final WorkArea[] currentGrid = {null};
            // The clock-in pass applies only while no actual in time is recorded.
            if (TextUtils.isEmpty(replaceInTime)) {
                // Leave hides the button and releases the shift's claim on it.
                if(shift.getIsAskForLeave() == 1){  //请假
                    inworkAttendanceTV.setVisibility(View.GONE);
                    isShow = false;
                }else if (now.getTime() < offwork.getTime() && now.getTime() + ((mShift.getClockInValidMinutes() * 60) * 1000) + 60*1000 >= inwork.getTime()) {
                    // Active from the in-valid window plus one minute before the in time until the
                    // off time. Example: in at 09:00 with 30 valid minutes means now + 31 min >=
                    // 09:00, so the button appears from 08:29.
                    isShow = true;
                    // Starts the minute tick if it is not already running, so lateness updates
                    // while the screen stays open.
                    if (!isSend) {
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                    }
                    final String[] clockInState = new String[1];
                    // The geofence test needs both work areas and a fix; otherwise the button
                    // falls through to the relocate state.
                    if(mGridList!=null && mGridList.size() >0 && location != null) {
                        boolean isContains = false;
                        // The first polygon that contains the position wins, and its area is
                        // recorded for the clock record.
                        for (WorkArea grid : mGridList) {
                            LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
                            List<LatLng> list = new ArrayList<>();
                            for (LocationVO vo : grid.getWorkAreaLocation()) {
                                LatLng latLng = new LatLng(vo.getLat(), vo.getLng());
                                list.add(latLng);
                            }
                            if (Utils.isInPolygon(current, list)) {
                                isContains = true;
                                currentGrid[0] = grid;
                                break;
                            }
                        }
                        if (isContains) {
                            // Late once now exceeds the in time plus the late allowance plus one
                            // minute. Example: in at 09:00 with 5 allowed minutes gives late from
                            // just after 09:06, state "2"; before that the state is "1".
                            if (now.getTime() - mShift.getAllowLateMinutes() * 60 * 1000 - 60 * 1000 > inwork.getTime()) {//迟到
                                inworkAttendanceTV.setVisibility(View.VISIBLE);
						        inworkAttendanceTV
								        .setBackgroundResource(R.drawable.attendance_later_bg);
						        inworkAttendanceTV.setText("迟到打卡");
						        clockInState[0] = "2";
                            } else {
                                inworkAttendanceTV.setVisibility(View.VISIBLE);
                                inworkAttendanceTV
                                        .setBackgroundResource(R.drawable.attendance_inside_bg);
                                inworkAttendanceTV.setText("正常打卡");
                                clockInState[0] = "1";
                            }
                        } else {//不在考勤范围内
                            // Outside every area: the button offers a relocate, and the state is
                            // "5" if already late, otherwise "4".
                            inworkAttendanceTV.setVisibility(View.VISIBLE);
					        inworkAttendanceTV.setBackgroundResource(R.drawable.attendance_outside_bg);
					        inworkAttendanceTV.setText("更新定位");
					        if (now.getTime() - mShift.getAllowLateMinutes() * 60 * 1000 - 60 * 1000 > inwork.getTime()) {
							    clockInState[0] = "5";
						    } else {
							    clockInState[0] = "4";
						    }
                        }
                    }else{
                        inworkAttendanceTV.setVisibility(View.VISIBLE);
                        inworkAttendanceTV.setBackgroundResource(R.drawable.attendance_outside_bg);
                        inworkAttendanceTV.setText("更新定位");
                        if (now.getTime() - mShift.getAllowLateMinutes() * 60 * 1000 - 60 * 1000 > inwork.getTime()) {
                            clockInState[0] = "5";
                        } else {
                            clockInState[0] = "4";
                        }
                    }
                    // Copies into final locals because the click listener is created now but runs
                    // later.
                    final String finalClockInState = clockInState[0];
                    final WorkArea grid = currentGrid[0];
                    final String state = clockInState[0];
                    final Date date1 = inwork;
                    inworkAttendanceTV.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // States "4" and "5" clear location and restart the client, so the
                            // next fix reruns startRequest; other states clock in with type 0 and
                            // the lateness in milliseconds (now minus in time).
                            if (finalClockInState == "4" || finalClockInState == "5") {//不在考勤范围内或无效考勤
                                //更新定位
                                location = null;
                                startLocation();
                            } else {
                                //上班打卡
                                attendance(shift.getEmployeeId(), mShift
                                                .getShiftId(), 0,
                                        state, shift.getTimeId(), grid,  (now.getTime() - date1.getTime()),
                                        shift.getDate());
                            }
                        }
                    });
                }else{
                    // Outside the clock-in window the pass gives up its claim, and the clock-out
                    // pass below may take the button.
                    isShow = false;
                }
            }
        } catch (ParseException e) {
        }
        // Clock-out pass: the same times are parsed again because the first block's values live
        // only inside its try.
        try {
        	inwork = dateFormat.parse(date + " " + inTime);
        	if(acrossDay == 1){  //隔天
                Date yesterday = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                Date day = DateTimeUtil.addDateTime(yesterday, 24);
                String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(day);
                offwork = dateFormat.parse(tomorrow + " " + outTime);
            }else{
                offwork = dateFormat.parse(date + " " + outTime);
            }
            final WorkArea[] currentGrid = {null};
            // The clock-out pass applies only while no actual off time is recorded.
            if (TextUtils.isEmpty(replaceOutTime)) {
                if(shift.getIsAskForLeave() == 1){  //请假
                    inworkAttendanceTV.setVisibility(View.GONE);
                    isShow = false;
                }else if ((now.getTime() <= (offwork.getTime() + ((mShift.getClockOutValidMinutes() * 60) * 1000) + 60*1000))
                        && (now.getTime() > (inwork.getTime() - ((mShift.getClockInValidMinutes() * 60) * 1000)))) {

                    // Active from in time minus the in-valid minutes until off time plus the
                    // out-valid minutes plus one minute, and only after a clock-in state exists.
                    // Example: off at 18:00 with 60 out-valid minutes allows clock-out until
                    // 19:01.
                    if (!TextUtils.isEmpty(shift.getClockInState())) {
                        isShow = true;
                        if (!isSend) {
                            mHandler.removeMessages(0);
                            mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                        }
                        final String[] clockOutState = new String[1];
                        if(mGridList!=null && mGridList.size() >0 && location != null) {
                            boolean isContains = false;
                            for (WorkArea grid : mGridList) {
                                LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
                                List<LatLng> list = new ArrayList<>();
                                for (LocationVO vo : grid.getWorkAreaLocation()) {
                                    LatLng latLng = new LatLng(vo.getLat(), vo.getLng());
                                    list.add(latLng);
                                }
                                if (Utils.isInPolygon(current, list)) {
                                    isContains = true;
                                    currentGrid[0] = grid;
                                    break;
                                }
                            }
                            if (isContains) {
                                // Early while now plus the early-leave allowance is before the off
                                // time. Example: off at 18:00 with 10 minutes allowed: before
                                // 17:50 the button shows the scheduled off time in grey with state
                                // "2".
                                if (now.getTime() + mShift.getAllowLeaveEarlyMinutes() * 60 * 1000 < offwork.getTime()) {//早退
                                    inworkAttendanceTV.setVisibility(View.VISIBLE);
					                inworkAttendanceTV.setTextColor(Color
							                .parseColor("#A1A4B4"));
					                inworkAttendanceTV
							                .setBackgroundResource(R.drawable.attendance_not_time_bg);
					                inworkAttendanceTV
							                .setText("" + shift.getStipulationOffWorkTime());
					                clockOutState[0] = "2";
                                } else {
                                    inworkAttendanceTV.setVisibility(View.VISIBLE);
							        inworkAttendanceTV
									        .setBackgroundResource(R.drawable.attendance_inside_bg);
                                    inworkAttendanceTV.setText("正常打卡");
                                    clockOutState[0] = "1";
                                }
                            } else {
                                // Outside every area the state is "5" while still early, otherwise
                                // "4", and the button offers a relocate.
                                if (now.getTime() + mShift.getAllowLeaveEarlyMinutes() * 60 * 1000 < offwork.getTime()) {
								    clockOutState[0] = "5";
							    } else {
								    clockOutState[0] = "4";
							    }
							    inworkAttendanceTV.setVisibility(View.VISIBLE);
							    inworkAttendanceTV
									    .setBackgroundResource(R.drawable.attendance_outside_bg);
							    inworkAttendanceTV.setText("重新定位");
                            }
                        }else{
                            inworkAttendanceTV.setVisibility(View.VISIBLE);
					        inworkAttendanceTV
							        .setBackgroundResource(R.drawable.attendance_outside_bg);
                            inworkAttendanceTV.setText("重新定位");
                            if (now.getTime() + mShift.getAllowLeaveEarlyMinutes() * 60 * 1000 < offwork.getTime()) {
                                clockOutState[0] = "5";
                            } else {
                                clockOutState[0] = "4";
                            }
                        }
                        final WorkArea grid = currentGrid[0];
                        final String state = clockOutState[0];
                        final String finalClockOutState = clockOutState[0];
                        final Date offDate = offwork;
                        // State "1" records a clock-out with type 1 and the milliseconds left
                        // until the off time; "4" or "5" relocate; the early state "2" only shows
                        // a toast.
                        inworkAttendanceTV.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (finalClockOutState == "1") {
                                    attendance(
                                            shift.getEmployeeId(),
                                            mShift.getShiftId(), 1,
                                            state, shift.getTimeId(), grid, (offDate.getTime() - now.getTime()),
                                            shift.getDate());
                                } else if (finalClockOutState == "4" || finalClockOutState == "5") {//不在考勤范围内或无效考勤
                                    //更新定位
                                    location = null;
                                    startLocation();
                                }else{
                                    NormeraAppState.getInstance().showToast("当前时间不允许打卡");
                                }
                            }
                        });
                    }else{
                        // Without a clock-in the button is hidden only if no earlier shift has
                        // claimed it.
                        if (!isShow) {
                            inworkAttendanceTV.setVisibility(View.GONE);
                        }
                    }
                }else{
                    // The same rule applies outside the clock-out window: the button stays visible
                    // if an earlier pass or shift set isShow.
                    if (!isShow) {
                        inworkAttendanceTV.setVisibility(View.GONE);
                    }
                }
            }
		}catch (ParseException e) {
        }
	}

	/**
	 * Sends a clock record only for state "1" and for state "2" with clock type 0 (late clock-in);
	 * states "4" and "5", and "2" with type 1, send nothing.
	 */
	private void attendance(final String employeeId,
	                        final int shiftid, final int clockType, final String clockState,
	                        final int shiftTimeId, final WorkArea grid, final long duration, String workDate) {

        // The per-device guard stores "date:userName". If today's server date matches the stored
        // date and the stored user differs from the current one, the record is refused with a
        // toast.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
        String id = SPUtils.getString(mContext, "userName", "");
        final String string = SPUtils.getString(mContext, "attendance", "");
        if(!TextUtils.isEmpty(string)&&string.contains(":")){
            if(date.equals(string.split(":")[0]) && !id.equals(string.split(":")[1])){
                NormeraAppState.getInstance().showToast("当前设备今日已经为"+string.split(":")[1]+"打卡，无法再为其他账号打卡！");
                return;
            }
        }
        String gridId = "";
        String gridName = "";
        // With no containing area (grid null) the area id and name are sent as empty strings.
        if(grid != null) {
            gridId = grid.getWorkAreaId();
            gridName = grid.getWorkAreaName();
        }
        if (clockState.equals("1")) {
            final String finalId = gridId;
            final String finalName = gridName;
            // The fix is converted with LocationUtils.toGPSPoint before its coordinates are sent.
            LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
            AttendanceRequest request = new AttendanceRequest(2, clockType, clockState, point.getLatitude(),
                    point.getLongitude(), shiftid,
                    "" + finalId, finalName, shiftTimeId, "",
                    employeeId, workDate, new HttpOnNextListener<BaseResultEntity>() {

                @Override
                public void onNext(BaseResultEntity result) {
                    if(result != null){
                        // On success: show the dialog, rebuild the screen through startRequest,
                        // and store today's date with this user so the device guard applies.
                        showSuccessDialog(grid.getWorkAreaName());
                        startRequest();
                        String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
                        String s = date+":"+SPUtils.getString(mContext, "userName", "");
                        SPUtils.put(mContext, "attendance", s);
                    }
                }
            }, (EasyMainActivity) getActivity());
            httpManager.doHttpDeal(request);
        } else if (clockState.equals("2")) {
            if (clockType == 0) {
                final String finalId1 = gridId;
                final String finalName1 = gridName;
                LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
                AttendanceRequest request = new AttendanceRequest(2, clockType, clockState, point.getLatitude(),
                        point.getLongitude(), shiftid,
                        "" + finalId1, finalName1, shiftTimeId, "",
                        employeeId, workDate, new HttpOnNextListener<BaseResultEntity>() {

                    @Override
                    public void onNext(BaseResultEntity result) {
                        if(result != null){
                            // Same flow as a normal clock-in, but the dialog also reports the
                            // lateness, passed as milliseconds.
                            showLaterDialog(grid.getWorkAreaName(), duration,true);
                            startRequest();
                            String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
                            String s = date+":"+SPUtils.getString(mContext, "userName", "");
                            SPUtils.put(mContext, "attendance", s);
                        }
                    }
                }, (EasyMainActivity) getActivity());
                httpManager.doHttpDeal(request);
            }
        } else if (clockState.equals("4")) {//不在考勤范围之内

        } else if (clockState.equals("5")){//无效数据

        }
    }

    /**
     * Builds a centred dialog that cannot be cancelled by the back key or an outside touch; only
     * its close or OK button dismisses it. The date line uses the device clock, while the time
     * line uses the server-based now.
     */
    private void showSuccessDialog(String gridName) {
        final Dialog dialog = new Dialog(mContext,
                R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_attendance_success, null);
        TextView userTV = view.findViewById(R.id.attendance_user);
        if(loginUser != null){
            userTV.setText(loginUser.getUserInfo().getEmployeeName());
        }
        TextView dateTV = view.findViewById(R.id.attendance_date);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        dateTV.setText(date);

        ImageView cancel = view.findViewById(R.id.attendance_close);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView time = view.findViewById(R.id.attendance_time);
        time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));
        TextView grid = view.findViewById(R.id.attendance_grid);
        grid.setText(gridName);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // Captures a screenshot of the shown dialog through app state.
        NormeraAppState.getInstance().saveScreenImage(getActivity(), dialog);
    }

    /**
     * Same dialog as showSuccessDialog plus a tips line; isLater picks the late or leave-early
     * message, and DateTimeUtil.parseMin formats the duration into it.
     */
    private void showLaterDialog(String gridName, long duration,boolean isLater) {
        final Dialog dialog = new Dialog(mContext,
                R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_attendance_later, null);
        TextView userTV = view.findViewById(R.id.attendance_user);
        if(loginUser != null){
            userTV.setText(loginUser.getUserInfo().getEmployeeName());
        }
        TextView dateTV = view.findViewById(R.id.attendance_date);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        dateTV.setText(date);

        ImageView cancel = view.findViewById(R.id.attendance_close);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView time = view.findViewById(R.id.attendance_time);
        time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));
        TextView grid = view.findViewById(R.id.attendance_grid);
        TextView tips = view.findViewById(R.id.attendance_tips);
        if(isLater){
            tips.setText(String.format(
                    getResources().getString(R.string.dialog_later_tips),
                    DateTimeUtil.parseMin(duration)));
        }else{
            tips.setText(String.format(
                    getResources().getString(R.string.dialog_leave_tips2),
                    DateTimeUtil.parseMin(duration)));
        }

        grid.setText(gridName);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        NormeraAppState.getInstance().saveScreenImage(getActivity(), dialog);
    }

	@Override
	public void onRefresh() {
        mSwipeToLoadLayout.setRefreshing(false);
        startRequest();
	}

	@Override
	public void onLoadMore() {
        mSwipeToLoadLayout.setLoadingMore(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        if(mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        releaseCPU();
	}

}
