/*
 * Sends alarm and delay durations from an Android Service rather than an activity, which is why it
 * extends RequestBaseServiceApi. Caching and progress display are both switched off before the
 * call is built.
 */
package com.normera.openness.android.request;

import android.app.Service;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseServiceApi;

import retrofit2.Retrofit;

import rx.Observable;

public class UpdateDelayAlarmRequest extends RequestBaseServiceApi {
    private int alarmDuration;
    private int delayDuration;
    /**
     * Both durations are ints passed through as given; zero or negative values are not checked
     * here.
     */
    public UpdateDelayAlarmRequest(int alarmDuration,int delayDuration, HttpOnNextListener onNextListener, Service activity) {
        super(onNextListener, activity);
        setCache(false);
        setShowProgress(false);
        this.alarmDuration=alarmDuration;
        this.delayDuration=delayDuration;
    }
    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // The session block here starts with merchant id and project code, followed by the two
        // durations.
        return commonService.updateDelayAlarm(curMerchantId,curProjectCode,curUserId, userToken, curImei,alarmDuration,delayDuration);
    }
}
