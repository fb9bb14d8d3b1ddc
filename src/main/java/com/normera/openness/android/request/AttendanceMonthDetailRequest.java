/*
 * Requests the per-day attendance detail of one employee for a month through
 * CheckAttendanceService.queryMonthDetail. It is built like the month count request, with a
 * Context, an employee id and date text, and sends the same fields in the same order.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.CheckAttendanceService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class AttendanceMonthDetailRequest extends RequestBaseApi {
    private String employeeId;
    private String attendanceDate;

    public AttendanceMonthDetailRequest(Context mContext, String employeeId, String attendanceDate, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(mContext,listener, rxAppCompatActivity);
        this.employeeId = employeeId;
        this.attendanceDate = attendanceDate;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CheckAttendanceService commonService = retrofit.create(CheckAttendanceService.class);
        // Only the service method differs from the month count request, so any change to this
        // argument list must match the queryMonthDetail declaration.
        return commonService.queryMonthDetail(employeeId, attendanceDate, curUserId, userToken,
                curProjectCode, curMerchantId, curImei);
    }
}
