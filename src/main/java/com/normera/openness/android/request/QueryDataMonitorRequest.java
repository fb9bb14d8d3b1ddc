/*
 * Fetches monitoring data through StatisticsService.getDataMonitor, using only the five session
 * values with the user id first.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class QueryDataMonitorRequest extends RequestBaseApi {

    /**
     * Turns the progress setting off and sets the read time to 10. Both calls run after super, so
     * they replace any value the base constructor set.
     */
    public QueryDataMonitorRequest( HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        setShowProgress(false);
        setReadTime(10);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        return commonService.getDataMonitor(curUserId, userToken, curProjectCode, curMerchantId, curImei);
    }
}
