/*
 * Queries under-attendance detail for a date and a code. Both strings are stored by the
 * constructor and appended, in that order, to StatisticsService.queryUnderAttendanceDetail.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UnderAttendanceDetailRequest extends RequestBaseApi {
    private String date;
    private String code;
    public UnderAttendanceDetailRequest(String date,String code, HttpOnNextListener onNextListener, RxAppCompatActivity activity) {
        super(onNextListener, activity);
        this.date=date;
        this.code=code;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        // curUserId is sent twice: once in the session block and again right after curImei, ahead
        // of date and code, matching the parameters of queryUnderAttendanceDetail.
        return commonService.queryUnderAttendanceDetail(curMerchantId,curProjectCode,curUserId, userToken, curImei,curUserId,date, code);
    }
}
