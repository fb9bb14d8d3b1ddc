/*
 * Queries under-attendance data for one day and one organisation. The constructor keeps the date
 * and org code strings, and getObservable appends them after the session fields in
 * StatisticsService.queryUnderAttendanceDay.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UnderAttendanceDayRequest extends RequestBaseApi {
    private String date;
    private String orgCode;
    public UnderAttendanceDayRequest(String date, String orgCode, HttpOnNextListener onNextListener, RxAppCompatActivity activity) {
        super(onNextListener, activity);
        this.date=date;
        this.orgCode=orgCode;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        // The merchant id and project code lead here, unlike the Today requests, which start with
        // the user id. The date and orgCode are passed as given, with no format check.
        return commonService.queryUnderAttendanceDay(curMerchantId,curProjectCode,curUserId, userToken, curImei,date, orgCode);
    }
}
