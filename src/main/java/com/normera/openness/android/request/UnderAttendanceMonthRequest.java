/*
 * Queries under-attendance figures for a month. The constructor stores a single attendance date
 * string, which getObservable passes after the session fields to
 * StatisticsService.queryUnderAttendanceMonth.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UnderAttendanceMonthRequest extends RequestBaseApi {
    private String attendanceDate;

    public UnderAttendanceMonthRequest(String attendanceDate, HttpOnNextListener onNextListener, RxAppCompatActivity activity) {
        super(onNextListener, activity);
        this.attendanceDate = attendanceDate;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        // attendanceDate is forwarded unparsed, so the caller must supply it in whatever form the
        // server expects; a null value is passed on as null.
        return commonService.queryUnderAttendanceMonth(curMerchantId, curProjectCode, curUserId, userToken, curImei, attendanceDate);
    }
}
