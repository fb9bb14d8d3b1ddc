/*
 * Queries attendance for the current user's subordinate staff, using only the session values
 * inherited from RequestBaseApi. The constructor stores nothing beyond what the superclass keeps.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 功能描述:查询下级员工出勤信息
 */
public class QuerySubordinateAttendanceRequest extends RequestBaseApi {

    public QuerySubordinateAttendanceRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        // The five session values are passed in merchant, project, user, token, IMEI order to
        // match the service method's parameter positions.
        return commonService.querySubordinateAttendance(curMerchantId, curProjectCode, curUserId,userToken,curImei);
    }
}
