/*
 * Searches monitored vehicles by keyword. The keyword given to the constructor is stored and later
 * passed as the last argument of StatisticsService.searchMonitorCar, after the session values.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class SearchMonitorCarRequest extends RequestBaseApi {
    private String keyword;
    public SearchMonitorCarRequest(String keyword,HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.keyword = keyword;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        // The keyword is passed through unchanged, with no trimming or empty check in this class.
        return commonService.searchMonitorCar(curMerchantId,curProjectCode,curUserId,userToken,curImei,keyword);
    }
}
