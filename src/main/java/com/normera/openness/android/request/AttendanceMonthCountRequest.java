/*
 * Requests monthly attendance counts for one employee through
 * CheckAttendanceService.queryAttendanceMonthCount. It uses the RequestBaseApi constructor that
 * also takes a Context. getObservable passes the employee id and date text first, then the
 * inherited user, token, project, merchant and IMEI fields.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.CheckAttendanceService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class AttendanceMonthCountRequest extends RequestBaseApi {
    private String employeeId;
    private String attendanceDate;

    public AttendanceMonthCountRequest(Context mContext, String employeeId, String attendanceDate, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(mContext,listener, rxAppCompatActivity);
        this.employeeId = employeeId;
        this.attendanceDate = attendanceDate;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CheckAttendanceService commonService = retrofit.create(CheckAttendanceService.class);
        // attendanceDate is sent exactly as the caller gave it. This class neither parses nor
        // checks its format.
        return commonService.queryAttendanceMonthCount(employeeId, attendanceDate, curUserId, userToken,
                curProjectCode, curMerchantId, curImei);
    }
}
