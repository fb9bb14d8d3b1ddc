/*
 * Requests event statistics for a start–end range through StatisticsService.statisticsEvent
 * instead of EventService. The five inherited fields go first, then the two range values.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

//外勤统计
public class EventStatisticsRequest extends RequestBaseApi {

    private String start;
    private String end;

    /**
     * Both bounds are Strings stored unchanged; nothing here checks that start precedes end or
     * that either is present.
     */
    public EventStatisticsRequest(String start, String end, HttpOnNextListener listener,
                                  RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.start = start;
        this.end = end;
    }
    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        // The inherited fields go in merchant, project, user, token, imei order. Most EventService
        // calls here start with the user id instead.
        return commonService.statisticsEvent(curMerchantId,curProjectCode,curUserId,userToken,curImei, start,end);
    }
}
