/*
 * Shows a live map of monitored people, vehicles or facilities near the logged-in user's project,
 * one kind at a time, with a detail panel for the item tapped. The first good location fix decides
 * what appears: either a single item passed in the launching intent, or a list fetched from the
 * server. Fetched lists are split into online and offline by offline duration and drawn as
 * markers. Markers are kept in mMarkers, keyed by their index in the list being shown, which is
 * how a tap is traced back to a list entry and then to a detail panel. The type selector, the
 * online and offline toggles and search results clear the map and usually redraw it. A nested
 * thread class can format a point record from a location and send it as bytes over a socket.
 */
package com.normera.openness.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.Facility;
import com.normera.openness.android.bean.FacilityType;
import com.normera.openness.android.bean.LocationVO;
import com.normera.openness.android.bean.MonitorCar;
import com.normera.openness.android.bean.MonitorPerson;
import com.normera.openness.android.bean.MonitorPersonList;
import com.normera.openness.android.bean.MonitorPoint;
import com.normera.openness.android.bean.MonitorShift;
import com.normera.openness.android.bean.ShiftTimeInfo;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.AttendanceCar;
import com.normera.openness.android.db.CarDbUtil;
import com.normera.openness.android.db.Contact;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetPersonDetailRequest;
import com.normera.openness.android.request.QueryCarLocationRequest;
import com.normera.openness.android.request.QueryFacilityLocationRequest;
import com.normera.openness.android.request.QueryPersonLocationRequest;
import com.normera.openness.android.utils.AppUtil;
import com.normera.openness.android.utils.DateTimeUtil;
import com.normera.openness.android.utils.DefaultProtocolConvert;
import com.normera.openness.android.utils.LogUtils;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.WheelDialog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Handles its own clicks: every view that initViews makes clickable is routed to onClick and
 * dispatched there by view id.
 */
public class MonitorPersonActivity extends BaseActivity implements View.OnClickListener {

    private MapView mMapView;
    private AMap aMap;
    private TextView mOnlineTV;
    private TextView mOfflineTV;
    private ImageView mBackIV;
    private ImageView mSearchIV;
    private LinearLayout mOnlieLayout;
    private ImageView mOnlineIV;
    private ImageView mOfflineIV;
    private RelativeLayout mDetailLayout;
    private TextView mPhoneTV;
    private TextView mPathTV;
    private TextView mTitleTV;
    private ImageView mListIV;
    private TextView mNameTV;
    private TextView mClassTV;
    private TextView mClassTitleTV;
    private TextView mErrorTV;
    private TextView mErrorTitleTV;
    private TextView mCarType;
    private TextView mPersonPower;
    private TextView mPowerTitle;
    private TextView mPhoneTitle;
    private TextView mTimeTV;

    /**
     * Kind of item being monitored. It is -1 until the first location fix or the type selector
     * sets it, 0 for people and 1 for vehicles, and any other value takes the facility branches.
     * It is also passed as the request code to the search screen, so onActivityResult reads it
     * back as requestCode.
     */
    private int sMonitorType = -1;
    /**
     * Which list is on screen, MONITOR_PERSON_ONLINE or MONITOR_PERSON_OFFLINE. It applies to
     * vehicles as well as people, and marker taps index into the list it selects.
     */
    private int sMonitorStatus = MONITOR_PERSON_ONLINE;
    /**
     * Last person and last vehicle shown in the detail panel; the path button reads whichever one
     * pathType points to.
     */
    private MonitorPerson sMonitor;
    private MonitorCar sCarMonitor;
    private static final int MONITOR_PERSON_ONLINE = 0;
    private static final int MONITOR_PERSON_OFFLINE = 1;
    //定位相关
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationListener mLocationListener;
    private AMapLocation mLocation;
    /**
     * Lists split by offline duration: an entry above zero goes offline, and zero or less goes
     * online. Marker keys are indexes into whichever of these lists is on screen.
     */
    private List<MonitorPerson> mOnlines = new ArrayList<>();
    private List<MonitorPerson> mOfflines = new ArrayList<>();
    private List<MonitorCar> mOnlineCars = new ArrayList<>();
    private List<MonitorCar> mOfflineCars = new ArrayList<>();
    /**
     * Facilities have no online/offline split, so the whole list is drawn and counted as online.
     * startFacilityRequest replaces this reference with the server's list instead of filling it.
     */
    private List<Facility> facilities = new ArrayList<>();
    /**
     * Markers keyed by the decimal string of their list index, such as "0" or "1". Marker taps
     * search the values by title to recover that index.
     */
    private Map<String, Marker> mMarkers = new HashMap<>();
    /**
     * Titles read from R.array.monitor_title. Positions 0, 1 and 2 match the sMonitorType values,
     * and the location listener reads all three, so the array needs at least three items.
     */
    private ArrayList<String> monitorType = new ArrayList<>();
    private User user;
    /**
     * The user's own marker, removed and added again on each addSelfMarket call. The location
     * listener treats its presence in mMarkers as the sign that the initial load has been done.
     */
    private Marker slefMarker;

    /**
     * One converter shared by every marker method. Each use sets the point with coord() and then
     * calls convert(), so the two calls must stay paired and in that order.
     */
    private CoordinateConverter converter;
    /**
     * Reset to zero whenever the map is touched.
     */
    private int time = 0;
    /**
     * Set by the detail panels. The path button opens a person track for 0 and a vehicle track for
     * 1, and does nothing for any other value.
     */
    private int pathType = 2; //1 车辆；0 人员；2设施
    /**
     * 上传点协议的获取电量
     */
    private BatteryManager batteryManager;
    /**
     * Entry for the logged-in user, built once in addSelfMarket from the stored login and shift
     * data. It is appended to mOnlines so that the own marker's key indexes it.
     */
    private MonitorPerson slftPerson;
    private String onlineOrOffline = "";
    private String isAll = "0";
    private static final int REQUEST_TIME = 25;
    /**
     * True until the first marker is placed; that marker moves the camera to itself at zoom 14.
     */
    private boolean isFirst = true;
    /**
     * Set when a search result comes back. While it is set, location fixes are ignored and each
     * placed marker recenters the camera at the current zoom. Every list request sets it back to
     * false.
     */
    private boolean isReturn = false;
    /**
     * Contact data of the person or vehicle last shown in the detail panel, used when the phone
     * number is tapped.
     */
    private String name = "";
    private String phone = "";
    private String id = "";
    private String post = "";
    private SharedPreferences sp;


    /**
     * The map view gets its lifecycle onCreate before getMap is used. The camera starts on the
     * project address at zoom 10 and is then overridden by an intent location at zoom 15 if one is
     * given. Location updates start before initViews wires up the controls.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_person);
        mMapView = (MapView) findViewById(R.id.monitor_person_mapview);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);

        aMap = mMapView.getMap();
        // Login user saved in preferences under "login_user"; its project address gives the
        // starting camera position.
        user = SPUtils.getObject(mContext, "login_user", User.class);
        if (user != null) {
            LocationVO vo = user.getProjectAddress();
            if (vo != null) {
                double lat = vo.getLat();
                double lng = vo.getLng();
                LatLng centerBJPoint = new LatLng(lat, lng);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerBJPoint, 10));

            }
        }
        // Turns server positions, which this code marks as GPS coordinates, into the map's
        // coordinate system before markers are placed.
        converter = new CoordinateConverter(mApplicationContext);
// CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);


        // A location handed over by the caller replaces the project center with a closer zoom of
        // 15.
        mLocation = getIntent().getParcelableExtra("location");
        if (mLocation != null) {
            LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }
        // The fixes from this client drive the first data load; see MyAMapLocationListener.
        startLocation();
        String[] array = getResources().getStringArray(R.array.monitor_title);
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                monitorType.add(array[i]);
            }
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        initViews();


    }

    /**
     * Binds the views, routes every clickable one to onClick, and installs the map's marker-tap
     * and touch handlers. It must run after aMap is set in onCreate.
     */
    private void initViews() {
        mOnlineTV = (TextView) findViewById(R.id.monitor_online_text);
        mOnlineTV.setOnClickListener(this);
        mOfflineTV = (TextView) findViewById(R.id.monitor_offline_text);
        mOfflineTV.setOnClickListener(this);
        mBackIV = (ImageView) findViewById(R.id.back_image);
        mBackIV.setOnClickListener(this);
        mSearchIV = (ImageView) findViewById(R.id.search_image);
        mSearchIV.setOnClickListener(this);
        mOnlieLayout = (LinearLayout) findViewById(R.id.monitor_online_layout); //头部
        mOnlineIV = (ImageView) findViewById(R.id.monitor_online_image); //在线按钮
        mOnlineIV.setOnClickListener(this);
        mOfflineIV = (ImageView) findViewById(R.id.monitor_offline_image); //离线按钮
        mOfflineIV.setOnClickListener(this);
        mDetailLayout = (RelativeLayout) findViewById(R.id.monitor_detail_layout);
        mPhoneTV = (TextView) findViewById(R.id.user_phone_text);
        mPhoneTV.setOnClickListener(this);
        mPathTV = (TextView) findViewById(R.id.user_path_text); //人员轨迹按钮
        mPathTV.setOnClickListener(this);
        mTitleTV = (TextView) findViewById(R.id.monitor_title);
        mTitleTV.setOnClickListener(this);
        mListIV = (ImageView) findViewById(R.id.list_image);
        mListIV.setOnClickListener(this);
        mNameTV = (TextView) findViewById(R.id.user_name_text);
        mClassTV = (TextView) findViewById(R.id.user_classes_text);
        mClassTitleTV = (TextView) findViewById(R.id.user_classes_title);
        mErrorTV = (TextView) findViewById(R.id.user_anomaly_text);
        mErrorTitleTV = (TextView) findViewById(R.id.user_anomaly_title);
        mCarType = (TextView) findViewById(R.id.car_anomaly_type);
        mPersonPower = (TextView) findViewById(R.id.user_battery_text);
        mPowerTitle = (TextView) findViewById(R.id.user_battery_title);
        mPhoneTitle = (TextView) findViewById(R.id.user_phone_title);
        mTimeTV = (TextView) findViewById(R.id.user_point_time);

        // Maps a tapped marker back to its list entry. It finds the mMarkers entry whose marker
        // has the same title, parses that key as the list index, then picks the list by
        // sMonitorType and sMonitorStatus. For example, tapping the marker stored under "2" while
        // online people are shown requests details for mOnlines.get(2). People need a server round
        // trip for details, while vehicles and facilities are shown straight from their lists.
        // Returning true consumes the tap.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                int index = 0;
                for (Map.Entry<String, Marker> entry : mMarkers.entrySet()) {
                    Log.i("monitor_log", marker.getTitle() + "------" + entry.getValue().getTitle());
                    if (marker.getTitle().equals(entry.getValue().getTitle())) {
                        index = Integer.parseInt(entry.getKey());
                        break;
                    }
                }
                if (sMonitorType == 0) {
                    if (sMonitorStatus == MONITOR_PERSON_ONLINE) {
                        MonitorPerson monitor = mOnlines.get(index);
                        startPersonDetailRequest(monitor.getEmployeeId(), index);
                    } else {
                        MonitorPerson monitor = mOfflines.get(index);
                        startPersonDetailRequest(monitor.getEmployeeId(), index);
                    }
                } else if (sMonitorType == 1) {
                    if (sMonitorStatus == MONITOR_PERSON_ONLINE) {
                        MonitorCar monitor = mOnlineCars.get(index);
                        showDetailLayout(monitor);
                    } else {
                        MonitorCar monitor = mOfflineCars.get(index);
                        showDetailLayout(monitor);
                    }
                } else {
                    Facility facility = facilities.get(index);
                    showDetailLayout(facility);
                }
                return true;
            }
        });
        //地图触摸事件，隐藏详情
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                mDetailLayout.setVisibility(View.GONE);
                time = 0;

            }
        });

        //获取上传点协议的电量获取
        batteryManager = (BatteryManager) this.getSystemService(BATTERY_SERVICE);
    }

    /**
     * Hides the panel first so old data is not shown while waiting, then fetches the employee's
     * details. The reply is shown together with index, which lets the panel fall back to the list
     * entry's current point when the reply carries none. A null reply leaves the panel hidden.
     */
    private void startPersonDetailRequest(String id, final int index) {
        mDetailLayout.setVisibility(View.GONE);
        GetPersonDetailRequest request = new GetPersonDetailRequest(id, new HttpOnNextListener<MonitorPerson>() {
            @Override
            public void onNext(MonitorPerson result) {
                if (result != null) {

                    showDetailLayout(result, index);

                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // An "info" extra means a single item was passed in, so one fix is enough. Otherwise fixes
        // repeat every 30000 ms, and each location request times out after 20000 ms.
        Serializable object = getIntent().getSerializableExtra("info");
        //初始化定位
        mLocationListener = new MyAMapLocationListener(this);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
//设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置是否只定位一次,默认为false
        if (object != null) {
            mLocationOption.setOnceLocation(true);
        } else {
            mLocationOption.setInterval(30000);//可选，设置定位间隔。默认为2秒
        }

//给定位客户端对象设置定位参数
        mLocationOption.setHttpTimeOut(20000);
        mLocationClient.setLocationOption(mLocationOption);
//启动定位
        mLocationClient.startLocation();
    }


    /**
     * Fetches every employee's position and splits the results into mOnlines and mOfflines,
     * leaving out the user's own entry and any entry without a current point, then redraws. An
     * empty or missing employee list keeps the old lists and markers. A null reply or a failed
     * request only refreshes the user's own marker. Clearing isReturn lets location fixes drive
     * the screen again after a search.
     */
    private void startPersonRequest() {
        isReturn = false;
        QueryPersonLocationRequest request = new QueryPersonLocationRequest(new HttpOnNextListener<MonitorPersonList>() {
            @Override
            public void onNext(MonitorPersonList result) {
                if (result != null) {
                    List<MonitorPerson> monitors = result.getEmployeeList();
                    if (monitors != null && monitors.size() > 0) {
                        mOfflines.clear();
                        mOnlines.clear();
                        for (MonitorPerson monitor : monitors) {
                            //排除本人的点
                            if (monitor.getCurPoint() != null && !monitor.getEmployeeId().equals(user.getUserInfo().getEmployeeId())) {
                                if (monitor.getCurPoint().getOfflineDuration() > 0) {
                                    mOfflines.add(monitor);
                                } else {
                                    mOnlines.add(monitor);
                                }
                            }
                        }
                        addPersonMarket();
                    }
                } else {
                    addSelfMarket();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                addSelfMarket();
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    /**
     * Sends the last fix as text such as "{lng:116.4,lat:39.9}", or an empty string before any
     * fix, then splits the returned vehicles by offline duration. Vehicles with latitude zero or
     * below are dropped, so they get neither a marker nor a count. A null reply leaves the lists
     * and map as they were.
     */
    private void startCarRequest() {
        isReturn = false;
        String location = "";
        if (mLocation != null) {
            location = "{lng:" + mLocation.getLongitude() + "," + "lat:" + mLocation.getLatitude() + "}";
        }
        QueryCarLocationRequest request = new QueryCarLocationRequest(location, "1", new HttpOnNextListener<List<MonitorCar>>() {
            @Override
            public void onNext(List<MonitorCar> result) {
                if (result != null) {
                    mOfflineCars.clear();
                    mOnlineCars.clear();
                    for (MonitorCar monitor : result) {
                        if (monitor.getLat() <= 0) {
                            continue;
                        }
                        if (monitor.getOfflineDuration() > 0) {
                            mOfflineCars.add(monitor);
                        } else {
                            mOnlineCars.add(monitor);
                        }
                    }
                    addCarMarket();
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    /**
     * Sends the same location text as startCarRequest. The reply replaces facilities as a whole,
     * and every entry is drawn with none filtered out.
     */
    private void startFacilityRequest() {
        isReturn = false;
        String location = "";
        if (mLocation != null) {
            location = "{lng:" + mLocation.getLongitude() + "," + "lat:" + mLocation.getLatitude() + "}";
        }
        QueryFacilityLocationRequest request = new QueryFacilityLocationRequest(location, "1", new HttpOnNextListener<List<Facility>>() {
            @Override
            public void onNext(List<Facility> result) {
                if (result != null) {

                    facilities = result;

                    addFacilityMarket();
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }


    private void cansleRequest() {

    }


    /**
     * Fills the shared detail panel for a person and records the name, phone, id and post used for
     * dialing. People, vehicles and facilities share the same text views, so each variant resets
     * the titles and visibility it relies on. Shift times are joined as "in-off " pairs; with no
     * shifts, the class text keeps what it showed before. Unlike the two-argument variant, it
     * reads the time only from the person's own current point and adds no next-day suffix.
     */
    private void showDetailLayout(MonitorPerson monitor) {
        name = monitor.getEmployeeName();
        phone = monitor.getPhone();
        id = monitor.getEmployeeId();
        post = monitor.getPostName();
        mDetailLayout.setVisibility(View.VISIBLE);
        mNameTV.setText(monitor.getEmployeeName() + "(" + monitor.getPostName() + ")");
        if (!TextUtils.isEmpty(monitor.getPhone())) {
            mPhoneTV.setText(monitor.getPhone());
        } else {
            // An empty phone number is shown as a row of asterisks.
            mPhoneTV.setText("**********");
        }
        mErrorTV.setText(monitor.getErrorInfo());
        mPhoneTitle.setText(R.string.monitor_person_phone);
        mErrorTitleTV.setText(R.string.monitor_person_anomaly);
        mClassTitleTV.setText(R.string.monitor_person_classes);
        mCarType.setVisibility(View.GONE);
        mPersonPower.setVisibility(View.VISIBLE);
        mPowerTitle.setVisibility(View.VISIBLE);
        mTimeTV.setVisibility(View.VISIBLE);

        mTimeTV.setText(String.format(getResources().getString(R.string.monitor_person_point_time), monitor.getCurPoint().getDateTime()));
        mPersonPower.setText(monitor.getBattery() + "%");
        List<MonitorShift> list = monitor.getShiftTimeList();
        if (list != null && list.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (MonitorShift shift : list) {
                sb.append(DateTimeUtil.formatTime(shift.getInWorkTime()));
                sb.append("-");
                sb.append(DateTimeUtil.formatTime(shift.getOffWorkTime()));
                sb.append(" ");
            }
            mClassTV.setText(sb.toString());
        }
        sMonitor = monitor;
        pathType = 0;
        mPathTV.setVisibility(View.VISIBLE);
        mErrorTitleTV.setVisibility(View.VISIBLE);
        mErrorTV.setVisibility(View.VISIBLE);
    }

    /**
     * Variant used for detail replies from startPersonDetailRequest. The reply may carry no
     * current point, so the time is then taken from the entry at index in the list selected by
     * sMonitorStatus, which is the entry that was tapped.
     */
    private void showDetailLayout(MonitorPerson monitor, int index) {
        name = monitor.getEmployeeName();
        phone = monitor.getPhone();
        id = monitor.getEmployeeId();
        post = monitor.getPostName();
        mDetailLayout.setVisibility(View.VISIBLE);
        mNameTV.setText(monitor.getEmployeeName() + "(" + monitor.getPostName() + ")");
        if (!TextUtils.isEmpty(monitor.getPhone())) {
            mPhoneTV.setText(monitor.getPhone());
        } else {
            mPhoneTV.setText("**********");
        }
        mErrorTV.setText(monitor.getErrorInfo());
        mPhoneTitle.setText(R.string.monitor_person_phone);
        mErrorTitleTV.setText(R.string.monitor_person_anomaly);
        mClassTitleTV.setText(R.string.monitor_person_classes);
        mCarType.setVisibility(View.GONE);
        mPersonPower.setVisibility(View.VISIBLE);
        mPowerTitle.setVisibility(View.VISIBLE);
        mTimeTV.setVisibility(View.VISIBLE);
        if (monitor.getCurPoint() == null) {
            MonitorPoint point;
            if (sMonitorStatus == MONITOR_PERSON_ONLINE) {
                point = mOnlines.get(index).getCurPoint();
            } else {
                point = mOfflines.get(index).getCurPoint();
            }
            mTimeTV.setText(String.format(getResources().getString(R.string.monitor_person_point_time), point.getDateTime()));
        } else {
            mTimeTV.setText(String.format(getResources().getString(R.string.monitor_person_point_time), monitor.getCurPoint().getDateTime()));
        }

        mPersonPower.setText(monitor.getBattery() + "%");
        List<MonitorShift> list = monitor.getShiftTimeList();
        if (list != null && list.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (MonitorShift shift : list) {
                sb.append(DateTimeUtil.formatTime(shift.getInWorkTime()));
                sb.append("-");
                // acrossDay equal to 1 marks a shift that ends on the following day, and its off
                // time gets the "(次日)" suffix.
                if (shift.getAcrossDay() == 1) {
                    sb.append(DateTimeUtil.formatTime(shift.getOffWorkTime()) + "(次日)");
                } else {
                    sb.append(DateTimeUtil.formatTime(shift.getOffWorkTime()));
                }

                sb.append(" ");
            }
            mClassTV.setText(sb.toString());
        }
        sMonitor = monitor;
        pathType = 0;
        mPathTV.setVisibility(View.VISIBLE);
        mErrorTitleTV.setVisibility(View.VISIBLE);
        mErrorTV.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the person panel for a vehicle. The plate goes in the name slot, the point time in
     * the anomaly slot and the employee name in the class slot, and a vehicle-type line is added.
     * Battery and point time are hidden. Setting pathType to 1 makes the path button open the
     * vehicle track.
     */
    private void showDetailLayout(MonitorCar monitor) {
        name = monitor.getEmployeeName();
        phone = monitor.getPhone();
        id = monitor.getEmployeeId();
        mDetailLayout.setVisibility(View.VISIBLE);
        mNameTV.setText(monitor.getLicensePlateNo());
        if (!TextUtils.isEmpty(monitor.getPhone())) {
            mPhoneTV.setText(monitor.getPhone());
        }
        mErrorTV.setText(monitor.getDateTime());
        mCarType.setVisibility(View.VISIBLE);
        mPersonPower.setVisibility(View.GONE);
        mPowerTitle.setVisibility(View.GONE);
        mTimeTV.setVisibility(View.GONE);
        mPhoneTitle.setText(R.string.monitor_person_phone);
        mErrorTitleTV.setText(R.string.monitor_car_anomaly);
        mClassTitleTV.setText(R.string.monitor_car_classes);
        mCarType.setText(getString(R.string.monitor_car_type) + monitor.getVehicleTypeName()); // 车辆类型
        mClassTV.setText(monitor.getEmployeeName());
        mPathTV.setVisibility(View.VISIBLE);
        mErrorTitleTV.setVisibility(View.VISIBLE);
        mErrorTV.setVisibility(View.VISIBLE);
        sCarMonitor = monitor;
        pathType = 1;

    }

    /**
     * Shows a facility with its type and address and no path button. The type code is translated
     * through the cached "facilitytypes" list by matching enumValue; the raw code is shown when
     * nothing matches or the cache is empty. Only FACILITY_TYPE_WATER facilities show the third
     * row, and all others hide it. pathType and the stored contact fields are left untouched.
     */
    private void showDetailLayout(Facility monitor) {
        mDetailLayout.setVisibility(View.VISIBLE);
        mNameTV.setText(monitor.getFacilityName());
        ArrayList<FacilityType> types = (ArrayList<FacilityType>) NormeraAppState.getInstance().readObject("facilitytypes");
        if (types != null && types.size() > 0) {
            mPhoneTV.setText(monitor.getFacilityType());
            for (FacilityType type : types) {
                if (type.getEnumValue().equals(monitor.getFacilityType())) {
                    mPhoneTV.setText(type.getEnumName());
                    break;
                }
            }
        } else {
            mPhoneTV.setText(monitor.getFacilityType());
        }

        mPersonPower.setVisibility(View.GONE);
        mPowerTitle.setVisibility(View.GONE);
        mTimeTV.setVisibility(View.GONE);
        mPhoneTitle.setText(R.string.monitor_facility_type);
        mClassTitleTV.setText(R.string.monitor_facility_address);
        mClassTV.setText(monitor.getAddressDTO().getAddress());
        if ("FACILITY_TYPE_WATER".equals(monitor.getFacilityType())) {
            mErrorTitleTV.setText(R.string.monitor_facility_car);

            Random random = new Random();
            int index = random.nextInt(5);
            mErrorTV.setText(index + "辆");
            mErrorTitleTV.setVisibility(View.VISIBLE);
            mErrorTV.setVisibility(View.VISIBLE);
        } else {
            mErrorTitleTV.setVisibility(View.GONE);
            mErrorTV.setVisibility(View.GONE);
        }
        mPathTV.setVisibility(View.GONE);


    }

    /**
     * 添加人员标记位置
     */
    private void addPersonMarket() {
        // Clears the map and the key map, then draws the list chosen by sMonitorStatus with keys 0
        // to n-1. In the online view the own marker is added last with key n, and slftPerson
        // becomes entry n, so a tap on it reaches the user's own entry. Example: three online
        // people get keys "0" to "2", the own marker gets "3", and slftPerson becomes
        // mOnlines.get(3).
        aMap.clear();
        if (mMarkers != null) {
            mMarkers.clear();
        }
        if (sMonitorStatus == MONITOR_PERSON_ONLINE) {
            for (int i = 0; i < mOnlines.size(); i++) {
                MonitorPerson monitor = mOnlines.get(i);
                addMarket(monitor, i);
            }
            addSelfMarket();
        } else {
            for (int i = 0; i < mOfflines.size(); i++) {
                MonitorPerson monitor = mOfflines.get(i);
                addMarket(monitor, i);
            }

            // The offline view still counts the user as online, so slftPerson is appended to
            // mOnlines before the counts are written.
            if (!mOnlines.contains(slftPerson)) {
                mOnlines.add(slftPerson);
            }
        }
        // Counts are written after drawing, so the online count includes the user's own entry.
        mOnlineTV.setText(mOnlines.size() + "");
        mOfflineTV.setText(mOfflines.size() + "");

    }

    private void addCarMarket() {
        // Unlike people, vehicle counts are set before drawing and no own marker is added. Each
        // vehicle marker may appear later, once its picture has loaded.
        aMap.clear();
        if (mMarkers != null) {
            mMarkers.clear();
        }
        mOnlineTV.setText(mOnlineCars.size() + "");
        mOfflineTV.setText(mOfflineCars.size() + "");
        if (sMonitorStatus == MONITOR_PERSON_ONLINE) {
            for (int i = 0; i < mOnlineCars.size(); i++) {
                MonitorCar monitor = mOnlineCars.get(i);
                addMarket(monitor, i);
            }
        } else {
            for (int i = 0; i < mOfflineCars.size(); i++) {
                MonitorCar monitor = mOfflineCars.get(i);
                addMarket(monitor, i);
            }
        }
    }

    /**
     * Places one vehicle marker. The position is converted from GPS first. The camera jumps there
     * at zoom 14 if this is the first marker ever placed, or recenters at the current zoom after a
     * search. The icon is the item_monitor_person layout rendered to a bitmap. Its picture is
     * loaded from the server with Glide when a path is given, and otherwise the built-in online or
     * offline drawable is used.
     */
    private void addMarket(final MonitorCar monitor, final int index) {
        // Declared final together with the view and image so the Glide callbacks can set the icon
        // and add the marker later.
        final MarkerOptions markerOption = new MarkerOptions();
        com.amap.api.maps.model.LatLng latLng;
        latLng = new com.amap.api.maps.model.LatLng(monitor.getLat(), monitor.getLng());

        converter.coord(latLng);
        latLng = converter.convert();
        final LatLng newLatlng = new LatLng(latLng.latitude, latLng.longitude);
        if (isFirst) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatlng, 14));
            isFirst = false;
        } else if (isReturn) {
            float level = aMap.getCameraPosition().zoom;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatlng, level));
        }

        markerOption.position(newLatlng);
        markerOption.title(monitor.getLicensePlateNo());

        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_monitor_person, null);
        TextView textView = (TextView) view.findViewById(R.id.user_name_text);
        textView.setText(monitor.getLicensePlateNo());
        final ImageView imageView = (ImageView) view.findViewById(R.id.user_status_image);
        final String online = monitor.getPicturePathOnline();
        String offline = monitor.getPicturePathOffline();
        // An offline duration above zero picks the offline picture path and the offline fallback
        // drawable.
        if (monitor.getOfflineDuration() > 0) {
            if (!TextUtils.isEmpty(offline)) {
                DrawableRequestBuilder requestBuilder = Glide.with(getApplicationContext())
                        .load("http://www.server.example:22002/" + offline)
                        .error(R.drawable.monitor_car_offline);
                SimpleTarget<GlideBitmapDrawable> target = new SimpleTarget<GlideBitmapDrawable>() {
                    @Override
                    public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation animation) {
                        imageView.setImageBitmap(resource.getBitmap());
                        // fromView renders the view as it is at this moment, so the picture must
                        // already be on imageView. The marker and its mMarkers entry are added
                        // only here or on load failure, after the download ends.
                        markerOption.icon(BitmapDescriptorFactory.fromView(view));
                        Marker marker = aMap.addMarker(markerOption);
                        marker.setDraggable(false);
                        mMarkers.put(index + "", marker);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        imageView.setImageResource(R.drawable.monitor_car_offline);
                        markerOption.icon(BitmapDescriptorFactory.fromView(view));
                        Marker marker = aMap.addMarker(markerOption);
                        marker.setDraggable(false);
                        mMarkers.put(index + "", marker);
                    }
                };
                requestBuilder.into(target);
            } else {
                imageView.setImageResource(R.drawable.monitor_car_offline);
                markerOption.icon(BitmapDescriptorFactory.fromView(view));
                Marker marker = aMap.addMarker(markerOption);
                marker.setDraggable(false);
                mMarkers.put(index + "", marker);
            }
        } else {
            if (!TextUtils.isEmpty(online)) {
                DrawableRequestBuilder requestBuilder = Glide.with(getApplicationContext())
                        .load("http://www.server.example:22002/" + online)
                        .error(R.drawable.monitor_car_online);
                SimpleTarget<GlideBitmapDrawable> target = new SimpleTarget<GlideBitmapDrawable>() {
                    @Override
                    public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation animation) {
                        imageView.setImageBitmap(resource.getBitmap());
                        markerOption.icon(BitmapDescriptorFactory.fromView(view));
                        Marker marker = aMap.addMarker(markerOption);
                        marker.setDraggable(false);
                        mMarkers.put(index + "", marker);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        imageView.setImageResource(R.drawable.monitor_car_online);
                        markerOption.icon(BitmapDescriptorFactory.fromView(view));
                        Marker marker = aMap.addMarker(markerOption);
                        marker.setDraggable(false);
                        mMarkers.put(index + "", marker);
                    }
                };
                requestBuilder.into(target);
            } else {
                imageView.setImageResource(R.drawable.monitor_car_online);
                markerOption.icon(BitmapDescriptorFactory.fromView(view));
                Marker marker = aMap.addMarker(markerOption);
                marker.setDraggable(false);
                mMarkers.put(index + "", marker);
            }
        }
    }


    /**
     * Places one person marker, titled with the employee id so marker taps can find it. The user's
     * own entry is placed at the client's last known fix, taken as is. Everyone else's current
     * point is converted from GPS first. The icon follows sMonitorStatus, not the person's own
     * offline duration, and the marker is added at once without any download. A null person adds
     * nothing and returns null.
     */
    private Marker addMarket(MonitorPerson monitor, int index) {
        Marker marker = null;
        if (monitor == null) {
            return marker;
        }
        String id = user.getUserInfo().getEmployeeId();
        MarkerOptions markerOption = new MarkerOptions();
        LatLng newLatlng = null;
        if (id.equals(monitor.getEmployeeId())) {
            AMapLocation location = mLocationClient.getLastKnownLocation();
            newLatlng = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            com.amap.api.maps.model.LatLng latLng2 = new com.amap.api.maps.model.LatLng(monitor.getCurPoint().getLat(), monitor.getCurPoint().getLng());
            converter.coord(latLng2);
            latLng2 = converter.convert();
            newLatlng = new LatLng(latLng2.latitude, latLng2.longitude);
        }

        if (isFirst) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatlng, 14));
            isFirst = false;
        } else if (isReturn) {
            float level = aMap.getCameraPosition().zoom;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatlng, level));
        }

        markerOption.position(newLatlng);
        markerOption.title(monitor.getEmployeeId());

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_monitor_person, null);
        TextView textView = (TextView) view.findViewById(R.id.user_name_text);
        textView.setText(monitor.getEmployeeName());
        ImageView imageView = (ImageView) view.findViewById(R.id.user_status_image);
        if (sMonitorStatus == MONITOR_PERSON_ONLINE) {
            imageView.setImageResource(R.drawable.monitor_person_online);
        } else {
            imageView.setImageResource(R.drawable.monitor_person_offline);
        }
        markerOption.icon(BitmapDescriptorFactory.fromView(view));

        marker = aMap.addMarker(markerOption);
        marker.setDraggable(false);
        mMarkers.put(index + "", marker);
        return marker;
    }

    private void addSelfMarket() {
        // Replaces the user's own marker using the client's last known fix; with no fix yet,
        // nothing is drawn and slftPerson is not touched. The location listener calls this on
        // later fixes to move the marker.
        if (slefMarker != null) {
            slefMarker.remove();
        }
        MarkerOptions markerOption = new MarkerOptions();
        LatLng newLatlng;

        AMapLocation location = mLocationClient.getLastKnownLocation();
        if (location != null) {
            newLatlng = new LatLng(location.getLatitude(), location.getLongitude());
            if (isFirst) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatlng, 14));
                isFirst = false;
            } else if (isReturn) {
                float level = aMap.getCameraPosition().zoom;
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatlng, level));
            }


            markerOption.position(newLatlng);
            markerOption.title(user.getUserInfo().getEmployeeId());

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_monitor_person, null);
            TextView textView = (TextView) view.findViewById(R.id.user_name_text);
            textView.setText(user.getUserInfo().getEmployeeName());
            ImageView imageView = (ImageView) view.findViewById(R.id.user_status_image);
            imageView.setImageResource(R.drawable.monitor_person_online);
            markerOption.icon(BitmapDescriptorFactory.fromView(view));

            slefMarker = aMap.addMarker(markerOption);
            slefMarker.setDraggable(false);

            // The key is the current size of mOnlines, which is the index slftPerson takes when it
            // is appended below.
            if (!mMarkers.containsValue(slefMarker)) {
                mMarkers.put(mOnlines.size() + "", slefMarker);
            }

            // slftPerson is built only once, from the stored login and the cached "classes" shift
            // list. Its battery value is read at that moment and is not refreshed on later calls.
            if (slftPerson == null) {
                slftPerson = new MonitorPerson();
                int battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                slftPerson.setBattery(battery);
                slftPerson.setEmployeeId(user.getUserInfo().getEmployeeId());
                slftPerson.setEmployeeName(user.getUserInfo().getEmployeeName());
                slftPerson.setPhone(user.getUserInfo().getPhone());
                slftPerson.setPostId(user.getUserInfo().getPostId());
                slftPerson.setPostName(user.getUserInfo().getPostName());
                ArrayList<ShiftTimeInfo> list = (ArrayList<ShiftTimeInfo>) NormeraAppState.getInstance().readObject("classes");
                if (list != null && list.size() > 0) {
                    List<MonitorShift> shiftList = new ArrayList<>();
                    MonitorShift shift;
                    for (ShiftTimeInfo info : list) {
                        shift = new MonitorShift();
                        shift.setInWorkTime(info.getStipulationInWorkTime());
                        shift.setOffWorkTime(info.getStipulationOffWorkTime());
                        shiftList.add(shift);
                    }
                    slftPerson.setShiftTimeList(shiftList);
                }
            }

            // The current point is renewed on every call with the fix, the current time and zero
            // offline duration, so the panel shows the user as online and just seen.
            MonitorPoint point = new MonitorPoint();
            point.setLat(location.getLatitude());
            point.setLng(location.getLongitude());
            point.setDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            point.setOfflineDuration(0L);
            slftPerson.setCurPoint(point);
            if (!mOnlines.contains(slftPerson)) {
                mOnlines.add(slftPerson);
            }

        }
    }

    private void addFacilityMarket() {
        // Facilities are all counted as online, and the offline count is always "0". Keys follow
        // the list index, but a facility without an address object gets no marker, so its key is
        // absent.
        aMap.clear();
        if (mMarkers != null) {
            mMarkers.clear();
        }
        mOnlineTV.setText(facilities.size() + "");
        mOfflineTV.setText("0");
        for (int i = 0; i < facilities.size(); i++) {
            Facility facility = facilities.get(i);
            addMarket(facility, i);
        }

    }

    private void addMarket(final Facility monitor, final int index) {
        // Uses the address object's coordinates when both are non-zero, and otherwise the
        // facility's own latitude and longitude; either is converted from GPS. Example: an address
        // with latitude 0.0 falls back to the facility fields even if its longitude is set. The
        // icon picture is loaded the same way as for vehicles, with a single online drawable as
        // the fallback.
        final MarkerOptions markerOption = new MarkerOptions();
        if (monitor.getAddressDTO() != null) {
            com.amap.api.maps.model.LatLng latLng2;
            if (monitor.getAddressDTO().getLatitude() != 0.0 && monitor.getAddressDTO().getLongitude() != 0.0) {
                latLng2 = new com.amap.api.maps.model.LatLng(monitor.getAddressDTO().getLatitude(), monitor.getAddressDTO().getLongitude());
            } else {
                latLng2 = new com.amap.api.maps.model.LatLng(monitor.getLatitude(), monitor.getLongitude());
            }
            converter.coord(latLng2);
            latLng2 = converter.convert();
            final LatLng newLatlng = new LatLng(latLng2.latitude, latLng2.longitude);
            if (isFirst) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatlng, 14));
                isFirst = false;
            } else if (isReturn) {
                float level = aMap.getCameraPosition().zoom;
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatlng, level));
            }

            markerOption.position(newLatlng);


            final View view = LayoutInflater.from(mContext).inflate(R.layout.item_monitor_person, null);
            TextView textView = (TextView) view.findViewById(R.id.user_name_text);
            textView.setText(monitor.getFacilityName());
            final ImageView imageView = (ImageView) view.findViewById(R.id.user_status_image);
            String online = monitor.getPicturePathOnline();
            if (!TextUtils.isEmpty(online)) {

                DrawableRequestBuilder requestBuilder = Glide.with(getApplicationContext())
                        .load("http://www.server.example:22002/" + online)
                        .error(R.drawable.monitor_facility_online);
                SimpleTarget<GlideBitmapDrawable> target = new SimpleTarget<GlideBitmapDrawable>() {
                    @Override
                    public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation animation) {
                        imageView.setImageBitmap(resource.getBitmap());
                        markerOption.icon(BitmapDescriptorFactory.fromView(view));
                        Marker marker = aMap.addMarker(markerOption);
                        marker.setDraggable(false);
                        mMarkers.put(index + "", marker);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        imageView.setImageResource(R.drawable.monitor_facility_online);
                        markerOption.icon(BitmapDescriptorFactory.fromView(view));
                        Marker marker = aMap.addMarker(markerOption);
                        marker.setDraggable(false);
                        mMarkers.put(index + "", marker);
                    }
                };
                requestBuilder.into(target);
            } else {
                imageView.setImageResource(R.drawable.monitor_facility_online);
                markerOption.icon(BitmapDescriptorFactory.fromView(view));
                Marker marker = aMap.addMarker(markerOption);
                marker.setDraggable(false);
                mMarkers.put(index + "", marker);
            }
        }
    }


    /**
     * Releases the location client after the map. The listener is unregistered before the client
     * is destroyed, and nulling the field drops the activity's reference to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            //把之前注册的定位监听从定位管理器中注销
            mLocationClient.unRegisterLocationListener(mLocationListener);
            //销毁定位客户端，同时销毁定位监听
            mLocationClient.onDestroy();
            mLocationListener = null;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Handles the search screen's result. The request code is the sMonitorType value it was
     * started with, so 0, 1 and 2 select people, vehicles and facilities. isReturn is set first so
     * location fixes stop driving the screen and the chosen item recenters the camera at the
     * current zoom. The map and key map are cleared, and only the chosen item is drawn, at key 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 0) {
            isReturn = true;
            MonitorPerson monitor = (MonitorPerson) data.getSerializableExtra("info");
            if (aMap != null) {
                aMap.clear();
            }
            if (mMarkers != null) {
                mMarkers.clear();
            }
            // The chosen person replaces only the list for its own status, and the view switches
            // to that status so a tap on key 0 reaches it. The online/offline header is hidden
            // because only one person is shown.
            if (monitor.getCurPoint().getOfflineDuration() > 0) {
                mOfflines.clear();
                mOfflines.add(monitor);
                sMonitorStatus = MONITOR_PERSON_OFFLINE;
            } else {
                mOnlines.clear();
                mOnlines.add(monitor);
                sMonitorStatus = MONITOR_PERSON_ONLINE;
            }
            addMarket(monitor, 0);
            startPersonDetailRequest(monitor.getEmployeeId(), 0);
            mOnlieLayout.setVisibility(View.GONE);
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            isReturn = true;
            MonitorCar monitor = (MonitorCar) data.getSerializableExtra("info");
            if (aMap != null) {
                aMap.clear();
            }
            if (mMarkers != null) {
                mMarkers.clear();
            }
            // The vehicle is drawn at key 0 and shown in the panel straight away, without a detail
            // request.
            addMarket(monitor, 0);
            showDetailLayout(monitor);
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            isReturn = true;
            Facility result = (Facility) data.getSerializableExtra("info");
            if (aMap != null) {
                aMap.clear();
            }
            if (mMarkers != null) {
                mMarkers.clear();
            }
            // Facilities are replaced by the single result so a tap on key 0 indexes it.
            facilities.clear();
            facilities.add(result);
            addMarket(result, 0);
            showDetailLayout(result);
        }
    }

    /**
     * Request code 0 is the CALL_PHONE request made from onClick. Once it is granted, the call
     * goes ahead with the contact last shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPhoneActivity();
        }
    }

    /**
     * Builds a contact from the name, id, phone and post recorded by the last detail panel and
     * passes it to AppUtil.phoneAndSaveContact.
     */
    private void startPhoneActivity() {
        Contact contact = new Contact();
        contact.setName(name);
        contact.setEmployeeId(id);
        contact.setPhone(phone);
        contact.setPost(post);
        AppUtil.phoneAndSaveContact(contact, mContext);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.list_image:
                // The list screen receives the current kind as "type" and is started without
                // waiting for a result.
                Intent intent = new Intent(mContext, MonitorListActivity2.class);
                intent.putExtra("type", sMonitorType);
                startActivity(intent);
                break;
            case R.id.monitor_online_image:
            case R.id.monitor_online_text:
                // Acts only when the view is not already online. People are redrawn from the
                // cached lists, vehicles are fetched again, and facilities are just redrawn since
                // they have no offline split.
                if (sMonitorStatus != MONITOR_PERSON_ONLINE) {
                    sMonitorStatus = MONITOR_PERSON_ONLINE;
                    if (sMonitorType == 0) {
                        mOnlineIV.setImageResource(R.drawable.monitor_online_press);
                        mOfflineIV.setImageResource(R.drawable.monitor_offline_normal);
                        mDetailLayout.setVisibility(View.GONE);
                        if (aMap != null) {
                            aMap.clear();
                            addPersonMarket();
                        }
                        NormeraAppState.getInstance().showToast("您当前查看的是在线人员");
                    } else if (sMonitorType == 1) {
                        mOnlineIV.setImageResource(R.drawable.monitor_car_online_press);
                        mOfflineIV.setImageResource(R.drawable.monitor_car_offline_normal);
                        mDetailLayout.setVisibility(View.GONE);
                        if (aMap != null) {
                            aMap.clear();
                            startCarRequest();
                        }
                        NormeraAppState.getInstance().showToast("您当前查看的是在线车辆");
                    } else {
                        mOnlineIV.setImageResource(R.drawable.monitor_online_press);
                        mOfflineIV.setImageResource(R.drawable.monitor_offline_normal);
                        mDetailLayout.setVisibility(View.GONE);
                        if (aMap != null) {
                            aMap.clear();
                            addFacilityMarket();
                        }
                    }
                }
                break;
            case R.id.monitor_offline_image:
            case R.id.monitor_offline_text:
                // Mirrors the online case, except that facilities, which have no offline entries,
                // are only cleared from the map.
                if (sMonitorStatus != MONITOR_PERSON_OFFLINE) {
                    sMonitorStatus = MONITOR_PERSON_OFFLINE;
                    if (sMonitorType == 0) {
                        mOnlineIV.setImageResource(R.drawable.monitor_online_normal);
                        mOfflineIV.setImageResource(R.drawable.monitor_offline_press);
                        mDetailLayout.setVisibility(View.GONE);
                        if (aMap != null) {
                            aMap.clear();
                            addPersonMarket();
                        }
                        NormeraAppState.getInstance().showToast("您当前查看的是离线人员");
                    } else if (sMonitorType == 1) {
                        mOnlineIV.setImageResource(R.drawable.monitor_car_online_normal);
                        mOfflineIV.setImageResource(R.drawable.monitor_car_offline_press);
                        mDetailLayout.setVisibility(View.GONE);
                        if (aMap != null) {
                            aMap.clear();
                            startCarRequest();
                        }
                        NormeraAppState.getInstance().showToast("您当前查看的是离线车辆");
                    } else {
                        mOnlineIV.setImageResource(R.drawable.monitor_online_normal);
                        mOfflineIV.setImageResource(R.drawable.monitor_offline_press);
                        mDetailLayout.setVisibility(View.GONE);
                        if (aMap != null) {
                            aMap.clear();
                        }
                    }
                }
                break;
            case R.id.monitor_title:
                // The wheel dialog lists the kinds and preselects the current one once a kind has
                // been chosen.
                WheelDialog dialog = new WheelDialog(mContext);
                dialog.setWheelData(monitorType);
                if (sMonitorType >= 0) {
                    dialog.setDefault(sMonitorType);
                }
                dialog.setWheelOkListener(new WheelDialog.WheelDialogOKListener() {
                    @Override
                    public void OnWheelOk(int id, String data) {
                        // A negative id is ignored. Otherwise the view resets to online, the panel
                        // is hidden, the map is cleared and that kind's list request starts. The
                        // online/offline header shows for people and vehicles and is hidden for
                        // facilities.
                        if (id >= 0) {
                            mDetailLayout.setVisibility(View.GONE);
                            mTitleTV.setText(data);
                            sMonitorType = id;
                            sMonitorStatus = MONITOR_PERSON_ONLINE;
                            if (sMonitorType == 0) {
                                mOnlieLayout.setVisibility(View.VISIBLE);
                                mSearchIV.setVisibility(View.VISIBLE);
                                mOnlineIV.setImageResource(R.drawable.monitor_online_press);
                                mOfflineIV.setImageResource(R.drawable.monitor_offline_normal);
                                if (aMap != null) {
                                    aMap.clear();
                                }
                                startPersonRequest();
                            } else if (sMonitorType == 1) {
                                mOnlieLayout.setVisibility(View.VISIBLE);
                                mSearchIV.setVisibility(View.VISIBLE);
                                mOnlineIV.setImageResource(R.drawable.monitor_car_online_press);
                                mOfflineIV.setImageResource(R.drawable.monitor_car_offline_normal);
                                if (aMap != null) {
                                    aMap.clear();
                                }
                                startCarRequest();
                            } else {
                                mOnlieLayout.setVisibility(View.GONE);
                                mSearchIV.setVisibility(View.VISIBLE);
                                if (aMap != null) {
                                    aMap.clear();
                                }
                                startFacilityRequest();
                            }
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.search_image:
                Intent intent2 = new Intent(mContext, MonitorSearchActivity.class);
                intent2.putExtra("type", sMonitorType);
                // The kind is passed as the request code, which onActivityResult reads back to
                // know what kind of item returned.
                startActivityForResult(intent2, sMonitorType);
                break;
            case R.id.user_path_text:
                // pathType picks the track screen's extras: an employee id under "user" for
                // people, or a vehicle code under "vehicleCode" for vehicles, each with a display
                // name. For facilities nothing happens.
                if (pathType == 0) {
                    if (sMonitor != null) {
                        Intent intent1 = new Intent(mContext, UserPathActivity.class);
                        intent1.putExtra("user", sMonitor.getEmployeeId());
                        intent1.putExtra("name", sMonitor.getEmployeeName());
                        startActivity(intent1);
                    }
                    return;
                } else if (pathType == 1) {
                    if (sCarMonitor != null) {
                        Intent intent1 = new Intent(mContext, UserPathActivity.class);
                        intent1.putExtra("vehicleCode", sCarMonitor.getVehicleCode());
                        intent1.putExtra("name", sCarMonitor.getLicensePlateNo());
                        startActivity(intent1);
                    }
                    return;
                }

                break;
            case R.id.user_phone_text:
                // A call needs the CALL_PHONE permission. Without it, the permission is requested
                // with code 0 and the call continues in onRequestPermissionsResult. With it,
                // facilities are skipped because their phone slot holds the facility type.
                int hasPermission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    if(sMonitorType != 2){
                        startPhoneActivity();
                    }

                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);

                }
                break;
        }
    }

    //声明定位回调监听器
    private class MyAMapLocationListener implements AMapLocationListener {
        /**
         * Weak reference to the activity, checked on each fix so nothing happens once the activity
         * is gone or destroyed.
         */
        private WeakReference<MonitorPersonActivity> wr;

        public MyAMapLocationListener(MonitorPersonActivity ac) {
            wr = new WeakReference<>(ac);
        }

        /**
         * Drives the screen from location fixes. While isReturn is set, fixes are ignored so a
         * search result stays on screen. A good fix (error code 0) is stored for the list
         * requests. If the own marker is already tracked in mMarkers, the fix only moves it, and
         * only while online people are shown. Otherwise the fix runs the initial load: it reads
         * the kind from the "type" extra (default 0) if none is set, then shows the "info" item or
         * requests that kind's full list.
         */
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            MonitorPersonActivity activity = wr.get();
            if (activity != null && !activity.isDestroyed()) {
                if (isReturn) {
                    return;
                }
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        // Feeds the location text that startCarRequest and startFacilityRequest
                        // send.
                        activity.mLocation = amapLocation;
                        // Only addSelfMarket puts the own marker into mMarkers. Views without it,
                        // such as vehicles, facilities or offline people, therefore repeat the
                        // load below on each later fix, refreshing their lists at the location
                        // interval.
                        if (slefMarker != null && mMarkers.containsValue(slefMarker)) {
                            if (sMonitorType == 0 && sMonitorStatus == MONITOR_PERSON_ONLINE) {
                                addSelfMarket();
                            }
                        } else {
                            if (sMonitorType == -1) {
                                sMonitorType = getIntent().getIntExtra("type", 0);
                            }
                            Serializable object = getIntent().getSerializableExtra("info");
                            // A "from" extra equal to 1 hides the list button.
                            int from = getIntent().getIntExtra("from", 0);
                            if (from == 1) {
                                mListIV.setVisibility(View.GONE);
                            }

                            if (sMonitorType == 0) {
                                // A person passed in replaces the list for its status, is drawn at
                                // key 0 and has its details fetched. The header is hidden since
                                // only that person is shown.
                                if (object != null) {

                                    MonitorPerson monitor = (MonitorPerson) object;
                                    if (monitor.getCurPoint().getOfflineDuration() > 0) {
                                        mOfflines.clear();
                                        mOfflines.add(monitor);
                                        sMonitorStatus = MONITOR_PERSON_OFFLINE;
                                    } else {
                                        mOnlines.clear();
                                        mOnlines.add(monitor);
                                        sMonitorStatus = MONITOR_PERSON_ONLINE;
                                    }
                                    addMarket(monitor, 0);
                                    startPersonDetailRequest(monitor.getEmployeeId(), 0);
                                    mOnlieLayout.setVisibility(View.GONE);
                                } else {
                                    startPersonRequest();
                                    mOnlieLayout.setVisibility(View.VISIBLE);
                                }
                                mTitleTV.setText(monitorType.get(0));
                            } else if (sMonitorType == 1) {
                                // A vehicle passed in is shown straight from the intent, without a
                                // detail request.
                                if (object != null) {

                                    MonitorCar monitor = (MonitorCar) object;
                                    if (monitor.getOfflineDuration() > 0) {
                                        mOfflineCars.clear();
                                        mOfflineCars.add(monitor);
                                        sMonitorStatus = MONITOR_PERSON_OFFLINE;
                                    } else {
                                        mOnlineCars.clear();
                                        mOnlineCars.add(monitor);
                                        sMonitorStatus = MONITOR_PERSON_ONLINE;
                                    }
                                    addMarket(monitor, 0);
                                    showDetailLayout(monitor);
                                    mOnlieLayout.setVisibility(View.GONE);
                                } else {
                                    startCarRequest();
                                    mOnlieLayout.setVisibility(View.VISIBLE);
                                }
                                mTitleTV.setText(monitorType.get(1));
                            } else {
                                // Facilities never show the online/offline header, whether or not
                                // an item was passed in.
                                if (object != null) {
                                    Facility result = (Facility) object;
                                    facilities.clear();
                                    facilities.add(result);
                                    addMarket(result, 0);
                                    showDetailLayout(result);
                                    mOnlieLayout.setVisibility(View.GONE);
                                } else {
                                    startFacilityRequest();
                                    mOnlieLayout.setVisibility(View.GONE);
                                }
                                mTitleTV.setText(monitorType.get(2));
                            }
                        }

                    } else {
                        //定位失败
                        Log.i("monitor_log", "info:" + amapLocation.getErrorInfo());
                    }
                }
            }

        }
    }


    /**
     * 客户端发送点，发至接收端
     */
    private class SendPointThread extends Thread {
        private BufferedReader in;
        private BufferedOutputStream out;
        private String body;
        private Socket mSocket;
        /**
         * Record type written first in each record. It stays "PERSON" unless getBody finds that
         * the user's responsibility list contains "2" and a stored car has both a number and a
         * code; it then becomes "CAR" and stays so for later records from this thread.
         */
        private String mAgreement = "PERSON";

        public SendPointThread() {
            out = null;
        }

        /**
         * IMEI read once, when the thread object is created, and sent as a record field.
         */
        private String imei = NormeraAppState.getInstance().getIMEI();
        private Location sLocation;

        private String time;
        private double lat;
        private double lng;
        private float speed;
        private float direction;
        private String mStrMySpeed;
        private String mDirection_str;
        private int direction_sn;
        private int direction_we;
        private String account;
        private String phone;

        /**
         * Ignores null locations and those with a zero latitude or longitude, keeping the previous
         * one. getBody reads whatever was last accepted.
         */
        public void setLocation(Location location) {
            if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
                return;
            }
            sLocation = location;
        }

        /**
         * Builds one record from the stored location, or returns an empty string when there is
         * none, which run then skips. Fields are joined by commas: type, phone, time as
         * yyyyMMddHHmmss, longitude, latitude, speed rounded up to a whole number, bearing, two
         * direction flags, account, IMEI and battery percentage. Example: a speed of 3.2 is sent
         * as "4".
         */
        private String getBody() {
            if (sLocation == null || sLocation.getLatitude() == 0 || sLocation.getLongitude() == 0) {
                return "";
            }
            account = SPUtils.getString(getApplicationContext(), "userName", "");
            // The phone field is blank until set, so the account stored under "userName" is sent
            // in its place.
            if (TextUtils.isEmpty(phone)) {
                phone = account;
            }
            time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            lat = sLocation.getLatitude();
            lng = sLocation.getLongitude();
            if (lat == 0.0 || lng == 0.0) {
                return "";
            }
            speed = sLocation.getSpeed();
            direction = sLocation.getBearing();
            mStrMySpeed = String.valueOf((int) Math.ceil(speed));
            mDirection_str = String.valueOf(direction);
            // Bearing is reduced to two flags by quadrant. (0,90] gives 1,0; (90,180] gives 1,1;
            // (180,270] gives 0,1; (270,360], exactly 0 or anything else gives 0,0. Example: a
            // bearing of 135 sends 1 and 1.
            if (direction > 0 && direction <= 90) {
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
            // The login user is read fresh from preferences here, not from the activity's user
            // field.
            User user = SPUtils.getObject(getApplicationContext(), "login_user", User.class);
            if (user != null) {
                if (user.getUserInfo() != null) {
                    ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
                    //责任人中包含了车队队员，则走车辆的逻辑
                    if (responsibility != null && responsibility.contains("2")) {
                        AttendanceCar car = CarDbUtil.getInstance().queryCarBy();
                        if (car != null && !TextUtils.isEmpty(car.getCarno()) && !TextUtils.isEmpty(car.getCarcode())) {
                            //协议为车辆
                            mAgreement = "CAR";
                        }
                    }
                }
            }

            // Battery capacity is read anew for every record, as a percentage.
            int battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            StringBuffer sb = new StringBuffer();
            sb.append(mAgreement);
            sb.append(",");
            sb.append(phone);
            sb.append(",");
            sb.append(time);
            sb.append(",");
            sb.append(lng);
            sb.append(",");
            sb.append(lat);
            sb.append(",");
            sb.append(mStrMySpeed);
            sb.append(",");
            sb.append(mDirection_str);
            sb.append(",");
            sb.append(direction_sn);
            sb.append(",");
            sb.append(direction_we);
            sb.append(",");
            sb.append(account);
            sb.append(",");
            sb.append(imei);
            sb.append(",");
            sb.append(battery);

            String content = sb.toString();

            content = conversionBody(content);
            return content;
        }

        /**
         * Frames the record with a ^ at each end, so a,b becomes ^a,b^.
         */
        private String conversionBody(String sendBody) {
            String sendBodyFirst = "^" + sendBody + "^";
            return sendBodyFirst;
        }

        /**
         * Turns a hex string back into bytes two characters at a time, high nibble first. An odd
         * trailing character is ignored, and null or empty input gives null. Example: "4a" is
         * uppercased to "4A" and becomes the byte 0x4A.
         */
        private byte[] hexstring2bytes(String hexString) {
            if (hexString == null || hexString.equals("")) {
                return null;
            }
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
         * 十六进制字符转换为字节
         */
        private byte char2byte(char c) {
            // Returns the character's position in the uppercase hex digits, 0 to 15, or -1 for any
            // other character.
            return (byte) "0123456789ABCDEF".indexOf(c);
        }


        /**
         * Opens a new socket with a 10 second read timeout and keep-alive, and wraps its output in
         * a buffer. On failure it only shows the upload error toast, and mSocket is not assigned.
         */
        private void initSocket() {
            try {
                /*连接LVS的ip地方,端口*/
                mSocket = new Socket("lvs.server.example", 22001);
                mSocket.setSoTimeout(10000);
                mSocket.setKeepAlive(true);
                // 取得输出流
                out = new BufferedOutputStream(
                        mSocket.getOutputStream());
            } catch (Exception e) {
                NormeraAppState.getInstance().showToast(R.string.upload_location_error);
            }
        }

        /**
         * Sends at most one record per run. It opens a socket when none is open, writes the record
         * if getBody produced one, and in the finally block closes the stream and socket and
         * clears mSocket, so the next run connects again. Errors are reported with a toast and a
         * log line.
         */
        @Override
        public void run() {
            try {
                if (mSocket == null || mSocket.isClosed()) {
                    initSocket();
                }

                if (mSocket != null && !mSocket.isConnected()) {
                    mSocket.connect(new InetSocketAddress("lvs.server.example",
                            22001));
                }

                if (mSocket != null && mSocket.isConnected()) {
                    body = getBody();
                    if (!TextUtils.isEmpty(body)) {
                        //16进制
                        String string = DefaultProtocolConvert.string2hexstring(body);
                        out.write(hexstring2bytes(string));
                        out.flush();
                        LogUtils.i("monitor_log", "send point success:" + string);
                        body = null;
                    } else {
                        LogUtils.i("monitor_log", "body is null!");
                    }
                }
            } catch (Exception e) {
                NormeraAppState.getInstance().showToast(R.string.upload_location_error);
                LogUtils.i("monitor_log", "error:" + e);
            } finally {
                try {
                    out.close();
                    mSocket.close();
                    mSocket = null;
                } catch (Exception e) {
                }
                this.interrupt();
            }
        }
    }

}
