/*
 * Fetches today's attendance figures for the data monitor. The only arguments are the five session
 * fields; the constructor switches off progress display and sets a read time of 10.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class TodayAttendanceRequest extends RequestBaseApi {
    public TodayAttendanceRequest(HttpOnNextListener onNextListener, RxAppCompatActivity context) {
        super(onNextListener, context);
        // These calls run inside the constructor, so every instance carries these settings before
        // getObservable is reached.
        setShowProgress(false);
        setReadTime(10);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        return commonService.getTodayAttendanceDataMonitor(curUserId, userToken, curProjectCode, curMerchantId, curImei);
    }
}
