/*
 * Requests people's real-time locations. It takes no filters of its own, so the StatisticsService
 * realMonitor call is built only from the merchant, project, user, token and IMEI values held by
 * RequestBaseApi.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 功能描述: 获取人员实时位置
 */
public class QueryPersonLocationRequest extends RequestBaseApi {

    public QueryPersonLocationRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        // Merchant comes before project here, unlike the user-first order of some sibling
        // requests.
        return commonService.realMonitor(curMerchantId, curProjectCode, curUserId, userToken, curImei);
    }
}
