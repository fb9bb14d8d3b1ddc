package com.normera.openness.android.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.normera.openness.android.db.StepCount;
import com.normera.openness.android.db.StepDbUtil;
import com.normera.openness.android.lisenter.StepValuePassListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 计步服务：用计步传感器（TYPE_STEP_COUNTER，没有时用 TYPE_STEP_DETECTOR）计当天步数，
 * 每次变化存入 StepDbUtil，并通过 StepValuePassListener 告诉绑定者
 */
public class StepBindService extends Service implements SensorEventListener {

    private static final String TAG = "StepBindService";

    private StepBinder binder = new StepBinder();
    private SensorManager sensorManager;
    private static int stepSensorType = -1;
    private StepValuePassListener mCallback;

    /**
     * 当天步数
     */
    private int nowBuSu = 0;
    /**
     * 计步传感器（开机以来的总步数）本次启动后第一次的值
     */
    private boolean hasRecord = false;
    private int hasStepCount = 0;
    private int previousStepCount = 0;
    private String stepDate;

    public class StepBinder extends Binder {
        public StepBindService getService() {
            return StepBindService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initTodayData();
        startStepDetector();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * 读取数据库里今天已记的步数
     */
    private void initTodayData() {
        stepDate = getTodayDate();
        StepCount stepCount = StepDbUtil.getInstance().queryStepBy();
        if (stepCount != null && stepDate.equals(stepCount.getDate())) {
            nowBuSu = stepCount.getStep();
        } else {
            nowBuSu = 0;
        }
    }

    private String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private void startStepDetector() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (countSensor != null) {
            stepSensorType = Sensor.TYPE_STEP_COUNTER;
            sensorManager.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_NORMAL);
            Log.i(TAG, "Sensor.TYPE_STEP_COUNTER");
        } else if (detectorSensor != null) {
            stepSensorType = Sensor.TYPE_STEP_DETECTOR;
            sensorManager.registerListener(this, detectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
            Log.i(TAG, "Sensor.TYPE_STEP_DETECTOR");
        } else {
            Log.i(TAG, "no step sensor");
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 跨天后从0重新计
        String today = getTodayDate();
        if (!today.equals(stepDate)) {
            stepDate = today;
            nowBuSu = 0;
        }
        if (stepSensorType == Sensor.TYPE_STEP_COUNTER) {
            int tempStep = (int) event.values[0];
            if (!hasRecord) {
                hasRecord = true;
                hasStepCount = tempStep;
                return;
            }
            // 本次有效步数 = 这次的总步数 - 已记录的步数
            int thisStepCount = tempStep - hasStepCount;
            int thisStep = thisStepCount - previousStepCount;
            previousStepCount = thisStepCount;
            if (thisStep <= 0) {
                return;
            }
            nowBuSu += thisStep;
        } else if (stepSensorType == Sensor.TYPE_STEP_DETECTOR) {
            if (event.values[0] == 1.0) {
                nowBuSu++;
            } else {
                return;
            }
        }
        saveStep();
        if (mCallback != null) {
            mCallback.stepChanged(nowBuSu);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 今天的步数存入数据库：今天已有记录则更新，否则新增
     */
    private void saveStep() {
        StepCount stepCount = StepDbUtil.getInstance().queryStepBy();
        if (stepCount != null && stepDate.equals(stepCount.getDate())) {
            StepDbUtil.getInstance().updateContact(nowBuSu, stepCount.getId());
        } else {
            StepDbUtil.getInstance().saveStep(nowBuSu);
        }
    }

    /**
     * 绑定者接收步数变化
     */
    public void registerCallback(StepValuePassListener callback) {
        this.mCallback = callback;
    }

    public int getStepCount() {
        return nowBuSu;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        mCallback = null;
    }
}
