/*
 * Fetches one car's path for a date between a start and an end value via
 * StatisticsService.getCarPath. The constructor switches the progress setting on.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class QueryCarPathRequest extends RequestBaseApi {

    private String date;
    private String car;
    private String start;
    private String end;

    /**
     * Arguments come in as car, date, start, end, and getCarPath receives them in that same order
     * after the session values; all four are Strings passed unchecked.
     */
    public QueryCarPathRequest(String car, String date, String start,String end, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        setShowProgress(true);
        this.date = date;
        this.car = car;
        this.start = start;
        this.end =end;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        return commonService.getCarPath(curMerchantId, curProjectCode, curUserId, userToken, curImei, car, date, start, end);
    }
}
