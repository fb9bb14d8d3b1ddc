/*
 * Reports an alarm duration to CommonService.endDelayAlarm from an Android Service rather than an
 * activity, through RequestBaseServiceApi.
 */
package com.normera.openness.android.request;

import android.app.Service;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseServiceApi;

import retrofit2.Retrofit;

import rx.Observable;

public class EndDelayAlarmRequest extends RequestBaseServiceApi {
    private int alarmDuration;

    public EndDelayAlarmRequest(int alarmDuration,
                                HttpOnNextListener listener, Service rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        // The cache and progress flags are cleared and the retry count is set to 0 through the
        // base class setters, since the caller is a Service, which has no screen of its own.
        this.setCache(false);
        this.setShowProgress(false);
        this.setRetryCount(0);
        this.alarmDuration = alarmDuration;
    }
    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        return commonService.endDelayAlarm(curMerchantId, curProjectCode, curUserId, userToken, curImei, alarmDuration);
    }

}
