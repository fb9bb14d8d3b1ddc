/*
 * Records a worker's track during the shift that is active now, shows it on a map, and streams the
 * latest fix to a tracking server. startRequest fetches today's attendance and initSendTime picks
 * the active shift; only then do the map location client and the platform GPS listener start. Each
 * map fix goes through a stationary and speed filter in onLocationChanged; every thirtieth counted
 * fix is drawn, added to the distance and persisted under keys built from the day, shift id and
 * time id. SendPointThread runs on the timer and writes the newest fix to a socket; a failed send
 * posts message -1 so the handler starts the background upload service. A handler tick refreshes
 * the elapsed and remaining time and finishes the activity once no shift is active.
 */
package com.normera.openness.android.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.LocationVO;
import com.normera.openness.android.bean.ShiftInfo;
import com.normera.openness.android.bean.ShiftTimeInfo;
import com.normera.openness.android.bean.TodayAttendance;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.WorkArea;
import com.normera.openness.android.db.AttendanceCar;
import com.normera.openness.android.db.CarDbUtil;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryTodayAttendanceRequest;
import com.normera.openness.android.service.FloatLocationService;
import com.normera.openness.android.service.UploadLocationService2;
import com.normera.openness.android.utils.DateTimeUtil;
import com.normera.openness.android.utils.DefaultProtocolConvert;
import com.normera.openness.android.utils.LocationUtils;
import com.normera.openness.android.utils.LogUtils;
import com.normera.openness.android.utils.SPUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UploadLocationActivity extends BaseActivity implements AMapLocationListener, View.OnClickListener {

    private RelativeLayout mFinishLayout;
    private TextView mLocationIV;
    private MapView mapView;
    private AMap aMap;
    private CoordinateConverter converter;
    /**
     * Work-area outlines read from the app cache in onCreate; null when nothing is cached, in
     * which case drawRegion draws nothing.
     */
    private ArrayList<WorkArea> mGridList;
    /**
     * Created only in startLocation, which runs after the attendance response names an active
     * shift, so it stays null until then and onDestroy checks for that.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    //保存当前经纬度
    private LatLng newLatLng;
    //保存上一次的经纬度
    private LatLng oldLatLng;

    //移动速度 单位：m/s
    private int maxSpeed = 30;
    /**
     * Parses a shift's date plus its clock time into an absolute instant in initSendTime.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Marker marker;
    /**
     * Latest fix from the map client, stored at the end of every callback, including zero-latitude
     * ones; SendPointThread reads it from the timer thread and skips it when latitude or longitude
     * is 0.
     */
    private AMapLocation location;
    /**
     * Last raw fix from the platform GPS provider, used only to stand in for a drawn point that
     * exactly repeats the previous one.
     */
    private Location gpsLocation;
    private LocationListener gpsLocationListener;
    /**
     * Previous fix used by the distance and speed filter; it is updated even when a fix is
     * rejected, so the next speed is measured from the newest fix and not from the last accepted
     * one.
     */
    private LocationVO oldLocation;
    /**
     * Upload task, created once on the first drawn point and scheduled on timer; onDestroy cancels
     * it and closes its socket.
     */
    private SendPointThread mThread = null;
    /**
     * Daemon timer, so a pending upload run does not keep the process alive on its own.
     */
    private Timer timer = new Timer(true);
    private LocationManager locationManager;
    private TextView gpsStatusTV;
    private BatteryManager batteryManager;
    /**
     * Times in milliseconds used by checkIsLightScreen; oldTime 0 means no wake-up has been
     * recorded yet.
     */
    private long nowTime = 0, oldTime = 0;
    private boolean lightingPM = false;
    private PowerManager cpuPM;
    private PowerManager.WakeLock cpuMLock;
    private TextView workTimeTV;
    private TextView workDurationTV;
    private TextView workDistanceTV;
    /**
     * Planned end of the current shift, set by initSendTime and used by the handler tick.
     */
    private Date offDate;
    /**
     * Lets the camera center on the first valid fix only, so later fixes do not pull the view away
     * from where the user panned.
     */
    private boolean isFirst = true;
    private ArrayList<ShiftTimeInfo> classesList;
    private LinkedTreeMap<String, ShiftInfo> shiftMap;
    /**
     * Seconds between socket uploads.
     */
    private int upload_point_frequency = 60;
    /**
     * Only a callback whose draw_count is a multiple of this is drawn and persisted; draw_count
     * grows on every valid fix, rejected ones included.
     */
    private int draw_frequency = 30;
    private int draw_count = 0;
    /**
     * errorCount counts consecutive fixes within 1 m of the previous fix; runCount counts moving
     * fixes that follow a stationary streak.
     */
    private int errorCount = 0;
    private int runCount = 0;
    /**
     * Accepted track points for the current shift, restored from storage in startRequest; it is
     * assigned before location updates start.
     */
    private ArrayList<LocationVO> locations;
    private ShiftTimeInfo currentShift;
    /**
     * Cleared in onDestroy so a pending timer run sends nothing and a failing run no longer asks
     * for the backup service.
     */
    private boolean isCanCommitGPSPoint = true;
    /**
     * Written by the timer thread; while true the handler tick stops the background upload
     * service.
     */
    private boolean isUploadSuccess = true;
    private AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_location);
        // Keeps the screen on and lets the activity show and wake over the lock screen, so
        // tracking continues with the device locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Marks this activity as in front; onDestroy clears it.
        Constants.isTopActivity = true;
        mapView = (MapView) findViewById(R.id.mapview);
        // MapView needs the activity lifecycle forwarded to it; onResume and onDestroy below
        // forward their events as well.
        mapView.onCreate(savedInstanceState);

        gpsStatusTV = (TextView) findViewById(R.id.gps_status);
        mLocationIV = (TextView) findViewById(R.id.start_location);
        mLocationIV.setOnClickListener(this);
        mFinishLayout = (RelativeLayout) findViewById(R.id.finish_location);
        mFinishLayout.setOnClickListener(this);

        workTimeTV = (TextView) findViewById(R.id.work_time);
        workDurationTV = (TextView) findViewById(R.id.work_duration);
        workDistanceTV = (TextView) findViewById(R.id.work_distance);

        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_end_icon));
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        // Refresh interval of the on-map position marker in milliseconds.
        myLocationStyle.interval(1000);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        // Unchecked cast of the cached object; it yields null when nothing is stored under that
        // key.
        mGridList = (ArrayList<WorkArea>) NormeraAppState.getInstance().readObject("cache_workarea");

        converter = new CoordinateConverter(getApplicationContext());
        //设置坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);

        // Asynchronous; location tracking starts only from its response handler.
        startRequest();


        batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The satellite listener is registered only with fine-location permission, so without it
        // the signal label never updates.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationManager.addGpsStatusListener(listener);
        }

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // A bundled sound is looped from creation; with audio focus held it plays for the whole
        // session, and the focus listener restarts it on regain.
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.no_notice);
        mMediaPlayer.setLooping(true);

        startPlayMusic();

        // First tick after one second; until the shift list arrives the handler keeps polling
        // every second.
        mHandler.sendEmptyMessageDelayed(0, 1000);

        cpuPM = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // From API 23, if the app is not exempt from battery optimization, a toast asks for the
        // exemption and the system request screen for this package is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!cpuPM.isIgnoringBatteryOptimizations(mContext.getPackageName())) {
                NormeraAppState.getInstance().showToast("请忽略电池优化，确保功能正常使用");
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Builds the notification that enableBackgroundLocation shows. On API 26 and above the channel
     * "normera" is created first with high importance, because a notification built with a channel
     * id is only shown when that channel exists; older versions build it without a channel.
     */
    private Notification getNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService
                (Context.NOTIFICATION_SERVICE);

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("normera", getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
            notification = new Notification.Builder(getApplicationContext(), "normera")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("环卫云APP需要在后台长期运行").build();
        } else {
            Notification.Builder builder = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("环卫云APP需要在后台长期运行");
            notification = builder.build();
        }
        return notification;
    }

    /**
     * Fetches today's attendance. On a non-null result it saves the shift times under "classes"
     * and the shift map under "shift", picks the active shift, starts location and draws the work
     * areas, then restores the track saved for this day and shift. A null result changes nothing,
     * so the handler keeps polling every second.
     */
    private void startRequest() {
        QueryTodayAttendanceRequest request = new QueryTodayAttendanceRequest(new HttpOnNextListener<TodayAttendance>() {
            @Override
            public void onNext(TodayAttendance result) {
                if (result != null) {
                    classesList = (ArrayList<ShiftTimeInfo>) result.getShiftTimeList();
                    NormeraAppState.getInstance().saveObject(classesList, "classes");
                    shiftMap = result.getShiftInfoMap();
                    NormeraAppState.getInstance().saveObject(shiftMap, "shift");
                    // With no active shift the activity ends before any location updates start.
                    if (!initSendTime()) {
                        finish();
                        return;
                    }
                    startLocation();
                    drawRegion();

                    // Storage keys have the form day-shiftId-timeId-suffix; for shift 7 and time
                    // id 2 the track key is the day followed by "-7-2-locations".
                    String date = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
                    locations = (ArrayList<LocationVO>)
                            NormeraAppState.getInstance().readObject(date + "-"
                                    + currentShift.getShiftId() + "-" + currentShift.getTimeId() + "-locations");
                    // A restored track continues where it stopped: oldLatLng becomes its last
                    // point so the next drawn segment joins it, the whole track is redrawn and the
                    // start marker goes on its first point.
                    if (locations != null && locations.size() > 0) {
                        int size = locations.size();
                        LocationVO vo = locations.get(size - 1);
                        oldLatLng = new LatLng(vo.getLat(), vo.getLng());
                        List<LatLng> list2 = new ArrayList<LatLng>();
                        for (LocationVO locationVO : locations) {
                            LatLng latLng = new LatLng(locationVO.getLat(), locationVO.getLng());
                            list2.add(latLng);
                        }

                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(oldLatLng, 15));
                        aMap.addPolyline(new PolylineOptions().
                                addAll(list2).geodesic(false).color(Color.rgb(0, 209, 162))
                                .setDottedLine(false).width(8));

                        MarkerOptions markerOption = new MarkerOptions();
                        LatLng start = new LatLng(locations.get(0).getLat(), locations.get(0).getLng());
                        markerOption.position(start);
                        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.location_origin_icon)));
                        // A negative z-index keeps the start marker below other overlays.
                        markerOption.zIndex(-1);
                        aMap.addMarker(markerOption);

                    } else {
                        // An empty list lets onLocationChanged append without null checks.
                        locations = new ArrayList<>();
                    }

                }
            }
        }, this);

        httpManager.doHttpDeal(request);
    }

    /**
     * 绘制区域
     */

    private void drawRegion() {
        // Each work area with at least one vertex becomes a polygon with its vertices in stored
        // order; it is also redrawn after the map is cleared in onClick.
        if (mGridList != null && mGridList.size() > 0) {
            for (int i = 0; i < mGridList.size(); i++) {
                WorkArea grid = mGridList.get(i);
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
                    options.strokeWidth(4).strokeColor(Color.rgb(1, 164, 247))
                            .fillColor(Color.argb(32, 59, 123, 229));
                    aMap.addPolygon(options);
                }
            }
        }
    }

    /**
     * Starts the map client at a one-second, GPS-first, uncached high-accuracy interval and keeps
     * it running in the background under notification id 1. With fine-location permission it also
     * listens to the platform GPS provider, at most every 60 s and every 1 m, keeping only the
     * newest fix in gpsLocation.
     */
    private void startLocation() {

        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode
                .Hight_Accuracy);
        mLocationOption.setInterval(1000);
        mLocationOption.setSensorEnable(true);
        mLocationOption.setGpsFirst(true);
        mLocationOption.setLocationCacheEnable(false);
        mLocationOption.setWifiScan(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
        mLocationClient.enableBackgroundLocation(1, getNotification());

        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 1,
                    gpsLocationListener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            gpsLocation = location;
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {

                        }

                        @Override
                        public void onProviderEnabled(String provider) {

                        }

                        @Override
                        public void onProviderDisabled(String provider) {

                        }
                    });

        }

    }

    /**
     * Walks the shift list in order and returns true for the first shift that has an actual
     * clock-in time and whose window contains now; that shift becomes currentShift and its end
     * becomes offDate. The window opens clock-in-valid minutes plus one minute before the planned
     * start and closes one minute after the planned end. For a start of 08:00 with 10 valid
     * minutes and an end of 17:00, now may range from 07:49 up to, but not including, 17:01.
     */
    private boolean initSendTime() {

        boolean isUpload = false;

        if (classesList != null && classesList.size() > 0 && shiftMap != null) {

            Date now = new Date();

            for (ShiftTimeInfo classes : classesList
                    ) {

                ShiftInfo mShift = shiftMap.get("" + classes.getShiftId());

                String inWork = classes.getStipulationInWorkTime();
                String actualInwork = classes.getActualInWorkTime();
                String offWork = classes.getStipulationOffWorkTime();
                String date = classes.getDate();
                int acrossDay = classes.getAcrossDay();

                if (!TextUtils.isEmpty(inWork) && !TextUtils.isEmpty(offWork)) {
                    try {
                        Date in = sdf.parse(date + " " + inWork);
                        Date off;
                        // A shift across midnight ends on the next day: a shift dated D from 22:00
                        // to 06:00 gets its end at 06:00 on D plus 24 hours.
                        if (acrossDay == 1) {
                            Date yesterday = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                            Date day = DateTimeUtil.addDateTime(yesterday, 24);
                            off = sdf.parse(new SimpleDateFormat("yyyy-MM-dd").format(day) + " " + offWork);
                        } else {
                            off = sdf.parse(date + " " + offWork);
                        }

                        if (!TextUtils.isEmpty(actualInwork) && in.getTime() <= now.getTime() + mShift.
                                getClockInValidMinutes() * 60 * 1000 + 60 * 1000 && now.getTime() < off.getTime() + 60 * 1000) {
                            Log.i("LocationTrace", "isUploadLocation");
                            isUpload = true;
                            offDate = off;
                            currentShift = classes;
                            break;
                        }

                    } catch (ParseException e) {
                        Log.i("LocationTrace", "error:" + e.getMessage());
                    }
                }
            }
        }

        return isUpload;
    }

    /**
     * 距上次唤醒超过60秒时唤醒宿主手机屏幕
     */
    private void checkIsLightScreen() {
        // The first call only records the time. Later calls wake the device when more than 60
        // whole seconds have passed: 61.5 s gives 61, which wakes; 60.9 s gives 60, which does
        // not.
        nowTime = System.currentTimeMillis();
        if (oldTime == 0) {
            oldTime = nowTime;
        } else {
            lightingPM = ((nowTime - oldTime) / 1000) > 60 ? true : false;
        }
        if (lightingPM) {
            oldTime = nowTime;
            lightScreen();
            lightingPM = false;
        }
    }

    /**
     * Releases any held lock and takes a new one.
     */
    private void lightScreen() {
        releaseCPU();
        keepCPU();
    }

    /**
     * Only one lock object is held at a time; it is not reference counted, so one release frees
     * it, and the 10-second timeout frees it if nothing else does.
     */
    private void keepCPU() {
        releaseCPU();
        cpuMLock = cpuPM.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        cpuMLock.setReferenceCounted(false);
        cpuMLock.acquire(10000);
    }

    private void releaseCPU() {
        if (cpuMLock != null && cpuMLock.isHeld()) {
            cpuMLock.release();
        }
    }

    /**
     * Runs on every map-client fix and feeds the track, the distance and the uploader.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Checked on every callback, even a null one.
        checkIsLightScreen();
        if (aMapLocation != null) {

            // A latitude of 0 is treated as a failed fix: it is not recorded, but it is still
            // stored in location at the end.
            if (aMapLocation.getLatitude() != 0) {

                LogUtils.i("LocationTrace", "getAccuracy:" + aMapLocation.getAccuracy() + ";locationType:" +
                        aMapLocation.getLocationType());
                if (marker != null) {
                    marker.remove();
                    marker = null;
                }

                LatLng center = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                if (isFirst) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
                    isFirst = false;
                }

                newLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                LocationVO vo = new LocationVO();
                vo.setLat(newLatLng.latitude);
                vo.setLng(newLatLng.longitude);
                vo.setTime(System.currentTimeMillis());
                // The first fix of the session is always accepted.
                if (oldLocation == null) {
                    locations.add(vo);
                    oldLocation = vo;
                } else {
                    LatLng latLng = new LatLng(oldLocation.getLat(), oldLocation.getLng());
                    float distance = AMapUtils.calculateLineDistance(latLng, newLatLng);
                    // From the sixth consecutive fix within 1 m, fixes are dropped. After such a
                    // streak the first four moving fixes are dropped too, and the fifth resets
                    // both counters and goes on to the speed check. Dropped fixes still become
                    // oldLocation and advance draw_count.
                    if (distance <= 1) {
                        errorCount++;
                        runCount = 0;
                        if (errorCount > 5) {
                            if (errorCount == 6) {
                                LogUtils.i("LocationTrace", "distance<=1m");
                            }
                            draw_count++;
                            oldLocation = vo;
                            return;
                        }
                    } else {
                        if (errorCount > 5) {
                            runCount++;
                            if (runCount < 5) {
                                draw_count++;
                                oldLocation = vo;
                                return;
                            } else if (runCount == 5) {
                                LogUtils.i("LocationTrace", "you are running");
                            }
                            errorCount = 0;
                            runCount = 0;
                        } else {
                            errorCount = 0;
                        }
                    }

                    // Speed in m/s from the times stamped on the fixes. 50 m in 1 s gives 50,
                    // above 30, so the fix is dropped. When both fixes share a millisecond the
                    // time is 0, the test fails and the fix is accepted.
                    float time = (vo.getTime() - oldLocation.getTime()) / 1000.0f;
                    float speed = distance / time;
                    if (speed > maxSpeed && time > 0) {
                        LogUtils.i("LocationTrace", "speed is up maxSpeed:" + speed);
                        oldLocation = vo;
                        draw_count++;
                        return;
                    } else {
                        oldLocation = vo;
                        locations.add(vo);
                    }
                }

                // With one-second fixes, drawing happens about once every 30 callbacks; because
                // draw_count starts at 0, the first valid fix is drawn.
                if (draw_count % draw_frequency != 0) {
                    draw_count++;
                    return;
                }

                String date = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
                // Distance in metres for this shift, read back from storage; absent means 0.
                Float workDistance = (Float) NormeraAppState.getInstance().
                        readObject(date + "-" + currentShift.getShiftId() + "-"
                                + currentShift.getTimeId() + "-workdistance");
                if (workDistance == null) {
                    workDistance = new Float(0);
                }

                if (oldLatLng != null) {

                    // When the new map point exactly repeats the last drawn one and a platform GPS
                    // fix exists, the converted GPS fix replaces it, and the fix object is changed
                    // too so the uploader sends the same point; a failed conversion keeps the map
                    // point.
                    if ((newLatLng.latitude == oldLatLng.latitude) &&
                            (newLatLng.longitude == oldLatLng.longitude) && gpsLocation != null) {
                        LatLng point = new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude());
                        try {
                            converter.coord(point);
                            newLatLng = converter.convert();
                            aMapLocation.setLatitude(newLatLng.latitude);
                            aMapLocation.setLongitude(newLatLng.longitude);
                        } catch (Exception e) {
                        }
                    }

                    aMap.addPolyline(new PolylineOptions().add(oldLatLng, newLatLng)
                            .geodesic(false).color(Color.rgb(0, 209, 162))
                            .setDottedLine(false).width(8));
                    // Distance grows only between drawn points, one straight segment per drawing
                    // step.
                    float distance = AMapUtils.calculateLineDistance(oldLatLng, newLatLng);
                    workDistance += distance;

                    oldLatLng = newLatLng;
                } else {
                    oldLatLng = newLatLng;
                }

                // Shown in kilometres with two decimals: 12345.6 m becomes "12.35".
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String distance = decimalFormat.format(workDistance / 1000);
                workDistanceTV.setText(distance);

                // The upload task is created once: first run after 2 s, then every
                // upload_point_frequency seconds.
                if (mThread == null) {
                    if (mThread != null) {
                        mThread.cancel();
                        mThread = null;
                    }

                    mThread = new SendPointThread();
                    timer.schedule(mThread, 2 * 1000, upload_point_frequency * 1000);
                }

                // Track and distance are saved after each drawing step so a restarted activity
                // restores them in startRequest.
                NormeraAppState.getInstance().saveObject(locations, date + "-" + currentShift.getShiftId() + "-"
                        + currentShift.getTimeId() + "-locations");
                NormeraAppState.getInstance().saveObject(workDistance, date + "-" + currentShift.getShiftId() + "-"
                        + currentShift.getTimeId() + "-workdistance");
                draw_count++;

            }
            // While the track holds exactly one point, a start marker is placed at the current
            // fix.
            if (locations.size() == 1) {

                MarkerOptions markerOption = new MarkerOptions();
                LatLng start = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                markerOption.position(start);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.location_origin_icon)));
                markerOption.zIndex(-1);
                aMap.addMarker(markerOption);
            }
        }

        // Kept for SendPointThread and for re-centering in onClick.
        location = aMapLocation;

    }

    /**
     * user comes from the base activity; without a project code nothing is started. API 26 and
     * above use startForegroundService.
     */
    private void startLocationService() {
        // Reached through handler message -1, which a failed send in SendPointThread posts.
        Intent intent = new Intent(mContext, UploadLocationService2.class);
        if (user == null || TextUtils.isEmpty(user.getUserInfo().getProjectCode())) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

    }

    /**
     * Runs on the timer thread and keeps one socket across runs, reopening it after an error. Each
     * run builds a record from the activity's latest fix, writes it and waits for a reply of up to
     * 10 bytes.
     */
    private class SendPointThread extends TimerTask {
        private Socket mSocket;
        private BufferedOutputStream out = null;
        private BufferedInputStream in;
        private String body;
        /**
         * Starts as PERSON and switches to CAR in getBody; it does not switch back while this task
         * lives.
         */
        private String mAgreement = "PERSON";//默认客户端由人携带
        private String phone;//手机号
        private String time;//定位时间
        private double lat;//纬度
        private double lng;//经度
        private float speed;//速度
        private float direction;//方向
        private int direction_sn;//南北纬
        private int direction_we;//东西经
        private String account;//用户名
        /**
         * Read once, when the task is created.
         */
        private String imei;

        public SendPointThread() {
            imei = NormeraAppState.getInstance().getIMEI();
        }

        /**
         * Returns "" when there is no usable fix, and run then sends nothing. Coordinates are
         * converted back to GPS form with LocationUtils.toGPSPoint. Fields in order: type, phone,
         * fix time as yyyyMMddHHmmss, longitude, latitude, speed rounded up, bearing, two quadrant
         * flags, account, IMEI and battery percent, then the whole record is wrapped by
         * conversionBody.
         */
        private String getBody() {
            String content = "";

            if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
                LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());

                account = SPUtils.getString(getApplicationContext(), "userName", "");
                if (TextUtils.isEmpty(phone)) {
                    phone = account;
                }
                time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(location.getTime()));
                lat = point.getLatitude();
                lng = point.getLongitude();

                if (lat == 0 || lng == 0) {
                    return content;
                }

                speed = location.getSpeed();
                direction = location.getBearing();

                // Speed is rounded up to a whole number: 3.2 is sent as "4".
                String mStrMySpeed = String.valueOf((int) Math.ceil(speed));
                String mDirection_str = String.valueOf(direction);

                // A bearing of exactly 0 or outside (0, 360] falls to the last branch and sends 0
                // and 0.
                if (direction > 0 && direction <= 90) {//东北
                    direction_sn = 1;
                    direction_we = 0;
                } else if (direction > 90 && direction <= 180) {//东南
                    direction_sn = 1;
                    direction_we = 1;
                } else if (direction > 180 && direction <= 270) {//西南
                    direction_sn = 0;
                    direction_we = 1;
                } else if (direction > 270 && direction <= 360) {//西北
                    direction_sn = 0;
                    direction_we = 0;
                } else {//其它
                    direction_sn = 0;
                    direction_we = 0;
                }

                // CAR is sent when the stored user's responsibilities contain "2" and a stored car
                // has both a number and a code.
                User user = SPUtils.getObject(getApplicationContext(), "login_user", User.class);
                if (user != null && user.getUserInfo() != null) {
                    ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();
                    if (responsibility != null && responsibility.contains("2")) {
                        AttendanceCar car = CarDbUtil.getInstance().queryCarBy();
                        if (car != null && !TextUtils.isEmpty(car.getCarno()) && !TextUtils.isEmpty(car.getCarcode())) {
                            mAgreement = "CAR";
                        }
                    }
                }

                // Remaining battery as a percentage.
                int power = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

                StringBuffer sb = new StringBuffer();
                sb.append(mAgreement).append(",");
                sb.append(phone).append(",");
                sb.append(time).append(",");
                sb.append(lng).append(",");
                sb.append(lat).append(",");
                sb.append(mStrMySpeed).append(",");
                sb.append(mDirection_str).append(",");
                sb.append(direction_sn).append(",");
                sb.append(direction_we).append(",");
                sb.append(account).append(",");
                sb.append(imei).append(",");
                sb.append(power);

                content = sb.toString();

                content = conversionBody(content);
                LogUtils.i("LocationTrace", "body:" + content);

            } else {
                return content;
            }


            return content;
        }

        /**
         * Drops '.', 'E', 'e' and '-' from the number's decimal text and parses its first length
         * digits: 116.397 with length 5 becomes "116397" and then 11639. Fewer digits than length
         * makes substring throw.
         */
        private int cutIntNum(double num, int length) {
            String numStr = String.valueOf(num);
            numStr = numStr.replace(".", "");
            numStr = numStr.replace("E", "");
            numStr = numStr.replace("e", "");
            numStr = numStr.replace("-", "");

            return Integer.parseInt(numStr.substring(0, length));
        }

        /**
         * Opens the connection with a 10-second read timeout. On failure the error is only printed
         * and mSocket keeps its value, so run's null check throws and its error path takes over.
         */
        private void initSocket() {
            try {
                mSocket = new Socket("track.upload.example", 22001);
                mSocket.setSoTimeout(10000);
                mSocket.setKeepAlive(true);
                out = new BufferedOutputStream(mSocket.getOutputStream());
                in = new BufferedInputStream(mSocket.getInputStream());
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        /**
         * Sends one record per timer period while isCanCommitGPSPoint holds. Any exception,
         * including a read timeout, drops the socket so the next run reconnects.
         */
        public void run() {
            try {

                if (isCanCommitGPSPoint) {

                    if (mSocket == null || mSocket.isClosed()) {
                        initSocket();
                        if (mSocket == null) {
                            throw new IOException("socket not created");
                        }
                    }
                    if (mSocket != null && mSocket.isConnected() == false) {
                        mSocket.connect(new InetSocketAddress("track.upload.example", 22001));
                    }
                    if (mSocket != null && mSocket.isConnected()) {

                        body = getBody();

                        if (!TextUtils.isEmpty(body)) {
                            // The record is written as the bytes decoded, two characters per byte,
                            // from the hex text DefaultProtocolConvert produces.
                            String string = DefaultProtocolConvert.string2hexstring(body);

                            out.write(hexstring2bytes(string));
                            out.flush();


                            byte[] bbuf = new byte[10];
                            // Blocks up to the 10-second read timeout. Any byte count above 0 is
                            // logged as success, end of stream as failure; either way
                            // isUploadSuccess becomes true once the write completed.
                            int index = in.read(bbuf, 0, bbuf.length);
                            String s = new String(bbuf);
                            Log.i("LocationTrace", "success:" + s);
                            if (index > 0) {
                                LogUtils.i("LocationTrace", "send point success:" + string);
                            } else {
                                LogUtils.i("LocationTrace", "send point fail:" + string);
                            }
                            body = null;
                            isUploadSuccess = true;
                        } else {
                            LogUtils.i("LocationTrace", "body is null!");
                        }

                    }

                }
            } catch (Exception e) {
                // The socket is closed and forgotten so the next run opens a new one.
                closeSocket();
                mSocket = null;
                LogUtils.i("LocationTrace", "error:" + e);
                // onDestroy closes the socket; a run it breaks starts no backup service.
                if (isCanCommitGPSPoint) {
                    // The handler runs on the main thread, so the background service is started
                    // there and not on the timer thread.
                    mHandler.sendEmptyMessage(-1);
                }
                // Makes the handler tick stop stopping the background service until a later send
                // succeeds.
                isUploadSuccess = false;
            }
        }

        /**
         * Only closes the socket and prints close errors; callers clear mSocket themselves.
         */
        private void closeSocket() {
            Socket socket = mSocket;
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Wraps the record in carets: "a,b" becomes "^a,b^".
         */
        public String conversionBody(String body) {

            String content = "^" + body + "^";

            return content;
        }

        /**
         * hexstring2bytes()
         * <p>
         * 16进制字符串转 byte[]
         *
         * @param hexstring
         * @return byte[]
         */
        public byte[] hexstring2bytes(String hexstring) {
            // Characters are read in pairs after upper-casing, so an odd trailing character is
            // ignored: "4a3F" gives the bytes 0x4A and 0x3F.
            if (hexstring == null || hexstring.equals("")) {
                return null;
            }

            String hexstr = hexstring.toUpperCase();
            int len = hexstr.length() / 2;
            int high;
            int low;
            char[] hexchars = hexstr.toCharArray();
            byte[] d = new byte[len];
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                high = char2byte(hexchars[pos]) << 4;
                low = char2byte(hexchars[pos + 1]);
                d[i] = (byte) (high | low);
            }
            return d;
        }


        /**
         * byte char2byte()
         * <p>
         * 某个字符的 byte
         *
         * @return byte char2byte
         */
        public byte char2byte(char ch) {
            // Returns the digit's position in the upper-case table, so 'C' gives 12; lower-case
            // input must be upper-cased first, as hexstring2bytes does.
            String hexstr = "0123456789ABCDEF";
            return (byte) hexstr.indexOf(ch);
        }
    }

    /**
     * On each satellite-status event, counts the satellites the status reports, bounded by
     * getMaxSatellites, and labels the signal: fewer than 10 is weak, 30 or more is strong,
     * anything between is medium, so 12 satellites shows medium.
     */
    private GpsStatus.Listener listener = new GpsStatus.Listener() {

        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                //卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.
                            ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        //获取当前状态
                        GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                        //获取卫星颗数的默认最大值
                        int maxSatellites = gpsStatus.getMaxSatellites();
                        //创建一个迭代器保存所有卫星
                        Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                        int count = 0;
                        while (iters.hasNext() && count <= maxSatellites) {
                            GpsSatellite s = iters.next();
                            count++;
                        }
                        if (count < 10) {
                            gpsStatusTV.setText("弱");
                        } else if (count >= 30) {
                            gpsStatusTV.setText("强");
                        } else {
                            gpsStatusTV.setText("中");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 旋转图片
     */
    public static Bitmap rotate(Bitmap b, int degrees) {
        // Returns the input unchanged for 0 degrees or a null bitmap. The rotation pivots on the
        // point at the bitmap's width and height, its bottom-right corner. When a new bitmap is
        // produced the input is recycled, so callers must use the returned one; on
        // OutOfMemoryError the input is returned.
        if (degrees != 0 && degrees != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) b.getWidth(), (float) b.getHeight());
            try {
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError e) {

            }
        }
        return b;
    }

    private void startPlayMusic() {
        // Starting only when not already playing keeps a focus regain from restarting the loop.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    private void stopPlayMusic() {
        // Releases the player and clears the field, so later start or stop calls do nothing.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Tear-down order matters: isCanCommitGPSPoint is cleared before the task is cancelled so
        // an interrupted send cannot start the backup service, and the timer is cancelled so no
        // run follows.
        super.onDestroy();
        Constants.isTopActivity = false;
        stopPlayMusic();
        if (mapView != null) {
            mapView.onDestroy();
        }

        if (mLocationClient != null) {
            // Passing true also removes the background-location notification.
            mLocationClient.disableBackgroundLocation(true);
            mLocationClient.stopLocation();//停止定位
            mLocationClient.unRegisterLocationListener(this);//注销掉监听
            mLocationClient.onDestroy();//销毁定位客户端
        }

        if (locationManager != null) {
            locationManager.removeGpsStatusListener(listener);
            if (gpsLocationListener != null) {
                locationManager.removeUpdates(gpsLocationListener);
            }
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusChange);
        }
        // Stops the one-second and ten-second ticks and any pending -1 message.
        mHandler.removeCallbacksAndMessages(null);
        releaseCPU();
        isCanCommitGPSPoint = false;
        if (mThread != null) {
            mThread.cancel();
            mThread.closeSocket();
        }
        mThread = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // While this activity is in front it does the uploading itself, so the upload and floating
        // services are stopped.
        if (NormeraAppState.getInstance().isServiceRun()) {
            stopService(new Intent(mContext, UploadLocationService2.class));
        }

        if (NormeraAppState.getInstance().isFloatServiceRun()) {
            stopService(new Intent(mContext, FloatLocationService.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // From API 23 the floating service needs overlay permission. Without it a toast asks for
        // it and the settings screen opens with request code 1, and onActivityResult checks again.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(mContext)) {
                startService(new Intent(mContext, FloatLocationService.class));
                finish();
            } else {
                NormeraAppState.getInstance().showToast("请赋予应用悬浮窗权限");
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())), 1);
            }
        } else {
            startService(new Intent(mContext, FloatLocationService.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Re-checks overlay permission after settings return and keeps reopening settings until it
        // is granted; then the floating service starts and the activity ends.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(mContext)) {
                    startService(new Intent(mContext, FloatLocationService.class));
                    finish();
                } else {
                    NormeraAppState.getInstance().showToast("请赋予应用悬浮窗权限");
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())), 1);
                }
            } else {
                startService(new Intent(mContext, FloatLocationService.class));
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same overlay-permission flow as the back button.
            case R.id.finish_location:
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.canDrawOverlays(mContext)) {
                        startService(new Intent(mContext, FloatLocationService.class));
                        finish();
                    } else {
                        NormeraAppState.getInstance().showToast("请赋予应用悬浮窗权限");
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())), 1);
                    }
                } else {
                    startService(new Intent(mContext, FloatLocationService.class));
                    finish();
                }
                break;
            // Clears every overlay and redraws the work areas, the full track and its start
            // marker, then animates to the latest fix.
            case R.id.start_location:
                if (marker != null) {
                    marker.remove();
                    marker = null;
                }
                aMap.clear();
                drawRegion();
                if (locations != null && locations.size() > 0) {
                    List<LatLng> list1 = new ArrayList<LatLng>();
                    for (LocationVO locationVO : locations) {
                        LatLng latLng = new LatLng(locationVO.getLat(), locationVO.getLng());
                        list1.add(latLng);
                    }
                    aMap.addPolyline(new PolylineOptions().
                            addAll(list1).geodesic(false).color(Color.rgb(0, 209, 162))
                            .setDottedLine(false).width(8));
                    MarkerOptions markerOption = new MarkerOptions();
                    LatLng start = new LatLng(locations.get(0).getLat(), locations.get(0).getLng());
                    markerOption.position(start);
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.location_origin_icon)));
                    markerOption.zIndex(-1);
                    aMap.addMarker(markerOption);
                }

                if (location != null) {
                    LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
                }
                break;
        }
    }

    private AudioManager.OnAudioFocusChangeListener mAudioFocusChange = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // A permanent loss gives focus up and a gain resumes the loop; transient losses are
            // not handled.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    mAudioManager.abandonAudioFocus(mAudioFocusChange);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    try {
                        startPlayMusic();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Message 0 is the periodic tick and message -1 is a failed upload reported by
     * SendPointThread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // While uploads succeed, the background service is stopped so it does not run
                // alongside the activity's own sender.
                if (isUploadSuccess) {
                    if (NormeraAppState.getInstance().isServiceRun()) {
                        stopService(new Intent(mContext, UploadLocationService2.class));
                    }
                }
                // Until today's shifts arrive, the tick waits and tries again.
                if (classesList == null) {
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                    return;
                }
                // Once the current time leaves every shift window, the tick ends the activity.
                if (!initSendTime()) {
                    finish();
                    return;
                }

                String date = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
                // The first tick of a shift stores the current time as its start, so the elapsed
                // time counts from then and survives restarts of the activity.
                Long workTime = (Long) NormeraAppState.getInstance().readObject(date + "-"
                        + currentShift.getShiftId() + "-" + currentShift.getTimeId() + "-attendancetime");

                if (workTime == null) {
                    workTime = new Long(new Date().getTime());
                    NormeraAppState.getInstance().saveObject(workTime, date + "-" + currentShift.getShiftId() + "-"
                            + currentShift.getTimeId() + "-attendancetime");
                }
                // Elapsed milliseconds, turned into seconds for display.
                workTime = new Date().getTime() - workTime;
                workDurationTV.setText(DateTimeUtil.secondsToMinHour(workTime / 1000));
                // DateTimeUtil.getTimeInterval's value for offDate is shown in workTimeTV.
                long time = DateTimeUtil.getTimeInterval(offDate);
                workTimeTV.setText(DateTimeUtil.secondsToMinHour(time));

                // After the shift list has arrived, the tick repeats every 10 seconds.
                mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            }
            if (msg.what == -1) {
                startLocationService();
            }
        }
    };
}
