/*
 * Asks StatisticsService.getFacilityCountDataMonitor for counts using only the five inherited
 * fields. The constructor takes no values of its own.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 设备状态统计
 */

public class FacilityCountRequest extends RequestBaseApi {


    public FacilityCountRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        setShowProgress(false);
        // Passes 10 to the base setReadTime, which no other request in this package calls.
        // Together with setShowProgress(false), it changes two base settings before any call is
        // made.
        setReadTime(10);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        // The inherited fields go in user, token, project, merchant, imei order.
        return commonService.getFacilityCountDataMonitor(curUserId, userToken,curProjectCode,curMerchantId,curImei);
    }
}
