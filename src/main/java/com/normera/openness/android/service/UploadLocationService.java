package com.normera.openness.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.DelayDuration;
import com.normera.openness.android.bean.ShiftInfo;
import com.normera.openness.android.bean.ShiftTimeInfo;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.AttendanceCar;
import com.normera.openness.android.db.CarDbUtil;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EndDelayAlarmRequest;
import com.normera.openness.android.request.SendDelayAlarmRequest;
import com.normera.openness.android.request.UpdateDelayAlarmRequest;
import com.normera.openness.android.utils.DateTimeUtil;
import com.normera.openness.android.utils.DefaultProtocolConvert;
import com.normera.openness.android.utils.LocationUtils;
import com.normera.openness.android.utils.SPUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 上班期间后台上传位置：高德定位，当前时间落在缓存的今日班次（"classes"/"shift"）内时，
 * 每 upload_point_frequency 秒把最新位置按定位协议发到 Constants.SOCKET_IP:SOCKET_PORT；
 * 同时按 Constants.DELAY_DURATION 检查原地停留，停留满延时时长发延时告警，继续停留时更新，离开后结束。
 */
public class UploadLocationService extends Service implements AMapLocationListener {

    private static final String TAG = "LocationTrace";
    private static final int NOTIFICATION_ID = 3;
    private static final int MESSAGE_CHECK = 0;
    /**
     * 与上一停留点相距不到这个距离（米）算作原地停留
     */
    private static final float STAY_DISTANCE = 50;

    /**
     * 上传间隔（秒）
     */
    private int upload_point_frequency = 60;

    private AMapLocationClient mLocationClient;
    private AMapLocation location;
    private Timer timer;
    private SendPointThread mThread;
    private BatteryManager batteryManager;
    private HttpManager httpManager;

    /**
     * 停留的起点和开始时间；延时告警是否已发出及发出时间
     */
    private AMapLocation stayLocation;
    private long stayStartTime = 0;
    private boolean isDelayAlarm = false;
    private long alarmStartTime = 0;
    private long lastUpdateTime = 0;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_CHECK) {
                checkDelayAlarm();
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, getNotification());
        Log.i(TAG, getClass().getSimpleName() + " create");
        httpManager = HttpManager.getInstance();
        batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
        startLocation();
        timer = new Timer(true);
        mThread = new SendPointThread();
        timer.schedule(mThread, 2 * 1000, upload_point_frequency * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, getClass().getSimpleName() + " stop");
        mHandler.removeCallbacksAndMessages(null);
        if (mThread != null) {
            mThread.cancel();
            mThread.closeSocket();
            mThread = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        endDelayAlarm();
        stopForeground(true);
    }

    protected Notification getNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("normera", getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
            notification = new Notification.Builder(getApplicationContext(), "normera")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("正在上传位置").build();
        } else {
            notification = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("正在上传位置").build();
        }
        return notification;
    }

    private void startLocation() {
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            Log.i(TAG, "location client error:" + e);
            return;
        }
        mLocationClient.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(2000);
        option.setSensorEnable(true);
        option.setGpsFirst(true);
        option.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0
                || aMapLocation.getLatitude() == 0 || aMapLocation.getLongitude() == 0) {
            return;
        }
        location = aMapLocation;
        onNewLocation(aMapLocation);
        mHandler.sendEmptyMessage(MESSAGE_CHECK);
    }

    /**
     * 子类（悬浮窗）显示新位置
     */
    protected void onNewLocation(AMapLocation aMapLocation) {
    }

    protected AMapLocation getLastLocation() {
        return location;
    }

    /**
     * 当前时间是否在缓存的今日班次内（上班打卡后，规定上班时间前可打卡分钟数起，到下班后1分钟止）
     */
    protected boolean isOnShift() {
        List<ShiftTimeInfo> classesList = null;
        Map<String, ShiftInfo> shiftMap = null;
        try {
            classesList = (List<ShiftTimeInfo>) NormeraAppState.getInstance().readObject(Constants.CACHE_CLASSES);
            shiftMap = (Map<String, ShiftInfo>) NormeraAppState.getInstance().readObject(Constants.CACHE_SHIFT);
        } catch (Exception e) {
            Log.i(TAG, "read shift error:" + e);
        }
        if (classesList == null || classesList.isEmpty()) {
            return false;
        }
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (ShiftTimeInfo classes : classesList) {
            String inWork = classes.getStipulationInWorkTime();
            String actualInwork = classes.getActualInWorkTime();
            String offWork = classes.getStipulationOffWorkTime();
            String date = classes.getDate();
            if (TextUtils.isEmpty(inWork) || TextUtils.isEmpty(offWork) || TextUtils.isEmpty(actualInwork)) {
                continue;
            }
            try {
                Date in = sdf.parse(date + " " + inWork);
                Date off;
                if (classes.getAcrossDay() == 1) {
                    Date day = DateTimeUtil.addDateTime(new SimpleDateFormat("yyyy-MM-dd").parse(date), 24);
                    off = sdf.parse(new SimpleDateFormat("yyyy-MM-dd").format(day) + " " + offWork);
                } else {
                    off = sdf.parse(date + " " + offWork);
                }
                int validMinutes = 0;
                ShiftInfo mShift = shiftMap == null ? null : shiftMap.get("" + classes.getShiftId());
                if (mShift != null) {
                    validMinutes = mShift.getClockInValidMinutes();
                }
                if (in.getTime() <= now.getTime() + validMinutes * 60 * 1000 + 60 * 1000
                        && now.getTime() < off.getTime() + 60 * 1000) {
                    return true;
                }
            } catch (ParseException e) {
                Log.i(TAG, "error:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * 延时告警：上班期间在 STAY_DISTANCE 内停留满 DELAY_DURATION.duration 分钟时发出（告警持续时长取
     * alarmClosed）；仍停留时每满一个延时时长更新一次（已告警分钟数、累计停留分钟数）；离开、下班或服务停止时结束
     */
    private void checkDelayAlarm() {
        DelayDuration delay = Constants.DELAY_DURATION;
        AMapLocation now = location;
        if (delay == null || delay.getDuration() <= 0 || now == null) {
            return;
        }
        if (!isOnShift()) {
            endDelayAlarm();
            stayLocation = null;
            return;
        }
        long time = System.currentTimeMillis();
        if (stayLocation == null || distance(stayLocation, now) > STAY_DISTANCE) {
            // 离开停留点，重新计时
            endDelayAlarm();
            stayLocation = now;
            stayStartTime = time;
            return;
        }
        long delayMillis = delay.getDuration() * 60 * 1000L;
        if (!isDelayAlarm) {
            if (time - stayStartTime >= delayMillis) {
                isDelayAlarm = true;
                alarmStartTime = time;
                lastUpdateTime = time;
                SendDelayAlarmRequest request = new SendDelayAlarmRequest(stayLocation.getLatitude(),
                        stayLocation.getLongitude(), delay.getAlarmClosed(), delay.getDuration(),
                        new HttpOnNextListener() {
                            @Override
                            public void onNext(Object o) {
                                Log.i(TAG, "delay alarm sent");
                            }
                        }, this);
                httpManager.doHttpDeal(request);
            }
        } else if (time - lastUpdateTime >= delayMillis) {
            lastUpdateTime = time;
            UpdateDelayAlarmRequest request = new UpdateDelayAlarmRequest(minutes(time - alarmStartTime),
                    minutes(time - stayStartTime), new HttpOnNextListener() {
                @Override
                public void onNext(Object o) {
                    Log.i(TAG, "delay alarm updated");
                }
            }, this);
            httpManager.doHttpDeal(request);
        }
    }

    private void endDelayAlarm() {
        if (!isDelayAlarm) {
            return;
        }
        isDelayAlarm = false;
        EndDelayAlarmRequest request = new EndDelayAlarmRequest(minutes(System.currentTimeMillis() - alarmStartTime),
                new HttpOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        Log.i(TAG, "delay alarm end");
                    }
                }, this);
        httpManager.doHttpDeal(request);
    }

    private static int minutes(long millis) {
        return (int) (millis / 60000);
    }

    private static float distance(AMapLocation a, AMapLocation b) {
        float[] results = new float[1];
        android.location.Location.distanceBetween(a.getLatitude(), a.getLongitude(),
                b.getLatitude(), b.getLongitude(), results);
        return results[0];
    }

    /**
     * 在 Timer 线程上按定位协议上传最新位置，格式与上传位置页面相同
     */
    private class SendPointThread extends TimerTask {
        private Socket mSocket;
        private BufferedOutputStream out = null;
        private BufferedInputStream in;
        private String mAgreement = "PERSON";//默认客户端由人携带
        private String imei;

        public SendPointThread() {
            imei = NormeraAppState.getInstance().getIMEI();
        }

        private String getBody() {
            AMapLocation location = UploadLocationService.this.location;
            if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
                return "";
            }
            LatLonPoint point = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
            double lat = point.getLatitude();
            double lng = point.getLongitude();
            if (lat == 0 || lng == 0) {
                return "";
            }
            String account = SPUtils.getString(getApplicationContext(), "userName", "");
            String phone = account;
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(location.getTime()));
            float speed = location.getSpeed();
            float direction = location.getBearing();
            int direction_sn;//南北纬
            int direction_we;//东西经
            if (direction > 0 && direction <= 90) {//东北
                direction_sn = 1;
                direction_we = 0;
            } else if (direction > 90 && direction <= 180) {//东南
                direction_sn = 1;
                direction_we = 1;
            } else if (direction > 180 && direction <= 270) {//西南
                direction_sn = 0;
                direction_we = 1;
            } else {//西北及其它
                direction_sn = 0;
                direction_we = 0;
            }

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

            int power = batteryManager == null ? 0 : batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            StringBuffer sb = new StringBuffer();
            sb.append(mAgreement).append(",");
            sb.append(phone).append(",");
            sb.append(time).append(",");
            sb.append(lng).append(",");
            sb.append(lat).append(",");
            sb.append(String.valueOf((int) Math.ceil(speed))).append(",");
            sb.append(String.valueOf(direction)).append(",");
            sb.append(direction_sn).append(",");
            sb.append(direction_we).append(",");
            sb.append(account).append(",");
            sb.append(imei).append(",");
            sb.append(power);
            return "^" + sb.toString() + "^";
        }

        private void initSocket() throws IOException {
            mSocket = new Socket();
            mSocket.connect(new InetSocketAddress(Constants.SOCKET_IP, Constants.SOCKET_PORT), 10000);
            mSocket.setSoTimeout(10000);
            mSocket.setKeepAlive(true);
            out = new BufferedOutputStream(mSocket.getOutputStream());
            in = new BufferedInputStream(mSocket.getInputStream());
        }

        void closeSocket() {
            try {
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (IOException e) {
            }
            mSocket = null;
        }

        public void run() {
            try {
                if (!isOnShift()) {
                    return;
                }
                String body = getBody();
                if (TextUtils.isEmpty(body)) {
                    Log.i(TAG, "body is null!");
                    return;
                }
                if (mSocket == null || mSocket.isClosed()) {
                    initSocket();
                }
                String string = DefaultProtocolConvert.string2hexstring(body);
                out.write(hexstring2bytes(string));
                out.flush();
                byte[] bbuf = new byte[10];
                int index = in.read(bbuf, 0, bbuf.length);
                if (index > 0) {
                    Log.i(TAG, "send point success:" + body);
                } else {
                    Log.i(TAG, "send point fail:" + body);
                    closeSocket();
                }
            } catch (Exception e) {
                Log.i(TAG, "error:" + e);
                closeSocket();
            }
        }

        /**
         * 16进制字符串转 byte[]
         */
        private byte[] hexstring2bytes(String hexstring) {
            String hexstr = hexstring.toUpperCase();
            int len = hexstr.length() / 2;
            byte[] d = new byte[len];
            for (int i = 0; i < len; i++) {
                int high = Character.digit(hexstr.charAt(i * 2), 16) << 4;
                int low = Character.digit(hexstr.charAt(i * 2 + 1), 16);
                d[i] = (byte) (high | low);
            }
            return d;
        }
    }
}
