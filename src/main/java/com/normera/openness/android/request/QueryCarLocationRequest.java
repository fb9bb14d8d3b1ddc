/*
 * Queries car positions around a location through StatisticsService.monitorCar. It sends the
 * merchant-first session values, then location, a fixed empty string and the isAll flag.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class QueryCarLocationRequest extends RequestBaseApi {
    private String location;
    private String isAll;

    public QueryCarLocationRequest(String location, String isAll, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.location = location;
        this.isAll = isAll;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        // The empty string fills the slot between location and isAll; keep the argument order in
        // step with monitorCar's parameters.
        return commonService.monitorCar(curMerchantId, curProjectCode, curUserId, userToken, curImei, location, "", isAll);
    }
}
