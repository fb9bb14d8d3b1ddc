/*
 * Builds the monitoring detail request for one person, sending the stored employee id through
 * StatisticsService.getMonitorDetail after the inherited session fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 监控个人详情请求
 */
public class GetPersonDetailRequest extends RequestBaseApi {

    /**
     * This field is package-private rather than private like the other requests' fields, so code
     * in the same package can read or change it before getObservable runs.
     */
    String employeeId; //个人id

    public GetPersonDetailRequest(String id, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        employeeId = id;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        return commonService.getMonitorDetail(curMerchantId, curProjectCode, curUserId, userToken, curImei, employeeId);
    }
}
