/*
 * Requests a track-playback path for one user on a given date, between a start and an end value.
 * The four strings are stored unchanged and appended after the session values in the
 * StatisticsService getPersonPath call.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 功能描述:获取轨迹回放
 */
public class QueryUserPathRequest extends RequestBaseApi {
    private String user;
    private String date;
    private String start;
    private String end;

    public QueryUserPathRequest(String user, String date, String start, String end,
                                HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        // Assignment order does not matter here; only the argument order in getPersonPath (user,
        // date, start, end) must match the service.
        this.date = date;
        this.user = user;
        this.start = start;
        this.end = end;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        return commonService.getPersonPath(curMerchantId, curProjectCode, curUserId, userToken, curImei,
                user, date, start, end);
    }
}
