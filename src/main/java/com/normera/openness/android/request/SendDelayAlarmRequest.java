/*
 * Reports a delayed alarm with a position and two durations, working from an Android Service
 * rather than an activity through RequestBaseServiceApi. The constructor adjusts the base settings
 * and stores the values. getObservable sends them after the session fields to
 * CommonService.sendDelayAlarm.
 */
package com.normera.openness.android.request;

import android.app.Service;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseServiceApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Description :发送延时数据
 */

public class SendDelayAlarmRequest extends RequestBaseServiceApi {


    private double lat;
    private double lng;
    private int alarmDuration;
    private int delayDuration;

    public SendDelayAlarmRequest(double lat, double lng,
                                 int alarmDuration,int delayDuration,
                                 HttpOnNextListener onNextListener,
                                 Service servcie) {
        super(onNextListener, servcie);
        // Cache off, retry count zero and progress off are all set through the base setters before
        // the fields are stored.
        setCache(false);
        setRetryCount(0);
        setShowProgress(false);
        this.lat = lat;
        this.lng = lng;
        this.alarmDuration = alarmDuration;
        this.delayDuration = delayDuration;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // Latitude precedes longitude, and alarmDuration precedes delayDuration, matching the
        // constructor's order.
        Observable observable = commonService.sendDelayAlarm(curMerchantId, curProjectCode,
                curUserId, userToken, curImei,lat, lng, alarmDuration, delayDuration);
        return observable;
    }
}
