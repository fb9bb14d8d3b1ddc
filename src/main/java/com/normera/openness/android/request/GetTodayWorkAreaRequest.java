/*
 * Builds the request for the current on-duty staff's work area through
 * CommonService.getTodayWorkArea, sending only the inherited session fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取当前出勤人员任务范围
 */
public class GetTodayWorkAreaRequest extends RequestBaseApi {


    public GetTodayWorkAreaRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Creates a new CommonService proxy on each call and hands back the Observable
        // unsubscribed, leaving the caller to run it.
        CommonService apiService = retrofit.create(CommonService.class);
        return apiService.getTodayWorkArea(curMerchantId, curProjectCode, curUserId, userToken, curImei);
    }
}
