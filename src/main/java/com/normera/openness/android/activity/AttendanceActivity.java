/*
 * Shows the signed-in worker's shifts for the day as rows and lets them clock in or out, judging
 * each punch against a server-derived clock, the phone's position and the employee's grid
 * polygons. The first usable location fix calls startRequest, which chains a server-time, a grid
 * and a today-attendance request before initShiftView fills one row per shift. A Handler then
 * moves that clock forward in 10-second steps and rebuilds the rows. Button presses route by the
 * user's responsibility list to attendance, driverAttendance or facilityAttendance, the last two
 * after a QR scan that returns through onActivityResult.
 */
package com.normera.openness.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.FacilityQRCode;
import com.normera.openness.android.bean.IsGPS;
import com.normera.openness.android.bean.LocationVO;
import com.normera.openness.android.bean.QRCode;
import com.normera.openness.android.bean.ShiftInfo;
import com.normera.openness.android.bean.ShiftTimeInfo;
import com.normera.openness.android.bean.TodayAttendance;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.WorkArea;
import com.normera.openness.android.db.AttendanceCar;
import com.normera.openness.android.db.CarDbUtil;
import com.normera.openness.android.net.BaseResultEntity;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.AttendanceRequest;
import com.normera.openness.android.request.CheckGPSModelRequest;
import com.normera.openness.android.request.GetSystemTimeRequest;
import com.normera.openness.android.request.GetTodayWorkAreaRequest;
import com.normera.openness.android.request.QueryTodayAttendanceRequest;
import com.normera.openness.android.service.FloatLocationService;
import com.normera.openness.android.service.UploadLocationService2;
import com.normera.openness.android.utils.DateTimeUtil;
import com.normera.openness.android.utils.LocationUtils;
import com.normera.openness.android.utils.LogUtils;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.zxing.activity.CaptureActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 考勤打卡界面
 */
public class AttendanceActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
        OnRefreshListener {
    private ImageView mBackIV;
    /**
     * Holds one inflated item_shift row per entry of mShiftTimes, in sorted order. Every refresh
     * path clears it before startRequest or a tick refills it, and the hierarchy listener set in
     * findView destroys the maps of rows as they leave.
     */
    private LinearLayout mShiftLV;
    /** The row maps created so far and not yet destroyed. */
    private List<MapView> mMapViews = new ArrayList<>();
    /**
     * mShiftTV shows the joined list of shift times built in startRequest; the tick rebuild in
     * mHandler leaves it untouched, so it changes only when the attendance query succeeds again.
     */
    private TextView mShiftTV, mStatisticsTV, mDateTV, mNameTV;
    private TextView mApplyTimeTV, mDurationTV, mApplyTypeTV;
    private RelativeLayout mApplyLayout;
    private ScrollView scrollView;
    private TodayAttendance mAttendance;
    /**
     * Today's shifts, sorted by date plus scheduled clock-in time in startRequest; null until the
     * first attendance query returns. The tick handler rebuilds rows from it, and the same list is
     * saved under "classes" in NormeraAppState for other screens.
     */
    private ArrayList<ShiftTimeInfo> mShiftTimes;
    /**
     * Grids keyed by employee id, looked up with ShiftTimeInfo.getEmployeeId(); each value lists
     * the polygons that employee may clock inside. A missing key gives a null list, which the grid
     * tests and drawRegion treat as no grids.
     */
    private LinkedTreeMap<String, ArrayList<WorkArea>> workAreaMap; // 网格
    /**
     * Shift rules keyed by the shift id turned into a String, so an int id 7 is found under "7".
     * initShiftView reads the clock-in valid, clock-out valid, allowed-late and allowed-early
     * minutes from these entries.
     */
    private LinkedTreeMap<String, ShiftInfo> shiftMap;
    /**
     * Parses a shift date joined to a time by one space, matching the "yyyy-MM-dd HH:mm:ss"
     * pattern, and formats now for the dialogs and log lines. A string that does not fit throws
     * ParseException, which the callers catch.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Saved-instance state from onCreate, handed to the onCreate of every row MapView created
     * later; it is null on a first launch.
     */
    private Bundle bundle;// 保存地图开启状态
    /**
     * Configured once in onCreate with GPS as the source; initLocation feeds each stored punch
     * position through it before reverse geocoding, and its coord/convert pair is reused for every
     * call.
     */
    private CoordinateConverter converter;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    /**
     * Milliseconds between now and the scheduled time, set just before a driver or facility punch:
     * now minus start for a clock-in, end minus now for a clock-out. driverAttendance and
     * facilityAttendance read it here instead of taking it as a parameter, and pass it on to the
     * late and leave dialogs.
     */
    private long sDuration = 0;
    /**
     * Clock state chosen when the row was built ("1" to "5"), kept across the QR scan so
     * onActivityResult submits the same state the row showed.
     */
    private String drvierState = "";
    /**
     * The shift whose clock-in button started a QR scan; onActivityResult reads its employee id,
     * shift id, time id and date after the scanner returns.
     */
    private ShiftTimeInfo shiftTimeInfo;
    /**
     * Logged-in user read from the "login_user" preference. initView and the dialogs check it for
     * null, but the row builder and click handlers call user.getUserInfo() directly, so those
     * paths need a stored login.
     */
    private User user;// 用户信息

    public AMapLocationClient mLocationClient = null;// 声明mLocationClient对象
    public AMapLocationClientOption mLocationOption = null;// 声明mLocationOption对象
    /**
     * Latest fix whose error code was 0; null until the first one arrives. Its address fields may
     * be filled in later by the reverse geocoding started in onLocationChanged.
     */
    private AMapLocation location;// 定位解析后的经纬度
    private String hour = "";// 小时
    /**
     * Value of now, in milliseconds, when the rows were last built or the server time last synced;
     * the tick compares now against it to decide when to rebuild.
     */
    private long time = 0;// 时间
    /**
     * Partial wake lock renewed on each tick rebuild so the CPU keeps running between ticks; only
     * releaseCPU lets it go.
     */
    private PowerManager.WakeLock cpuMLock;//cpu锁

    /**
     * Estimated server time: parsed from the server reply in startRequest, then moved forward 10
     * seconds by each tick rather than read from the device clock. Every time window, duration and
     * stored date in this class is computed from it.
     */
    private Date now;
    /**
     * False right after a server-time sync, true once a tick has run. While false, each live panel
     * built in initShiftView cancels and re-posts the first tick, so exactly one tick stays
     * queued; once true, the tick re-posts itself.
     */
    private boolean isSend = false;
    /**
     * Set when a row opens a live clock panel. Rows are built in ascending start order, so later
     * rows in the same build neither open a second panel nor show a missed tag. startRequest and
     * every tick clear it before rows are rebuilt.
     */
    private boolean isShow = false;
    /**
     * The one current-position marker; each re-locate click removes whatever marker is stored
     * here, then stores the new one.
     */
    private Marker mMarker = null;
    /**
     * The latest leave or outside confirmation dialog, closed by the -1 message 30 seconds after
     * it was shown.
     */
    private Dialog currentDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept before any row exists because row maps are created later, inside network callbacks,
        // and need this state for their onCreate.
        bundle = savedInstanceState;
        setContentView(R.layout.activity_attendance);
        // 设置gcj02坐标系（火星坐标系）
        converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS); // 设置源坐标为GPS
        // Read before findView and initView, since initView shows the employee name and the row
        // builder reads the responsibility list from it.
        user = SPUtils.getObject(mContext, "login_user", User.class);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // findView runs before initView because initView starts location, and the fix it delivers
        // leads to startRequest, whose callbacks write into the views found here.
        findView();
        initView();
    }

    /**
     * Looks up the static views once and wires the back button, the statistics link and
     * pull-to-refresh to this activity.
     */
    private void findView() {
        mShiftLV = findViewById(R.id.attendance_list);
        // Every rebuild removes the rows, so the maps created in them are destroyed with them.
        mShiftLV.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Each removed row is searched for both of its maps. Only maps that had onCreate
                // called were added to mMapViews, so remove() returning true limits onDestroy to
                // those; a map that was never opened, or a lookup that found nothing, is skipped.
                for (int id : new int[]{R.id.attendance_inwork_mapview, R.id.attendance_offwork_mapview}) {
                    MapView mapView = child.findViewById(id);
                    if (mMapViews.remove(mapView)) {
                        mapView.onDestroy();
                    }
                }
            }
        });
        mShiftTV = findViewById(R.id.attendance_today);
        scrollView = findViewById(R.id.swipe_target);
        mBackIV = findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        mStatisticsTV = findViewById(R.id.attendance_statistics);
        mStatisticsTV.setOnClickListener(this);
        mApplyLayout = findViewById(R.id.apply_layout);
        mApplyTimeTV = findViewById(R.id.apply_time_text);
        mDurationTV = findViewById(R.id.apply_duration_text);
        mApplyTypeTV = findViewById(R.id.apply_type_text);
        mSwipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        // The header is inflated against the refresh layout only to get matching layout params,
        // and is not attached here; setRefreshHeaderView places it.
        mSwipeToLoadLayout.setRefreshHeaderView(LayoutInflater.from(mContext)
                .inflate(R.layout.layout_twitter_header, mSwipeToLoadLayout, false));
        mSwipeToLoadLayout.setOnRefreshListener(this);

    }

    private void initView() {
        // Location starts before anything else because no data request runs until
        // onLocationChanged receives its first usable fix.
        startLocation();// 启动高精度定位

        mNameTV = findViewById(R.id.user_name);
        if (user != null) {
            mNameTV.setText(user.getUserInfo().getEmployeeName());
        }
        mDateTV = findViewById(R.id.user_date);
        // The header date uses the device clock, while every row uses the server-derived now, so
        // the two can disagree if the phone's clock is off.
        String date = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        String week = DateTimeUtil.getWeekByCalendar2(Calendar.getInstance());
        mDateTV.setText(date + "(" + week + ")");

    }

    /**
     * 重新获取CPU锁
     */
    private void lightScreen() {
        // Called from the tick rebuild: drops any held lock and takes a fresh one, so at most one
        // lock from this class is held at a time.
        releaseCPU();
        //保持cpu不锁
        keepCPU();
    }

    /**
     * 保持CPU(CPU锁)
     */
    private void keepCPU() {
        // Releases first so the lock being replaced is not left held when cpuMLock is overwritten.
        // The new lock is acquired without a timeout and stays held until the next call or
        // onDestroy.
        releaseCPU();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        cpuMLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "normera:com.normera.openness.android");
        cpuMLock.acquire();
    }

    /**
     * 释放CPU（CPU锁）
     */
    private void releaseCPU() {
        // isHeld is checked because releasing a WakeLock that is not held throws a
        // RuntimeException; with the check this can run any number of times, including before any
        // lock exists.
        if (cpuMLock != null && cpuMLock.isHeld()) {
            cpuMLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down, in turn, the location client, the pending handler messages, the maps still
        // in rows and the wake lock.
        super.onDestroy();
        if (null != mLocationClient) {
            // 销毁定位客户端同时销毁本地定位服务。
            mLocationClient.onDestroy();
        }
        // A null token clears every pending message, so neither the 10-second tick nor a 30-second
        // dialog dismissal runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Maps still attached to rows are destroyed here; maps in rows removed earlier were
        // already destroyed and dropped from the list by the hierarchy listener.
        for (MapView mapView : mMapViews) {
            mapView.onDestroy();
        }
        //释放CPU锁
        releaseCPU();
    }

    /**
     * Message 0 is the clock tick that keeps now moving between server syncs; message -1 closes
     * the dialog held in currentDialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //发送耗时10秒的操作
            if (msg.what == 0) {
                // isSend true stops initShiftView from restarting the chain during the rebuild
                // below, and isShow false lets that rebuild open a live panel again.
                isSend = true;
                isShow = false;
                // Example: a sync at 08:59:50 gives 09:00:00 after one tick and 09:00:30 after
                // four. Any delay in message delivery is not counted, so now can fall behind the
                // real server time until the next sync.
                now = new Date(now.getTime() + 10 * 1000);
                String h = new SimpleDateFormat("HH:mm:ss").format(now);
                LogUtils.i("devlog", "clock time:" + h);
                // 发送消息
                mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                // Rebuilds only when more than 30 seconds have passed since the last build. From a
                // sync at T, ticks at T+10, T+20 and T+30 fail the test and T+40 rebuilds, so rows
                // refresh every fourth tick, every 40 seconds.
                if (now.getTime() - time > 30 * 1000) {
                    //实际方法,具体操作
                    lightScreen();
                    // Removing the rows fires the hierarchy listener, which destroys their maps
                    // before the new rows create new ones.
                    mShiftLV.removeAllViews();
                    // mShiftTimes is set whenever this runs, because a tick is only scheduled from
                    // a row that was built out of it.
                    for (int i = 0; i < mShiftTimes.size(); i++) {
                        ShiftTimeInfo sh = mShiftTimes.get(i);
                        addShiftLayout(sh);
                    }
                    time = now.getTime();
                }
            } else if (msg.what == -1) {
                // Closes the confirmation without running its ok action, so nothing is submitted;
                // the field is cleared so a later -1 does nothing.
                if (currentDialog != null) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
            }


        }
    };

    /**
     * Reloads server time, grids and today's attendance as three nested requests; each runs only
     * after the one before returns a non-null result, and a failed step leaves the later data as
     * it was.
     */
    private void startRequest() {
        // Clearing isShow lets the first eligible row of the next build open its live panel.
        isShow = false;
        GetSystemTimeRequest request1 = new GetSystemTimeRequest(new HttpOnNextListener<String>() {
            @Override
            public void onNext(String result) {
                //成功
                if (result != null) {
                    try {
                        // Stops the running tick chain; with isSend false the next live panel
                        // restarts it from the freshly parsed time.
                        mHandler.removeMessages(0);
                        isSend = false;
                        // The server answers with text in "yyyy-MM-dd HH:mm:ss" form; a
                        // ParseException silently drops the rest of the chain and leaves now and
                        // time unchanged.
                        now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(result);
                        // time gets the same instant, so the tick waits a full 40 seconds before
                        // its first rebuild after a sync.
                        time = now.getTime();
                        hour = new SimpleDateFormat("HH:mm:ss").format(now);
                        LogUtils.i("devlog", "clock time:" + result);
                        // Grids are fetched before the attendance query because initShiftView
                        // reads workAreaMap for every row it builds.
                        GetTodayWorkAreaRequest request2 = new GetTodayWorkAreaRequest(new HttpOnNextListener<LinkedTreeMap<String, ArrayList<WorkArea>>>() {

                            @Override
                            public void onNext(LinkedTreeMap<String, ArrayList<WorkArea>> result) {
                                if (result != null) {
                                    // Stored before the attendance query so the rows built in its
                                    // callback can find each employee's grids.
                                    workAreaMap = result;
                                    QueryTodayAttendanceRequest request = new QueryTodayAttendanceRequest(new HttpOnNextListener<TodayAttendance>() {
                                        @Override
                                        public void onNext(TodayAttendance result) {
                                            if (result != null) {
                                                mAttendance = result;
                                                // The shift list is cast to ArrayList because the
                                                // same object is sorted here, iterated by the tick
                                                // and saved to NormeraAppState.
                                                mShiftTimes = (ArrayList<ShiftTimeInfo>) result.getShiftTimeList();
                                                shiftMap = result.getShiftInfoMap();
                                                // An empty or missing list leaves the rows empty,
                                                // the header text as it was and nothing saved under
                                                // "classes" or "shift"; the grid cache below is
                                                // still written.
                                                if (mShiftTimes != null && mShiftTimes.size() > 0) {
                                                    Collections.sort(mShiftTimes, new Comparator<ShiftTimeInfo>() {
                                                        @Override
                                                        public int compare(ShiftTimeInfo s1, ShiftTimeInfo s2) {
                                                            // i starts at -1, so if either string fails to
                                                            // parse, s1 ranks first. Example: two shifts on the
                                                            // same date starting at 14:00:00 and 08:00:00
                                                            // compare as 1, which puts the 08:00:00 shift first.
                                                            int i = -1;
                                                            try {
                                                                String time1 = s1.getDate() + " " + s1.getStipulationInWorkTime();
                                                                String time2 = s2.getDate() + " " + s2.getStipulationInWorkTime();
                                                                if (dateFormat.parse(time1).getTime() > dateFormat.parse(time2).getTime()) {
                                                                    i = 1;
                                                                } else if (dateFormat.parse(time1).getTime() == dateFormat.parse(time2).getTime()) {
                                                                    i = 0;
                                                                } else {
                                                                    i = -1;
                                                                }
                                                            } catch (Exception e) {
                                                            }
                                                            return i;
                                                        }
                                                    });

                                                    // Header text: the base string followed by "in~off、"
                                                    // for each shift in sorted order, using the raw
                                                    // scheduled times, with a separator after the last
                                                    // one as well.
                                                    String s = getResources().getString(R.string.attendance_today);
                                                    StringBuffer sb = new StringBuffer();
                                                    sb.append(s);
                                                    mShiftLV.removeAllViews();
                                                    for (int i = 0; i < mShiftTimes.size(); i++) {
                                                        ShiftTimeInfo sh = mShiftTimes.get(i);
                                                        addShiftLayout(sh);
                                                        // For an across-day shift the suffix marks which end
                                                        // lies outside today. Example: a 22:00~06:00 shift
                                                        // dated yesterday shows its start with "(昨日)", while
                                                        // the same shift dated today shows its end with
                                                        // "(次日)". A date that fails to parse adds nothing
                                                        // for that shift.
                                                        if (sh.getAcrossDay() == 1) {
                                                            try {
                                                                // Formatting now to a day and parsing it back drops
                                                                // the time of day, so da and today compare as whole
                                                                // days.
                                                                Date da = new SimpleDateFormat("yyyy-MM-dd").parse(sh.getDate());
                                                                Date today = new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(now));
                                                                // 班次日期不早于今天则下班在次日
                                                                if (!da.before(today)) {
                                                                    sb.append(sh.getStipulationInWorkTime() + "~" + sh.getStipulationOffWorkTime() + "(次日)、");
                                                                } else {
                                                                    sb.append(sh.getStipulationInWorkTime() + "(昨日)" + "~" + sh.getStipulationOffWorkTime() + "、");
                                                                }
                                                            } catch (ParseException e) {
                                                            }
                                                        } else {
                                                            sb.append(sh.getStipulationInWorkTime() + "~" + sh.getStipulationOffWorkTime() + "、");
                                                        }

                                                    }
                                                    mShiftTV.setText(sb.toString());

                                                    //将班次信息保存,后面页面要用的到
                                                    NormeraAppState.getInstance().saveObject(mShiftTimes, "classes");
                                                    NormeraAppState.getInstance().saveObject(shiftMap, "shift");
                                                }

                                                if (workAreaMap != null) {
                                                    //缓存可能用到的网格，打卡成功后续定位用
                                                    ArrayList<WorkArea> workareaList = new ArrayList<>();
                                                    for (ArrayList<WorkArea> list : workAreaMap.values()) {
                                                        if (list != null) {
                                                            for (WorkArea workArea : list) {
                                                                workareaList.add(workArea);
                                                            }
                                                        }
                                                    }
                                                    NormeraAppState.getInstance().saveObject(workareaList, "cache_workarea");
                                                }

                                            }
                                        }
                                    }, AttendanceActivity.this);
                                    httpManager.doHttpDeal(request);
                                }
                            }
                        }, AttendanceActivity.this);
                        httpManager.doHttpDeal(request2);

                    } catch (ParseException e) {
                    }
                }
            }
        }, this);
        httpManager.doHttpDeal(request1);
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        // The application context keeps the location client from holding this activity; fixes
        // arrive in onLocationChanged every 30 seconds in high-accuracy mode until onDestroy.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔
        mLocationOption.setInterval(30000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }


    // 考勤打卡(司机)
    private void driverAttendance(String employeeId, int shiftid, final int clockType, String clockState, int shiftTimeId, final String code, final String carno, String workDate) {
        // Submits a driver punch as request kind 1 with the scanned vehicle code and plate. States
        // "1" and "4" are sent at once; a clock-in with any other state is sent at once and
        // answered with the late dialog; a clock-out with any other state first opens
        // showDriverLeaveDialog.
        LogUtils.i("devlog", "clock type:" + clockType + "clock state:" + clockState);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
        // The "attendance" preference holds "serverDate:userName" from the last accepted punch on
        // this device. If its date equals today's server date and its account differs from the
        // current userName, the punch is refused with a toast and no request is sent.
        String id = SPUtils.getString(mContext, "userName", "");
        String string = SPUtils.getString(mContext, "attendance", "");
        if (!TextUtils.isEmpty(string) && string.contains(":")) {
            if (date.equals(string.split(":")[0]) && !id.equals(string.split(":")[1])) {
                NormeraAppState.getInstance().showToast("当前设备今日已经为" + string.split(":")[1] + "打卡，无法再为其他账号打卡！");
                return;
            }
        }
        // Without a fix the coordinates stay 0,0; with one, LocationUtils.toGPSPoint converts them
        // before they are sent.
        double lng = 0, lat = 0;
        if (location != null) {
            LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
            lng = point.getLongitude();
            lat = point.getLatitude();
        }
        // 正常或外勤
        if (clockState.equals("1") || clockState.equals("4")) {
            AttendanceRequest request = new AttendanceRequest(1, clockType, clockState, lat, lng,
                    shiftid, code, carno, shiftTimeId, "", employeeId, workDate,
                    new HttpOnNextListener<BaseResultEntity>() {
                        @Override
                        public void onNext(BaseResultEntity result) {
                            if (result != null) {
                                showSuccessDialog(carno, clockType);
                                // A clock-in stores the vehicle in the local car table, replacing
                                // an earlier entry through saveOrUpdateCar; any clock-out empties
                                // the whole table.
                                if (clockType == 0) {
                                    AttendanceCar car = new AttendanceCar();
                                    car.setCarcode(code);
                                    car.setCarno(carno);
                                    CarDbUtil.getInstance().saveOrUpdateCar(car);
                                } else {
                                    //下班打卡成功后,清除数据库相关数据
                                    CarDbUtil.getInstance().deleteAll();
                                }
                                // 刷新列表
                                mShiftLV.removeAllViews();
                                startRequest();
                                checkGPS();
                                String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":" + SPUtils.getString(mContext, "userName", "");
                                SPUtils.put(mContext, "attendance", string);
                            }
                        }
                    }, this);
            httpManager.doHttpDeal(request);
        } else {
            if (clockType == 0) {
                AttendanceRequest request = new AttendanceRequest(1, clockType, clockState, lat, lng,
                        shiftid, code, carno, shiftTimeId, "", employeeId, workDate,
                        new HttpOnNextListener<BaseResultEntity>() {
                            @Override
                            public void onNext(BaseResultEntity result) {
                                if (result != null) {
                                    // sDuration here is the clock-in lateness set by the row's
                                    // click handler before the scan, shown as minutes in the late
                                    // dialog.
                                    showLaterDialog(carno, sDuration, true, clockType);
                                    AttendanceCar car = new AttendanceCar();
                                    car.setCarcode(code);
                                    car.setCarno(carno);
                                    CarDbUtil.getInstance().saveOrUpdateCar(car);
                                    // 刷新列表
                                    mShiftLV.removeAllViews();
                                    startRequest();
                                    checkGPS();
                                    String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":" + SPUtils.getString(mContext, "userName", "");
                                    SPUtils.put(mContext, "attendance", string);
                                }
                            }
                        }, this);
                httpManager.doHttpDeal(request);
            } else {
                // The leave dialog receives the same parameters and sends the request only if the
                // user confirms.
                showDriverLeaveDialog(employeeId, shiftid, carno, code, clockType, clockState, shiftTimeId, sDuration, workDate);
            }

        }

    }

    // 考勤打卡(督导员)
    private void facilityAttendance(String employeeId, int shiftid, final int clockType, String clockState, int shiftTimeId, final String code, final String name, String workDate) {
        // Facility punch: same device check, coordinate handling and branching as
        // driverAttendance, but sent as request kind 3 with the scanned facility code and name.
        LogUtils.i("devlog", "clock type:" + clockType + ";clock state:" + clockState + ";clock time:" + dateFormat.format(now));
        String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
        String id = SPUtils.getString(mContext, "userName", "");
        String string = SPUtils.getString(mContext, "attendance", "");
        if (!TextUtils.isEmpty(string) && string.contains(":")) {
            if (date.equals(string.split(":")[0]) && !id.equals(string.split(":")[1])) {
                NormeraAppState.getInstance().showToast("当前设备今日已经为" + string.split(":")[1] + "打卡，无法再为其他账号打卡！");
                return;
            }
        }
        double lng = 0, lat = 0;
        if (location != null) {
            LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
            lng = point.getLongitude();
            lat = point.getLatitude();
        }
        // 正常或外勤
        if (clockState.equals("1") || clockState.equals("4")) {
            AttendanceRequest request = new AttendanceRequest(3, clockType, clockState, lat, lng,
                    shiftid, code, name, shiftTimeId, "", employeeId, workDate,
                    new HttpOnNextListener<BaseResultEntity>() {
                        @Override
                        public void onNext(BaseResultEntity result) {
                            if (result != null) {
                                showSuccessDialog(name, clockType);
                                // The facility binding is saved as "date,code,name", with the date
                                // taken from now when the method began rather than when the reply
                                // arrived.
                                String attendance = date + "," + code + "," + name;
                                SPUtils.put(mContext, "facility_code", attendance);
                                // 刷新列表
                                mShiftLV.removeAllViews();
                                // Same reload sequence as the driver path: rows cleared, data
                                // requested again, then checkGPS.
                                startRequest();
                                checkGPS();
                                String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":" + SPUtils.getString(mContext, "userName", "");
                                SPUtils.put(mContext, "attendance", string);
                            }
                        }
                    }, this);
            httpManager.doHttpDeal(request);
        } else {
            if (clockType == 0) {
                AttendanceRequest request = new AttendanceRequest(3, clockType, clockState, lat, lng,
                        shiftid, code, name, shiftTimeId, "", employeeId, workDate,
                        new HttpOnNextListener<BaseResultEntity>() {
                            @Override
                            public void onNext(BaseResultEntity result) {
                                if (result != null) {
                                    showLaterDialog(name, sDuration, true, clockType);
                                    String attendance = date + "," + code + "," + name;
                                    SPUtils.put(mContext, "facility_code", attendance);
                                    // 刷新列表
                                    mShiftLV.removeAllViews();
                                    startRequest();
                                    checkGPS();
                                    String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":" + SPUtils.getString(mContext, "userName", "");
                                    SPUtils.put(mContext, "attendance", string);
                                }
                            }
                        }, this);
                httpManager.doHttpDeal(request);
            } else {
                // A clock-out that is neither normal nor outside needs confirmation in
                // showFacilityLeaveDialog before anything is sent.
                showFacilityLeaveDialog(employeeId, shiftid, name, code, clockType, clockState, shiftTimeId, sDuration, workDate);
            }

        }

    }

    // 获取当前考勤类型
    private void checkGPS() {
        // Sends the GPS-mode check and discards both its result and any error, so nothing on this
        // screen changes in response.
        CheckGPSModelRequest request = new CheckGPSModelRequest(new HttpOnNextListener<IsGPS>() {
            @Override
            public void onNext(IsGPS result) {
            }

            @Override
            public void onError(Throwable e) {
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    /**
     * 检测相机是否可用
     */

    private boolean isCameraCanUse() {
        // Returns false if opening the default camera or setting auto focus throws; in both
        // outcomes the camera is released afterwards so the scanner started next can open it.
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            //	相机对焦模式
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
            if (mCamera != null)
                mCamera.release();
        }

        if (canUse) {
            if (mCamera != null)
                mCamera.release();
        }
        return canUse;
    }

    private void addShiftLayout(ShiftTimeInfo shift) {
        // The row is inflated without a parent and appended, so rows appear in the order
        // addShiftLayout is called, which follows the sorted shift list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shift, null);
        initShiftView(view, shift);
        mShiftLV.addView(view);
    }

    /**
     * Fills one row. Each half ends in one of four looks: a leave tag, a live panel with a map and
     * punch button, a missed tag, or the recorded punch. States "1" normal, "2" late or early, "4"
     * outside any grid and "5" outside and late or early are chosen here and captured by the
     * button listeners.
     */
    private void initShiftView(View view, ShiftTimeInfo shift) {
        ImageView inworkIV = view.findViewById(R.id.inwork_icon);
        TextView inworkTimeTV = view.findViewById(R.id.inwork_time);
        TextView inworkGridTV = view.findViewById(R.id.inwork_grid);
        TextView inworkLocationTV = view.findViewById(R.id.inwork_location);
        TextView inworkDetailTimeTV = view.findViewById(R.id.inwork_detail_time);
        TextView inworkDetailLocationTV = view.findViewById(R.id.inwork_detail_location);
        TextView inworkStatusTV = view.findViewById(R.id.inwork_detail_status);
        TextView inworkOutTV = view.findViewById(R.id.inwork_detail_outside);
        TextView inworkAttendanceTV = view.findViewById(R.id.inwork_attendance);
        TextView inworkNoteTV = view.findViewById(R.id.inwork_detail_note);
        LinearLayout inworkDetailLayout = view.findViewById(R.id.inwork_detail_layout);
        LinearLayout inworkLayout = view.findViewById((R.id.inwork_layout));
        TextView inworkAgainTV = view.findViewById(R.id.inwork_attendance_again);
        ImageView offworkIV = view.findViewById(R.id.offwork_icon);
        TextView offworkTimeTV = view.findViewById(R.id.offwork_time);
        TextView offworkGridTV = view.findViewById(R.id.offwork_grid);
        TextView offworkLocationTV = view.findViewById(R.id.offwork_location);
        TextView offworkDetailTimeTV = view.findViewById(R.id.offwork_detail_time);
        TextView offworkDetailLocationTV = view.findViewById(R.id.offwork_detail_location);
        TextView offworkStatusTV = view.findViewById(R.id.offwork_detail_status);
        TextView offworkOutTV = view.findViewById(R.id.offwork_detail_outside);
        TextView offworkAttendanceTV = view.findViewById(R.id.offwork_attendance);
        LinearLayout offworkDetailLayout = view.findViewById(R.id.offwork_detail_layout);
        LinearLayout offworkLayout = view.findViewById((R.id.offwork_layout));
        TextView offworkAgainTV = view.findViewById(R.id.offwork_attendance_again);
        TextView offworkNoteTV = view.findViewById(R.id.offwork_detail_note);
        MapView inworkMapView = view.findViewById(R.id.attendance_inwork_mapview);
        TextView inworkLoactionAgainTV = view.findViewById(R.id.inwork_location_again);
        MapView offworkMapView = view.findViewById(R.id.attendance_offwork_mapview);
        TextView offworkLoactionAgainTV = view.findViewById(R.id.offwork_location_again);
        String stipulationInWorkTime = shift.getStipulationInWorkTime();
        String actualInWorkTime = shift.getActualInWorkTime();
        String stipulationOffWorkTime = shift.getStipulationOffWorkTime();
        String actualOffWorkTime = shift.getActualOffWorkTime();
        String date = shift.getDate();
        int acrossDay = shift.getAcrossDay();
        // The row's time labels use the same whole-day test as the header in startRequest: an
        // across-day shift dated today or later marks its end "(次日)", an earlier one marks its
        // start "(昨日)".
        if (acrossDay == 1) {
            try {
                Date da = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                Date today = new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(now));
                // 班次日期不早于今天则下班在次日
                if (!da.before(today)) {
                    String inworkString = String.format(mContext.getResources().getString(R.string.inwork_time), DateTimeUtil.formatTime(stipulationInWorkTime));
                    inworkTimeTV.setText(inworkString);
                    String string = String.format(mContext.getResources().getString(R.string.offwork_time), DateTimeUtil.formatTime(stipulationOffWorkTime));
                    offworkTimeTV.setText(string + "(次日)");
                } else {
                    String inworkString = String.format(mContext.getResources().getString(R.string.inwork_time), DateTimeUtil.formatTime(stipulationInWorkTime));
                    inworkTimeTV.setText(inworkString + "(昨日)");
                    String string = String.format(mContext.getResources().getString(R.string.offwork_time), DateTimeUtil.formatTime(stipulationOffWorkTime));
                    offworkTimeTV.setText(string);
                }
            } catch (ParseException e) {
            }
        } else {
            String inworkString = String.format(mContext.getResources().getString(R.string.inwork_time), DateTimeUtil
                    .formatTime(stipulationInWorkTime));
            inworkTimeTV.setText(inworkString);
            offworkTimeTV.setText(String.format(mContext.getResources().getString(R.string.offwork_time), DateTimeUtil
                    .formatTime(stipulationOffWorkTime)));
        }

        // shiftMap must hold this shift's id, because mShift is used without a null check as soon
        // as any time window is tested.
        final ShiftInfo mShift = shiftMap.get(shift.getShiftId() + "");
        // Null when the employee has no grids; drawRegion and the grid tests below check for that
        // before iterating.
        final List<WorkArea> mGridList = workAreaMap.get(shift.getEmployeeId());
        //正常签到
        try {
            // A ParseException here abandons only the clock-in half; the clock-out half below
            // parses the same strings again on its own.
            final Date inwork = dateFormat.parse(date + " " + stipulationInWorkTime);
            final Date offwork;
            // For an across-day shift the end falls on the next calendar day: shift date D with
            // end 06:00:00 gives D plus 24 hours at 06:00:00, while the start stays on D.
            if (acrossDay == 1) {
                Date yesterday = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                Date day = DateTimeUtil.addDateTime(yesterday, 24);
                String dayDate = new SimpleDateFormat("yyyy-MM-dd").format(day);
                offwork = dateFormat.parse(dayDate + " " + stipulationOffWorkTime);
            } else {
                offwork = dateFormat.parse(date + " " + stipulationOffWorkTime);
            }

            WorkArea currentGrid = null;
            String clockInState ;
            // An empty actual time means no clock-in has been recorded for this shift.
            if (TextUtils.isEmpty(actualInWorkTime)) {
                // 请假
                if (shift.getIsAskForLeave() == 1) {
                    inworkStatusTV.setBackgroundResource(R.drawable.attendance_status_apply_bg);
                    inworkStatusTV.setText("请假");
                    inworkStatusTV.setVisibility(View.VISIBLE);
                } else {
                    // The live clock-in panel opens from the valid minutes plus one minute before
                    // the start until the end, if no earlier row took the panel. Example: start
                    // 08:00, end 17:00 and 30 valid minutes open it from 07:29 until just before
                    // 17:00.
                    if (now.getTime() < offwork.getTime() && now.getTime() + mShift.getClockInValidMinutes() * 60 * 1000 + 60 * 1000 >= inwork.getTime()
                            && !isShow) {
                        inworkDetailLayout.setVisibility(View.GONE);
                        inworkLayout.setVisibility(View.VISIBLE);
                        inworkIV.setImageResource(R.drawable.base_round_success);
                        // Registering the map lets the hierarchy listener and onDestroy destroy it
                        // later.
                        inworkMapView.onCreate(bundle);
                        mMapViews.add(inworkMapView);
                        final AMap aMap = inworkMapView.getMap();
                        // location is read without a null check, so a live panel needs a fix to
                        // have arrived first.
                        LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.position(center);
                        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                .decodeResource(AttendanceActivity.this.getResources(), R.drawable.attendance_current_location)));
                        mMarker = aMap.addMarker(markerOption);
                        drawRegion(mGridList, aMap);
                        // From here on, later rows in this build skip their live panel and their
                        // missed tag.
                        isShow = true;
                        if (!isSend) {
                            //在主线程里面处理消息并更新UI界面
                            mHandler.removeMessages(0);
                            //发送耗时10秒的操作
                            mHandler.sendEmptyMessageDelayed(0, 1000 * 10);
                        }

                        // The grid test applies to users with a responsibility list lacking "2"
                        // who have grids. Responsibility "2" hides the location lines and decides
                        // only late or normal; users without a list, or without grids, are treated
                        // as outside.
                        ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
                        if (responsibility != null && !responsibility.contains("2") && mGridList != null && mGridList.size() > 0) {
                            boolean isContains = false;
                            // The first grid whose polygon contains the current fix is chosen and
                            // the search stops, so overlapping grids resolve to the earlier one in
                            // the list.
                            for (WorkArea grid : mGridList) {
                                LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
                                List<LatLng> list = new ArrayList<>();// 网格顶点
                                List<LocationVO> locations = grid.getWorkAreaLocation();
                                for (LocationVO vo : locations) {
                                    LatLng latLng = new LatLng(vo.getLat(), vo.getLng());
                                    list.add(latLng);
                                }

                                if (Utils.isInPolygon(current, list)) {
                                    isContains = true;
                                    currentGrid = grid;
                                    break;
                                }
                            }
                            if (isContains) {
                                // 正常
                                if (now.getTime() - mShift.getAllowLateMinutes() * 60 * 1000 - 60 * 1000 > inwork.getTime()) {
                                    inworkAttendanceTV.setBackgroundResource(R.drawable.attendance_later_bg);
                                    inworkAttendanceTV.setText("迟到打卡");
                                    clockInState = "2";
                                } else {
                                    inworkAttendanceTV.setBackgroundResource(R.drawable.attendance_inside_bg);
                                    inworkAttendanceTV.setText("正常打卡");
                                    clockInState = "1";
                                }
                                inworkGridTV.setText(String.format(mContext.getResources().getString(R.string.attendance_grid_tips), currentGrid.getWorkAreaName()));
                            } else {
                                inworkAttendanceTV.setBackgroundResource(R.drawable.attendance_outside_bg);
                                inworkAttendanceTV.setText("外勤打卡");
                                inworkGridTV.setText(R.string.attendance_grid_error);
                                // 外勤(迟到)
                                if (now.getTime() - mShift.getAllowLateMinutes() * 60 * 1000 - 60 * 1000 <= inwork.getTime()) {
                                    clockInState = "4";
                                } else {
                                    clockInState = "5";
                                }
                            }
                        } else {
                            if (responsibility != null && responsibility.contains("2")) {
                                inworkLocationTV.setVisibility(View.GONE);
                                inworkGridTV.setVisibility(View.GONE);
                                if (now.getTime() - mShift.getAllowLateMinutes() * 60 * 1000 - 60 * 1000 > inwork.getTime()) {
                                    inworkAttendanceTV.setBackgroundResource(R.drawable.attendance_later_bg);
                                    inworkAttendanceTV.setText("迟到打卡");
                                    clockInState = "2";
                                } else {
                                    inworkAttendanceTV.setBackgroundResource(R.drawable.attendance_inside_bg);
                                    inworkAttendanceTV.setText("正常打卡");
                                    clockInState = "1";
                                }
                            } else {
                                inworkAttendanceTV.setBackgroundResource(R.drawable.attendance_outside_bg);
                                inworkAttendanceTV.setText("外勤打卡");
                                inworkGridTV.setText(R.string.attendance_grid_error);
                                // 外勤(迟到)
                                if (now.getTime() - mShift.getAllowLateMinutes() * 60 * 1000 - 60 * 1000 <= inwork.getTime()) {
                                    clockInState = "4";
                                } else {
                                    clockInState = "5";
                                }
                            }
                        }

                        final WorkArea grid = currentGrid;
                        // The scroll waits a second so the new row has been laid out and
                        // view.getTop() gives its real position.
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollTo(0, view.getTop());
                            }
                        }, 1000);

                        // The state is frozen when the row is built; moving into or out of a grid
                        // changes it only at the next rebuild.
                        final String state = clockInState;
                        // The location line and the map both open AttendanceGridActivity for a
                        // clock-in (clockType 0); a RESULT_OK return under request 0 reloads the
                        // rows in onActivityResult.
                        inworkLocationTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, AttendanceGridActivity.class);
                                intent.putExtra("grids", (ArrayList<WorkArea>) mGridList);
                                intent.putExtra("state", state);
                                intent.putExtra("shiftId", mShift);
                                intent.putExtra("shiftTimeId", shift);
                                intent.putExtra("clockType", 0);
                                startActivityForResult(intent, 0);
                            }
                        });
                        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                Intent intent = new Intent(mContext, AttendanceGridActivity.class);
                                intent.putExtra("grids", (ArrayList<WorkArea>) mGridList);
                                intent.putExtra("state", state);
                                intent.putExtra("shiftId", mShift);
                                intent.putExtra("shiftTimeId", shift);
                                intent.putExtra("clockType", 0);
                                startActivityForResult(intent, 0);
                            }
                        });

                        // Re-locate moves the camera and the shared marker to the latest fix; it
                        // does not recompute the state captured above.
                        inworkLoactionAgainTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mMarker != null) {
                                    mMarker.remove();
                                    mMarker = null;
                                }
                                LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
                                MarkerOptions markerOption = new MarkerOptions();
                                markerOption.position(center);
                                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                        .decodeResource(AttendanceActivity.this.getResources(), R.drawable.attendance_current_location)));
                                mMarker = aMap.addMarker(markerOption);
                            }
                        });

                        final Date date1 = inwork;
                        inworkAttendanceTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The user is read again from preferences at click time, so the
                                // routing uses the stored login as it is now.
                                User user = SPUtils.getObject(mContext, "login_user", User.class);
                                ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
                                // Users with garbage-classify auth "1" and responsibility "6", and
                                // users with responsibility "2", scan a QR code first; the first
                                // test wins when both apply, and everyone else punches directly by
                                // grid.
                                if ("1".equals(user.getHaveGarbageClassifyAuth()) && responsibility != null && responsibility.contains("6")) {
                                    shiftTimeInfo = shift;
                                    isCameraCanUse();
                                    // Lateness against the scheduled start: now 08:12 with start
                                    // 08:00 stores 720000 ms.
                                    sDuration = now.getTime() - date1.getTime();// 与服务器的时间比较而得到的
                                    drvierState = state;
                                    Intent intent = new Intent(mContext, CaptureActivity.class);
                                    intent.setAction("com.google.zxing.client.android.SCAN");
                                    intent.putExtra("SCAN_FORMATS","QR_CODE");
                                    // Request 100 comes back to onActivityResult, which submits
                                    // using shiftTimeInfo and drvierState set just above.
                                    startActivityForResult(intent, 100);


                                } else if (responsibility != null && responsibility.contains("2")) {
                                    shiftTimeInfo = shift;
                                    isCameraCanUse();
                                    sDuration = now.getTime() - date1.getTime();// 与服务器的时间比较而得到的
                                    drvierState = state;
                                    Intent intent = new Intent(mContext, CaptureActivity.class);
                                    intent.setAction("com.google.zxing.client.android.SCAN");
                                    intent.putExtra("SCAN_FORMATS","QR_CODE");
                                    startActivityForResult(intent, 100);
                                } else {
                                    // Grid punches receive the same now-minus-start duration as an
                                    // argument instead of through sDuration.
                                    AttendanceActivity.this.attendance(shift.getEmployeeId(), mShift.getShiftId(), 0,
                                            state, shift.getTimeId(), grid, now.getTime() - date1.getTime(), date);
                                }
                            }
                        });

                    } else {
                        // Outside the live window the recorded-detail layout is shown; the missed
                        // tag appears only once the start has passed and no live panel opened
                        // earlier in this build, so before the start the detail stays empty.
                        inworkDetailLayout.setVisibility(View.VISIBLE);
                        inworkLayout.setVisibility(View.GONE);
                        if (now.getTime() > inwork.getTime()) {
                            if (!isShow) {
                                inworkStatusTV.setText("缺卡");
                                inworkStatusTV.setBackgroundResource(R.drawable.attendance_status_null_bg);
                                inworkDetailLocationTV.setVisibility(View.GONE);
                                inworkStatusTV.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else {
                // A clock-in exists: its time is shown with formatTime2 for across-day shifts and
                // formatTime3 otherwise.
                inworkDetailLayout.setVisibility(View.VISIBLE);
                inworkLayout.setVisibility(View.GONE);
                final String state = shift.getClockInState();
                if (acrossDay == 1) {
                    inworkDetailTimeTV.setText(String.format(mContext.getResources().getString(R.string.attendance_time), DateTimeUtil
                            .formatTime2(actualInWorkTime)));
                } else {
                    inworkDetailTimeTV.setText(String.format(mContext.getResources().getString(R.string.attendance_time), DateTimeUtil
                            .formatTime3(actualInWorkTime)));
                }
                if (!TextUtils.isEmpty(state)) {
                    // Outside states show the stored punch position's address, looked up
                    // asynchronously, plus any note; other states show the name of the object
                    // punched against.
                    if (state.equals("4") || state.equals("5")) {
                        inworkDetailLocationTV.setVisibility(View.VISIBLE);
                        initLocation(inworkDetailLocationTV, shift.getClockInLocation().getLat(), shift.getClockInLocation().getLng());
                        if (!TextUtils.isEmpty(shift.getClockInNote())) {
                            inworkNoteTV.setVisibility(View.VISIBLE);
                            inworkNoteTV.setText(shift.getClockInNote());
                        }
                    } else {
                        inworkDetailLocationTV.setVisibility(View.VISIBLE);
                        inworkDetailLocationTV.setText(shift.getClockInObjName());
                    }
                }
                initStatus(inworkStatusTV, inworkOutTV, state, true);
                // An outside clock-in ("4") with no clock-out may be redone while the clock-in
                // window is open; this window lacks the extra minute the live panel uses.
                if ("4".equals(state) && TextUtils.isEmpty(actualOffWorkTime)) {
                    if (now.getTime() < offwork.getTime() && now.getTime() + mShift.getClockInValidMinutes() * 60 * 1000 >= inwork.getTime()) {
                        if (!isSend) {
                            //在主线程里面处理消息并更新UI界面
                            mHandler.removeMessages(0);
                            //发送耗时10秒的操作
                            mHandler.sendEmptyMessageDelayed(0, 1000 * 10);
                        }
                        final String clockState;
                        ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
                        // The redo state is recomputed from the current fix with the same rules as
                        // the live panel.
                        if (responsibility != null && !responsibility.contains("2") && mGridList != null && mGridList.size() > 0) {
                            boolean isContains = false;
                            for (WorkArea grid : mGridList) {
                                LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
                                List<LatLng> list = new ArrayList<>();// 网格顶点
                                List<LocationVO> locations = grid.getWorkAreaLocation();
                                for (LocationVO vo : locations) {
                                    LatLng latLng = new LatLng(vo.getLat(), vo.getLng());
                                    list.add(latLng);
                                }

                                if (Utils.isInPolygon(current, list)) {
                                    isContains = true;
                                    currentGrid = grid;
                                    break;
                                }
                            }
                            if (isContains) {
                                if (now.getTime() - mShift.getAllowLateMinutes() * 60 * 1000 - 60 * 1000 > inwork.getTime()) {
                                    clockState = "2";
                                } else {
                                    clockState = "1";
                                }
                                // This is the only place the clock-in redo button is made visible,
                                // so it appears only when the fix lies inside one of the grids.
                                inworkAgainTV.setVisibility(View.VISIBLE);
                            } else {
                                if (now.getTime() - mShift.getAllowLateMinutes() * 60 * 1000 - 60 * 1000 <= inwork.getTime()) {
                                    clockState = "4";
                                } else {
                                    clockState = "5";
                                }
                            }
                        } else {
                            if (responsibility != null && responsibility.contains("2")) {
                                if (now.getTime() - mShift.getAllowLateMinutes() * 60 * 1000 - 60 * 1000 > inwork.getTime()) {
                                    clockState = "2";
                                } else {
                                    clockState = "1";
                                }
                            } else {
                                if (now.getTime() - mShift.getAllowLateMinutes() * 60 * 1000 - 60 * 1000 <= inwork.getTime()) {
                                    clockState = "4";
                                } else {
                                    clockState = "5";
                                }
                            }
                        }
                        final WorkArea grid = currentGrid;
                        final String state1 = clockState;
                        final Date date1 = inwork;
                        // A redo by a driver or facility user reuses the code and name recorded at
                        // the first clock-in instead of scanning again; if either is empty a toast
                        // is shown and nothing is sent.
                        inworkAgainTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
                                if ("1".equals(user.getHaveGarbageClassifyAuth()) && responsibility != null && responsibility.contains("6")) {
                                    String code = shift.getClockInObjCode();
                                    String name = shift.getClockInObjName();
                                    if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
                                        shiftTimeInfo = shift;
                                        sDuration = now.getTime() - date1.getTime();// 与服务器的时间比较而得到的
                                        drvierState = state1;
                                        facilityAttendance(shift.getEmployeeId(), mShift.getShiftId(), 0,
                                                state1, shift.getTimeId(), code, name, date);
                                    } else {
                                        NormeraAppState.getInstance().showToast("未绑定设施，更新打卡失败");
                                    }

                                } else if (responsibility != null && responsibility.contains("2")) {
                                    shiftTimeInfo = shift;
                                    sDuration = now.getTime() - date1.getTime();// 与服务器的时间比较而得到的
                                    drvierState = state1;
                                    String code = shift.getClockInObjCode();
                                    String carno = shift.getClockInObjName();
                                    if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(carno)) {
                                        driverAttendance(shift.getEmployeeId(), mShift.getShiftId(), 0,
                                                state1, shift.getTimeId(), code, carno, date);
                                    } else {
                                        NormeraAppState.getInstance().showToast("未绑定车辆，更新打卡失败");
                                    }

                                } else {
                                    AttendanceActivity.this.attendance(shift.getEmployeeId(), mShift.getShiftId(), 0,
                                            state1, shift.getTimeId(), grid, now.getTime() - date1.getTime(), date);
                                }
                            }
                        });

                    }
                }
            }

        } catch (ParseException e) {
        }

        try {
            // Clock-out half, parsed separately so a failure in the clock-in half does not hide
            // it.
            final Date inwork = dateFormat.parse(date + " " + stipulationInWorkTime);

            final Date offwork;
            if (acrossDay == 1) {
                Date yesterday = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                Date day = DateTimeUtil.addDateTime(yesterday, 24);
                String dayDate = new SimpleDateFormat("yyyy-MM-dd").format(day);
                offwork = dateFormat.parse(dayDate + " " + stipulationOffWorkTime);
            } else {
                offwork = dateFormat.parse(date + " " + stipulationOffWorkTime);
            }

            WorkArea currentGrid = null;
            String clockOffState ;
            // An empty actual time means no clock-out is recorded yet.
            if (TextUtils.isEmpty(actualOffWorkTime)) {
                // 请假
                if (shift.getIsAskForLeave() == 1) {
                    offworkStatusTV.setBackgroundResource(R.drawable.attendance_status_apply_bg);
                    offworkStatusTV.setText("请假");
                    offworkStatusTV.setVisibility(View.VISIBLE);
                } else {
                    // The live clock-out panel needs a recorded clock-in state and opens after the
                    // clock-in valid minutes before the start, until the clock-out valid minutes
                    // plus one minute after the end. Example: 08:00~17:00 with 30 and 60 minutes
                    // gives a window from just after 07:30 to 18:01.
                    if (now.getTime() <= offwork.getTime() + mShift.getClockOutValidMinutes() * 60 * 1000 + 60 * 1000
                            && now.getTime() > inwork.getTime() - mShift.getClockInValidMinutes() * 60 * 1000
                            && !TextUtils.isEmpty(shift.getClockInState()) && !isShow) {
                        offworkDetailLayout.setVisibility(View.GONE);
                        offworkLayout.setVisibility(View.VISIBLE);
                        offworkIV.setImageResource(R.drawable.base_round_success);
                        offworkMapView.onCreate(bundle);
                        mMapViews.add(offworkMapView);
                        final AMap aMap = offworkMapView.getMap();
                        LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.position(center);
                        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                .decodeResource(AttendanceActivity.this.getResources(), R.drawable.attendance_current_location)));
                        mMarker = aMap.addMarker(markerOption);
                        drawRegion(mGridList, aMap);
                        // If the clock-in half of this same row opened a panel, isShow was already
                        // true and this panel stayed shut.
                        isShow = true;
                        if (!isSend) {
                            //在主线程里面处理消息并更新UI界面
                            mHandler.removeMessages(0);
                            //发送耗时10秒的操作
                            mHandler.sendEmptyMessageDelayed(0, 1000 * 10);
                        }
                        ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
                        if (responsibility != null && !responsibility.contains("2") && mGridList != null && mGridList.size() > 0) {
                            boolean isContains = false;
                            for (WorkArea grid : mGridList) {
                                LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
                                List<LatLng> list = new ArrayList<>();// 网格顶点
                                List<LocationVO> locations = grid.getWorkAreaLocation();
                                for (LocationVO vo : locations) {
                                    LatLng latLng = new LatLng(vo.getLat(), vo.getLng());
                                    list.add(latLng);
                                }

                                if (Utils.isInPolygon(current, list)) {
                                    isContains = true;
                                    currentGrid = grid;
                                    break;
                                }
                            }
                            if (isContains) {
                                // 正常
                                if (now.getTime() + mShift.getAllowLeaveEarlyMinutes() * 60 * 1000 < offwork.getTime()) {
                                    offworkAttendanceTV.setBackgroundResource(R.drawable.attendance_later_bg);
                                    offworkAttendanceTV.setText("早退打卡");
                                    clockOffState = "2";
                                } else {
                                    offworkAttendanceTV.setBackgroundResource(R.drawable.attendance_inside_bg);
                                    offworkAttendanceTV.setText("正常打卡");
                                    clockOffState = "1";
                                }
                                offworkGridTV.setText(String.format(mContext.getResources().getString(R.string.attendance_grid_tips), currentGrid.getWorkAreaName()));
                            } else {
                                // 外勤
                                if (now.getTime() + mShift.getAllowLeaveEarlyMinutes() * 60 * 1000 < offwork.getTime()) {
                                    clockOffState = "5";
                                } else {
                                    clockOffState = "4";
                                }
                                offworkAttendanceTV.setBackgroundResource(R.drawable.attendance_outside_bg);
                                offworkAttendanceTV.setText("外勤打卡");
                                offworkGridTV.setText(R.string.attendance_grid_error);
                            }
                        } else {
                            if (responsibility != null && responsibility.contains("2")) {
                                offworkLocationTV.setVisibility(View.GONE);
                                offworkGridTV.setVisibility(View.GONE);
                                if (now.getTime() + mShift.getAllowLeaveEarlyMinutes() * 60 * 1000 < offwork.getTime()) {
                                    offworkAttendanceTV.setBackgroundResource(R.drawable.attendance_later_bg);
                                    offworkAttendanceTV.setText("早退打卡");
                                    clockOffState = "2";
                                } else {
                                    offworkAttendanceTV.setBackgroundResource(R.drawable.attendance_inside_bg);
                                    offworkAttendanceTV.setText("正常打卡");
                                    clockOffState = "1";
                                }
                            } else {
                                if (now.getTime() + mShift.getAllowLeaveEarlyMinutes() * 60 * 1000 < offwork.getTime()) {
                                    clockOffState = "5";
                                } else {
                                    clockOffState = "4";
                                }
                                offworkAttendanceTV.setBackgroundResource(R.drawable.attendance_outside_bg);
                                offworkAttendanceTV.setText("外勤打卡");
                                offworkGridTV.setText(R.string.attendance_grid_error);
                            }
                        }

                        final WorkArea grid = currentGrid;
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollTo(0, view.getTop());
                            }
                        }, 1000);

                        final String state = clockOffState;
                        // For a clock-out the duration is end minus now, the time still left
                        // before the scheduled end.
                        final Date date1 = offwork;

                        offworkAttendanceTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
                                // A facility clock-out needs the code and name recorded at
                                // clock-in; without them a toast is shown and nothing is sent.
                                if ("1".equals(user.getHaveGarbageClassifyAuth()) && responsibility != null && responsibility.contains("6")) {
                                    String code = shift.getClockInObjCode();
                                    String name = shift.getClockInObjName();
                                    if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
                                        sDuration = date1.getTime() - now.getTime();
                                        drvierState = state;
                                        facilityAttendance(shift.getEmployeeId(), mShift.getShiftId(), 1,
                                                state, shift.getTimeId(), code, name, date);
                                    } else {
                                        NormeraAppState.getInstance().showToast("督导员没有上班打卡，无法进行下班打卡操作");
                                    }

                                } else if (responsibility != null && responsibility.contains("2")) {
                                    // Drivers likewise clock out against the vehicle recorded at
                                    // clock-in, without scanning.
                                    sDuration = date1.getTime() - now.getTime();// 与服务器的时间比较而得到的
                                    drvierState = state;
                                    String code = shift.getClockInObjCode();
                                    String carno = shift.getClockInObjName();
                                    if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(carno)) {
                                        driverAttendance(shift.getEmployeeId(), mShift.getShiftId(), 1,
                                                state, shift.getTimeId(), code, carno, date);
                                    } else {
                                        NormeraAppState.getInstance().showToast(R.string.driver_attendance_error);
                                    }

                                } else {
                                    // Grid clock-outs receive end minus now directly as their
                                    // duration.
                                    AttendanceActivity.this.attendance(shift.getEmployeeId(), mShift.getShiftId(), 1,
                                            state, shift.getTimeId(), grid, date1.getTime() - now.getTime(), date);
                                }
                            }
                        });


                        offworkLoactionAgainTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mMarker != null) {
                                    mMarker.remove();
                                    mMarker = null;
                                }
                                LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
                                MarkerOptions markerOption = new MarkerOptions();
                                markerOption.position(center);
                                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                        .decodeResource(AttendanceActivity.this.getResources(), R.drawable.attendance_current_location)));
                                mMarker = aMap.addMarker(markerOption);
                            }
                        });

                        // The location line and the map open the grid screen for a clock-out
                        // (clockType 1).
                        offworkLocationTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, AttendanceGridActivity.class);
                                intent.putExtra("grids", (ArrayList<WorkArea>) mGridList);
                                intent.putExtra("state", state);
                                intent.putExtra("shiftId", mShift);
                                intent.putExtra("shiftTimeId", shift);
                                intent.putExtra("clockType", 1);
                                startActivityForResult(intent, 0);
                            }
                        });

                        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                Intent intent = new Intent(mContext, AttendanceGridActivity.class);
                                intent.putExtra("grids", (ArrayList<WorkArea>) mGridList);
                                intent.putExtra("state", state);
                                intent.putExtra("shiftId", mShift);
                                intent.putExtra("shiftTimeId", shift);
                                intent.putExtra("clockType", 1);
                                startActivityForResult(intent, 0);
                            }
                        });
                    } else {
                        // The missed tag appears once the end has passed with no clock-out and no
                        // live panel earlier in this build.
                        offworkDetailLayout.setVisibility(View.VISIBLE);
                        offworkLayout.setVisibility(View.GONE);
                        if (now.getTime() > offwork.getTime()) {
                            if (!isShow) {
                                offworkStatusTV.setText("缺卡");
                                offworkDetailLocationTV.setVisibility(View.GONE);
                                offworkStatusTV.setBackgroundResource(R.drawable.attendance_status_null_bg);
                                offworkStatusTV.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else {
                // A clock-out exists: its time, its location or object name, and its status tags
                // are shown.
                offworkDetailLayout.setVisibility(View.VISIBLE);
                offworkLayout.setVisibility(View.GONE);
                String state = shift.getClockOffState();
                if (acrossDay == 1) {
                    offworkDetailTimeTV.setText(String.format(mContext.getResources().getString(R.string.attendance_time), DateTimeUtil
                            .formatTime2(actualOffWorkTime)));
                } else {
                    offworkDetailTimeTV.setText(String.format(mContext.getResources().getString(R.string.attendance_time), DateTimeUtil
                            .formatTime3(actualOffWorkTime)));
                }

                if (!TextUtils.isEmpty(state)) {
                    if (state.equals("4") || state.equals("5")) {
                        offworkDetailLocationTV.setVisibility(View.VISIBLE);
                        initLocation(offworkDetailLocationTV, shift.getClockOffLocation().getLat(), shift.getClockOffLocation().getLng());
                        if (!TextUtils.isEmpty(shift.getClockOffNote())) {
                            offworkNoteTV.setVisibility(View.VISIBLE);
                            offworkNoteTV.setText(shift.getClockOffNote());
                        }
                    } else {
                        offworkDetailLocationTV.setVisibility(View.VISIBLE);
                        offworkDetailLocationTV.setText(shift.getClockOffObjName());
                    }
                }
                initStatus(offworkStatusTV, offworkOutTV, state, false);
                // After a recorded clock-out, the redo button is shown for every state while the
                // same window as the live panel is open.
                if (now.getTime() <= offwork.getTime() + mShift.getClockOutValidMinutes() * 60 * 1000 + 60 * 1000
                        && now.getTime() > inwork.getTime() - mShift.getClockInValidMinutes() * 60 * 1000
                        && !TextUtils.isEmpty(shift.getClockInState())) {
                    offworkAgainTV.setVisibility(View.VISIBLE);
                    if (!isSend) {
                        //在主线程里面处理消息并更新UI界面
                        mHandler.removeMessages(0);
                        //发送耗时10秒的操作
                        mHandler.sendEmptyMessageDelayed(0, 1000 * 10);
                    }
                    final String clockState;
                    ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
                    if (responsibility != null && !responsibility.contains("2") && mGridList != null && mGridList.size() > 0) {
                        boolean isContains = false;
                        for (WorkArea grid : mGridList) {
                            LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
                            List<LatLng> list = new ArrayList<>();// 网格顶点
                            List<LocationVO> locations = grid.getWorkAreaLocation();
                            for (LocationVO vo : locations) {
                                LatLng latLng = new LatLng(vo.getLat(), vo.getLng());
                                list.add(latLng);
                            }

                            if (Utils.isInPolygon(current, list)) {
                                isContains = true;
                                currentGrid = grid;
                                break;
                            }
                        }
                        if (isContains) {
                            if (now.getTime() + mShift.getAllowLeaveEarlyMinutes() * 60 * 1000 < offwork.getTime()) {
                                clockState = "2";
                            } else {
                                clockState = "1";
                            }
                        } else {
                            if (now.getTime() + mShift.getAllowLeaveEarlyMinutes() * 60 * 1000 < offwork.getTime()) {
                                clockState = "5";
                            } else {
                                clockState = "4";
                            }
                        }
                    } else {
                        if (responsibility != null && responsibility.contains("2")) {
                            if (now.getTime() + mShift.getAllowLeaveEarlyMinutes() * 60 * 1000 < offwork.getTime()) {
                                clockState = "2";
                            } else {
                                clockState = "1";
                            }
                        } else {
                            // The comparison is written the other way round but still gives "4" at
                            // or after the early-leave limit and "5" before it, matching the grid
                            // case above.
                            if (now.getTime() + mShift.getAllowLeaveEarlyMinutes() * 60 * 1000 >= offwork.getTime()) {
                                clockState = "4";
                            } else {
                                clockState = "5";
                            }
                        }
                    }
                    final WorkArea grid = currentGrid;
                    final String state1 = clockState;
                    final Date date1 = offwork;
                    // The redo click routes like the live clock-out button, with the state and
                    // grid frozen when the row was built.
                    offworkAgainTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
                            if ("1".equals(user.getHaveGarbageClassifyAuth()) && responsibility != null && responsibility.contains("6")) {
                                String code = shift.getClockInObjCode();
                                String name = shift.getClockInObjName();
                                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
                                    sDuration = date1.getTime() - now.getTime();
                                    drvierState = state1;
                                    facilityAttendance(shift.getEmployeeId(), mShift.getShiftId(), 1,
                                            state1, shift.getTimeId(), code, name, date);
                                } else {
                                    NormeraAppState.getInstance().showToast("督导员没有打上班下");
                                }

                            } else if (responsibility != null && responsibility.contains("2")) {
                                sDuration = date1.getTime() - now.getTime();// 与服务器的时间比较而得到的
                                drvierState = state1;
                                String code = shift.getClockInObjCode();
                                String carno = shift.getClockInObjName();
                                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(carno)) {
                                    driverAttendance(shift.getEmployeeId(), mShift.getShiftId(), 1,
                                            state1, shift.getTimeId(), code, carno, date);
                                } else {
                                    NormeraAppState.getInstance().showToast(R.string.driver_attendance_error);
                                }

                            } else {
                                AttendanceActivity.this.attendance(shift.getEmployeeId(), mShift.getShiftId(), 1,
                                        state1, shift.getTimeId(), grid, date1.getTime() - now.getTime(), date);
                            }
                        }
                    });
                }

            }
        } catch (ParseException e) {
        }

    }

    /**
     * Maps a state to tags: "1" normal; "2" late for clock-in or early for clock-out; "3" and
     * empty show missed; "4" sets only the outside tag; "5" sets both. Any other value hides both,
     * and "4" leaves the main tag as the layout had it.
     */
    private void initStatus(TextView textView, TextView outside, String state, boolean isInwork) {
        if (TextUtils.isEmpty(state)) {
            textView.setBackgroundResource(R.drawable.attendance_status_null_bg);
            textView.setText("缺卡");
            textView.setVisibility(View.VISIBLE);
        } else {
            if (state.equals("1")) {
                // 正常打卡
                textView.setBackgroundResource(R.drawable.attendance_status_normal_bg);
                textView.setText("正常");
                textView.setVisibility(View.VISIBLE);
            } else if (state.equals("2")) {
                textView.setBackgroundResource(R.drawable.attendance_status_error_bg);
                textView.setVisibility(View.VISIBLE);
                if (isInwork) {
                    textView.setText("迟到");
                } else {
                    textView.setText("早退");
                }
            } else if (state.equals("3")) {
                textView.setBackgroundResource(R.drawable.attendance_status_null_bg);
                textView.setText("缺卡");
                textView.setVisibility(View.VISIBLE);
            } else if (state.equals("4")) {
                outside.setBackgroundResource(R.drawable.attendance_status_outside_bg);
                outside.setText("外勤");
                outside.setVisibility(View.VISIBLE);
            } else if (state.equals("5")) {
                textView.setBackgroundResource(R.drawable.attendance_status_error_bg);
                textView.setVisibility(View.VISIBLE);
                if (isInwork) {
                    textView.setText("迟到");
                } else {
                    textView.setText("早退");
                }
                outside.setBackgroundResource(R.drawable.attendance_status_outside_bg);
                outside.setText("外勤");
                outside.setVisibility(View.VISIBLE);
            } else {
                outside.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        }

    }

    // 绘制区域
    private void drawRegion(List<WorkArea> gridList, AMap aMap) {
        // Adds one polygon per grid with at least one vertex, in the stored vertex order; grids
        // with a null or empty vertex list are skipped, and a null or empty grid list draws
        // nothing.
        if (gridList != null && gridList.size() > 0) {
            for (int i = 0; i < gridList.size(); i++) {
                WorkArea grid = gridList.get(i);
                List<LocationVO> locationList = grid.getWorkAreaLocation();
                if (locationList != null && locationList.size() > 0) {
                    LatLng[] points = new LatLng[locationList.size()];
                    for (int j = 0; j < locationList.size(); j++) {
                        LocationVO vo = locationList.get(j);
                        LatLng latLng = new LatLng(vo.getLat(), vo.getLng());
                        points[j] = latLng;
                    }
                    PolygonOptions options = new PolygonOptions();
                    options.add(points);
                    options.strokeWidth(4);
                    options.strokeColor(0xFF01A4F7);
                    options.fillColor(0x203B7BE5);
                    aMap.addPolygon(options);
                }
            }
        }

    }

    // 通过经纬度转换为地名
    private void initLocation(final TextView textView, double lat, double lng) {
        // Stored punch positions are GPS coordinates, so they pass through converter before a
        // reverse-geocode search within 500 metres. The text is set when the answer arrives; a
        // null result or address leaves it unchanged.
        LatLng latLng = new LatLng(lat, lng);
        converter.coord(latLng);
        latLng = converter.convert();
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        GeocodeSearch search = new GeocodeSearch(mContext);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int i) {
                RegeocodeAddress address = result == null ? null : result.getRegeocodeAddress();
                if (address != null) {
                    textView.setText(address.getFormatAddress());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });
        search.getFromLocationAsyn(query);
    }

    // 考勤打卡
    private void attendance(String employeeId, int shiftid, final int clockType, String clockState, int shiftTimeId,
                            final WorkArea grid, final long duration, final String workDate) {
        // Grid punch, request kind 2, carrying the grid id and name, both empty when grid is null.
        // After the device check, "1" is sent at once; "2" is sent at once for a clock-in but
        // confirmed through showLeaveDialog for a clock-out; "4" and "5" open showOutsideDialog;
        // any other state does nothing.
        LogUtils.i("devlog", "clock type:" + clockType + ";clock state:" + clockState + ";clock time:" + dateFormat.format(now));
        final String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
        final String id = SPUtils.getString(mContext, "userName", "");
        String string = SPUtils.getString(mContext, "attendance", "");
        if (!TextUtils.isEmpty(string) && string.contains(":")) {
            if (date.equals(string.split(":")[0]) && !id.equals(string.split(":")[1])) {
                NormeraAppState.getInstance().showToast("当前设备今日已经为" + string.split(":")[1] + "打卡，无法再为其他账号打卡！");
                return;
            }
        }
        String gridId = "", gridName = "";
        if (grid != null) {
            gridId = grid.getWorkAreaId();
            gridName = grid.getWorkAreaName();
        }
        // 正常打卡
        if (clockState.equals("1")) {
            // location is used without a null check here, unlike the 0,0 fallback in the driver
            // and facility paths.
            LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
            AttendanceRequest request = new AttendanceRequest(2, clockType, clockState, point.getLatitude(), point.getLongitude(),
                    shiftid, "" + gridId, gridName, shiftTimeId, "", employeeId, workDate,
                    new HttpOnNextListener<BaseResultEntity>() {
                        @Override
                        public void onNext(BaseResultEntity result) {
                            if (result != null) {
                                // 刷新列表
                                showSuccessDialog(grid.getWorkAreaName(), clockType);
                                mShiftLV.removeAllViews();
                                startRequest();
                                String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":" + SPUtils.getString(mContext, "userName", "");
                                SPUtils.put(mContext, "attendance", string);
                            }
                        }
                    }, this);
            httpManager.doHttpDeal(request);
        } else if (clockState.equals("2")) {
            // 早退或迟到
            if (clockType == 0) {
                LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
                // Like the other branches, this branch sends the workDate argument.
                AttendanceRequest request = new AttendanceRequest(2, clockType, clockState, point.getLatitude(), point.getLongitude(),
                        shiftid, "" + gridId, gridName, shiftTimeId, "", employeeId, workDate,
                        new HttpOnNextListener<BaseResultEntity>() {
                            @Override
                            public void onNext(BaseResultEntity result) {
                                if (result != null) {
                                    // 刷新列表
                                    showLaterDialog(grid.getWorkAreaName(), duration, true, clockType);
                                    mShiftLV.removeAllViews();
                                    startRequest();
                                    String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":" + SPUtils.getString(mContext, "userName", "");
                                    SPUtils.put(mContext, "attendance", string);

                                }
                            }
                        }, this);
                httpManager.doHttpDeal(request);
            } else {
                // Early clock-outs are sent only after the user confirms in showLeaveDialog.
                showLeaveDialog(employeeId, shiftid, grid, clockType, clockState, shiftTimeId, duration, workDate);
            }

        } else if (clockState.equals("4") || clockState.equals("5")) {
            // Outside punches, early, late or on time, always go through the note dialog first.
            showOutsideDialog(employeeId, shiftid, clockType, clockState, shiftTimeId, duration, workDate);
        }

    }

    // 正常打卡成功
    private void showSuccessDialog(String gridName, final int type) {
        // Success dialog that back and outside touches cannot close. Both buttons dismiss it and,
        // after a clock-in, open UploadLocationActivity.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_success, null);
        TextView userTV = view.findViewById(R.id.attendance_user);
        if (user != null) {
            userTV.setText(user.getUserInfo().getEmployeeName());
        }
        ImageView cancel = view.findViewById(R.id.attendance_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == 0) {
                    Intent intent = new Intent(mContext, UploadLocationActivity.class);
                    startActivity(intent);
                }
            }
        });

        TextView ok = view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == 0) {
                    Intent intent = new Intent(mContext, UploadLocationActivity.class);
                    startActivity(intent);
                }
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
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // A screenshot of the shown dialog is saved through NormeraAppState, so it must run after
        // show().
        NormeraAppState.getInstance().saveScreenImage(this, dialog);
        // A clock-out stops the floating location service; a clock-in starts it, which may first
        // send the user to the overlay-permission screen.
        if (type == 1) {
            stopLocationService();
        } else {
            startLocationSevice();
        }


    }

    // 早退
    private void showLeaveDialog(final String employeeId, final int shiftid, final WorkArea attendanceGrid,
                                 final int clockType, final String clockState, final int shiftTimeId, final long duration, final String date) {
        // Confirms an early clock-out by grid. Close and cancel only dismiss; ok dismisses and
        // sends request kind 2, and on success shows the leave variant of the result dialog and
        // reloads the rows.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_leave, null);
        ImageView cancel = view.findViewById(R.id.attendance_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button cancelBtn = view.findViewById(R.id.cansle_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
                AttendanceRequest request = new AttendanceRequest(2, clockType, clockState, point.getLatitude(), point.getLongitude(),
                        shiftid, "" + attendanceGrid.getWorkAreaId(), attendanceGrid.getWorkAreaName(),
                        shiftTimeId, "", employeeId, date,
                        new HttpOnNextListener<BaseResultEntity>() {
                            @Override
                            public void onNext(BaseResultEntity result) {
                                if (result != null) {
                                    showLaterDialog(attendanceGrid.getWorkAreaName(), duration, false, clockType);
                                    // 刷新列表
                                    mShiftLV.removeAllViews();
                                    startRequest();
                                    String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":" + SPUtils.getString(mContext, "userName", "");
                                    SPUtils.put(mContext, "attendance", string);
                                }
                            }
                        }, AttendanceActivity.this);
                httpManager.doHttpDeal(request);
            }
        });
        TextView time = view.findViewById(R.id.attendance_time);
        time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));
        TextView tips = view.findViewById(R.id.attendance_tips);
        // The tip shows the minutes left before the end, converted from milliseconds by
        // DateTimeUtil.parseMin.
        tips.setText(String.format(getResources().getString(R.string.dialog_leave_tips), DateTimeUtil
                .parseMin(duration)));
        TextView grid = view.findViewById(R.id.attendance_grid);
        // attendanceGrid is dereferenced here and in the ok handler, so this dialog needs a grid.
        grid.setText(attendanceGrid.getWorkAreaName());
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // A newer dialog replaces the stored one and its pending dismissal, so only the latest
        // confirmation closes itself after 30 seconds.
        currentDialog = dialog;
        mHandler.removeMessages(-1);
        // 30秒后自动关闭弹窗
        mHandler.sendEmptyMessageDelayed(-1, 1000 * 30);

    }


    // 司机早退
    private void showDriverLeaveDialog(final String employeeId, final int shiftid, final String car, final String code,
                                       final int clockType, final String clockState, final int shiftTimeId, final long duration, final String date) {
        // Driver version of the early clock-out confirmation: sends kind 1 with the vehicle code
        // and plate, and on success clears the local car table, reloads the rows and sends
        // checkGPS.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_leave, null);
        ImageView cancel = view.findViewById(R.id.attendance_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button cancelBtn = view.findViewById(R.id.cansle_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // location is used without a null check once the user confirms.
                LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
                AttendanceRequest request = new AttendanceRequest(1, clockType, clockState, point.getLatitude(), point.getLongitude(),
                        shiftid, code, car, shiftTimeId, "", employeeId, date,
                        new HttpOnNextListener<BaseResultEntity>() {
                            @Override
                            public void onNext(BaseResultEntity result) {
                                if (result != null) {
                                    showLaterDialog(car, duration, false, clockType);
                                    // 刷新列表
                                    CarDbUtil.getInstance().deleteAll();
                                    mShiftLV.removeAllViews();
                                    startRequest();
                                    checkGPS();
                                    String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":" + SPUtils.getString(mContext, "userName", "");
                                    SPUtils.put(mContext, "attendance", string);
                                }
                            }
                        }, AttendanceActivity.this);
                httpManager.doHttpDeal(request);
            }
        });
        TextView time = view.findViewById(R.id.attendance_time);
        time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));
        TextView tips = view.findViewById(R.id.attendance_tips);
        tips.setText(String.format(getResources().getString(R.string.dialog_leave_tips), DateTimeUtil
                .parseMin(duration)));
        TextView grid = view.findViewById(R.id.attendance_grid);
        grid.setText(car);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        currentDialog = dialog;
        mHandler.removeMessages(-1);
        // 30秒后自动关闭弹窗
        mHandler.sendEmptyMessageDelayed(-1, 1000 * 30);

    }

    // 督导员早退
    private void showFacilityLeaveDialog(final String employeeId, final int shiftid, final String name, final String code,
                                         final int clockType, final String clockState, final int shiftTimeId, final long duration, final String date) {
        // Facility version of the early clock-out confirmation: sends kind 3 with the facility
        // code and name, then reloads the rows and sends checkGPS on success.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_leave, null);
        ImageView cancel = view.findViewById(R.id.attendance_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button cancelBtn = view.findViewById(R.id.cansle_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
                AttendanceRequest request = new AttendanceRequest(3, clockType, clockState, point.getLatitude(), point.getLongitude(),
                        shiftid, code, name, shiftTimeId, "", employeeId, date,
                        new HttpOnNextListener<BaseResultEntity>() {
                            @Override
                            public void onNext(BaseResultEntity result) {
                                if (result != null) {
                                    showLaterDialog(name, duration, false, clockType);
                                    // 刷新列表
                                    mShiftLV.removeAllViews();
                                    startRequest();
                                    checkGPS();
                                    String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":" + SPUtils.getString(mContext, "userName", "");
                                    SPUtils.put(mContext, "attendance", string);
                                }
                            }
                        }, AttendanceActivity.this);
                httpManager.doHttpDeal(request);
            }
        });
        TextView time = view.findViewById(R.id.attendance_time);
        time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));
        TextView tips = view.findViewById(R.id.attendance_tips);
        tips.setText(String.format(getResources().getString(R.string.dialog_leave_tips), DateTimeUtil
                .parseMin(duration)));
        TextView grid = view.findViewById(R.id.attendance_grid);
        grid.setText(name);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        currentDialog = dialog;
        mHandler.removeMessages(-1);
        // 30秒后自动关闭弹窗
        mHandler.sendEmptyMessageDelayed(-1, 1000 * 30);

    }

    // 外勤
    private void showOutsideDialog(final String employeeId, final int shiftid, final int clockType, final String clockState, final int shiftTimeId,
                                   final long duration, final String date) {
        // Outside punch with a note. The tip shows late or early minutes only for state "5" with a
        // positive duration. Ok sends kind 2 with grid code "-1", an empty grid name and the
        // trimmed note, and on success shows the fix's address.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_outside, null);
        TextView tips = view.findViewById(R.id.attendance_tips);
        if (duration > 0 && clockState.equals("5")) {
            if (clockType == 0) {
                tips.setText(String.format(getResources().getString(R.string.dialog_later_tips), DateTimeUtil
                        .parseMin(duration)));
            } else {
                tips.setText(String.format(getResources().getString(R.string.dialog_leave_tips), DateTimeUtil
                        .parseMin(duration)));
            }

        }
        final EditText noteEdit = view.findViewById(R.id.attendance_note);
        ImageView cancel = view.findViewById(R.id.attendance_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button cancelBtn = view.findViewById(R.id.cansle_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
                String note = noteEdit.getText().toString().trim();
                AttendanceRequest request = new AttendanceRequest(2, clockType, clockState, point.getLatitude(), point.getLongitude(),
                        shiftid, "-1", "", shiftTimeId, note, employeeId, date,
                        new HttpOnNextListener<BaseResultEntity>() {
                            @Override
                            public void onNext(BaseResultEntity result) {
                                if (result != null) {
                                    // 刷新列表
                                    showOutsideSuccessDialog(location.getAddress(), clockType);
                                    mShiftLV.removeAllViews();
                                    startRequest();
                                    String string = new SimpleDateFormat("yyyy-MM-dd").format(now) + ":" + SPUtils.getString(mContext, "userName", "");
                                    SPUtils.put(mContext, "attendance", string);
                                }
                            }
                        }, AttendanceActivity.this);
                httpManager.doHttpDeal(request);
            }
        });
        TextView time = view.findViewById(R.id.attendance_time);
        time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));
        TextView grid = view.findViewById(R.id.attendance_location);
        // The address may still be empty if the reverse geocoding started in onLocationChanged has
        // not answered yet.
        grid.setText(location.getAddress());
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        currentDialog = dialog;
        mHandler.removeMessages(-1);
        // 30秒后自动关闭弹窗
        mHandler.sendEmptyMessageDelayed(-1, 1000 * 30);

    }

    // 迟到、早退
    private void showLaterDialog(String gridName, long duration, boolean isLater, final int type) {
        // Result dialog after a late or early punch; isLater picks the late tip, otherwise the
        // second leave tip, both in minutes from DateTimeUtil.parseMin. Buttons, screenshot and
        // service handling match showSuccessDialog.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_later, null);
        TextView userTV = view.findViewById(R.id.attendance_user);
        if (user != null) {
            userTV.setText(user.getUserInfo().getEmployeeName());
        }
        ImageView cancel = view.findViewById(R.id.attendance_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == 0) {
                    Intent intent = new Intent(mContext, UploadLocationActivity.class);
                    startActivity(intent);
                }
            }
        });

        TextView ok = view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == 0) {
                    Intent intent = new Intent(mContext, UploadLocationActivity.class);
                    startActivity(intent);
                }
            }
        });
        TextView time = view.findViewById(R.id.attendance_time);
        time.setText(DateTimeUtil.formatTime(dateFormat.format(now)));
        TextView grid = view.findViewById(R.id.attendance_grid);
        TextView tips = view.findViewById(R.id.attendance_tips);
        if (isLater) {
            tips.setText(String.format(getResources().getString(R.string.dialog_later_tips), DateTimeUtil
                    .parseMin(duration)));
        } else {
            tips.setText(String.format(getResources().getString(R.string.dialog_leave_tips2), DateTimeUtil
                    .parseMin(duration)));
        }

        grid.setText(gridName);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        NormeraAppState.getInstance().saveScreenImage(this, dialog);
        if (type == 1) {
            stopLocationService();
        } else {
            startLocationSevice();
        }

    }

    // 外勤成功
    private void showOutsideSuccessDialog(String gridName, final int type) {
        // Result dialog after an outside punch, showing the address passed in as gridName;
        // buttons, screenshot and service handling match showSuccessDialog.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attendance_error, null);
        TextView userTV = view.findViewById(R.id.attendance_user);
        if (user != null) {
            userTV.setText(user.getUserInfo().getEmployeeName());
        }
        ImageView cancel = view.findViewById(R.id.attendance_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == 0) {
                    Intent intent = new Intent(mContext, UploadLocationActivity.class);
                    startActivity(intent);
                }
            }
        });

        TextView ok = view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == 0) {
                    Intent intent = new Intent(mContext, UploadLocationActivity.class);
                    startActivity(intent);
                }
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
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        NormeraAppState.getInstance().saveScreenImage(this, dialog);
        if (type == 1) {
            stopLocationService();
        } else {
            startLocationSevice();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the statistics link are registered with this listener in
        // findView.
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.attendance_statistics:
                Intent intent = new Intent(mContext, AttendanceStatisticsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 marks a usable fix; other fixes are ignored and location keeps its last
        // value.
        if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
            // The first usable fix starts the data load, but only while no shifts are loaded and
            // no earlier fix exists; the test runs before location is assigned, so it fires once.
            if ((mShiftTimes == null || mShiftTimes.size() == 0) && location == null) {
                startRequest();
            }
            location = aMapLocation;
            // A fix without an address is completed by an asynchronous 500-metre reverse geocode
            // that writes address, province, city, district and street into the same AMapLocation
            // object, which the outside dialogs read later.
            if (TextUtils.isEmpty(location.getAddress())) {
                GeocodeSearch search = new GeocodeSearch(mContext);
                //通过经纬度获取地址
                LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
                search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int i) {
                        RegeocodeAddress address = result == null ? null : result.getRegeocodeAddress();
                        if (address != null) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the grid screen; a RESULT_OK return reloads the rows, any other result
        // leaves them.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // 刷新列表
            mShiftLV.removeAllViews();
            startRequest();
        } else if (requestCode == 100 && data != null) {
            // Scan results are JSON: text containing "vehicleCode" becomes a QRCode, text
            // containing "facilityCode" a FacilityQRCode. The two tests are independent, so text
            // with both keys runs both checks.
            String text = data.getStringExtra("qr_scan_result");
            Log.i("devlog", "scan code result:" + text);
            ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
            if (!TextUtils.isEmpty(text) && text.contains("vehicleCode")) {
                if (responsibility != null && responsibility.contains("2")) {
                    Gson gson = new Gson();
                    QRCode qrCode = gson.fromJson(text, QRCode.class);
                    String code = qrCode.getVehicleCode();
                    // The clock type is fixed at 0 because scans are started only from clock-in
                    // buttons.
                    driverAttendance(shiftTimeInfo.getEmployeeId(), shiftTimeInfo.getShiftId(), 0,
                            drvierState, shiftTimeInfo.getTimeId(), code, qrCode.getLicensePlateNo(), shiftTimeInfo.getDate());
                } else {
                    NormeraAppState.getInstance().showToast("您没有司机职能，无法进行打卡操作");
                }
            }
            if (!TextUtils.isEmpty(text) && text.contains("facilityCode")) {
                if (responsibility != null && responsibility.contains("6")) {
                    Gson gson = new Gson();
                    FacilityQRCode qrCode = gson.fromJson(text, FacilityQRCode.class);
                    String code = qrCode.getFacilityCode();
                    String name = qrCode.getFacilityName();
                    facilityAttendance(shiftTimeInfo.getEmployeeId(), shiftTimeInfo.getShiftId(), 0,
                            drvierState, shiftTimeInfo.getTimeId(), code, name, shiftTimeInfo.getDate());
                } else {
                    NormeraAppState.getInstance().showToast("您没有督导职能，无法进行打卡操作");
                }
            }

        }

        // Request 1 returns from the overlay settings screen; startLocationSevice checks the
        // permission again and reopens the settings if it is still missing.
        if (requestCode == 1) {
            startLocationSevice();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once instead of waiting for the reload to finish.
        mSwipeToLoadLayout.setRefreshing(false);
        // 刷新列表
        mShiftLV.removeAllViews();
        startRequest();
    }


    /**
     * 开启悬浮窗服务前,先判断权限
     */
    private void startLocationSevice() {
        // From API 23 the floating service needs overlay permission; without it a toast is shown,
        // the settings screen is opened under request 1, and the service waits for that return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(mContext)) {
                NormeraAppState.getInstance().showToast("请赋予应用悬浮窗权限");
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1);
            } else {
                startService(new Intent(mContext, FloatLocationService.class));
            }
        } else {
            startService(new Intent(mContext, FloatLocationService.class));
        }
    }


    /**
     * 停止定位服务
     */
    private void stopLocationService() {
        // The floating service is stopped in every case; UploadLocationService2 starts only when
        // Constants.isUploadLocation is set and the user has a project code, as a foreground
        // service above API 26.
        stopService(new Intent(mContext, FloatLocationService.class));
        if (Constants.isUploadLocation) {
            Intent intent = new Intent(mContext, UploadLocationService2.class);
            if (user != null && !TextUtils.isEmpty(user.getUserInfo().getProjectCode())) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        }
    }

}
