/*
 * Lists facilities around a location via StatisticsService.getFacilityList. Location and isAll
 * come first, and the merchant-first session values follow.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class QueryFacilityLocationRequest extends RequestBaseApi {
    private String location;
    private String isAll;

    /**
     * Both values are stored as given. QueryCarLocationRequest takes the same pair but sends it
     * after the session values, with an extra empty string.
     */
    public QueryFacilityLocationRequest(String location, String isAll, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.location = location;
        this.isAll = isAll;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        return commonService.getFacilityList(location, isAll, curMerchantId, curProjectCode, curUserId, userToken, curImei);
    }
}
