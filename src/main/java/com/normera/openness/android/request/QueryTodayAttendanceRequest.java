/*
 * Asks CheckAttendanceService for today's sign-in records of the current user. No parameters
 * beyond the listener and activity are taken, so the call is built entirely from the session
 * fields of RequestBaseApi.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CheckAttendanceService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 功能描述:查询当天签到记录
 */
public class QueryTodayAttendanceRequest extends RequestBaseApi {
    public QueryTodayAttendanceRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CheckAttendanceService commonService = retrofit.create(CheckAttendanceService.class);
        // User and token lead the argument list here, followed by project, merchant and IMEI.
        return commonService.queryTodayAttendance(curUserId, userToken, curProjectCode, curMerchantId, curImei);
    }
}
