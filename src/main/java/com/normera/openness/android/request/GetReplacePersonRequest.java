/*
 * Builds the request for free staff who can take over a duty shift, keyed by employee, date and
 * shift id, and sends it through ApplyService.getReplacePerson.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.ApplyService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 值班换人时获取空闲人员
 */
public class GetReplacePersonRequest extends RequestBaseApi {

    private String employeeId;
    private String date;  //日期
    private String timeid;//班次id


    public GetReplacePersonRequest(String employeeId, String date, String timeid, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.employeeId = employeeId;
        this.date = date;
        this.timeid = timeid;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApplyService commonService = retrofit.create(ApplyService.class);
        // The service expects timeid before date, the reverse of the constructor. Both are
        // Strings, so swapping them compiles but sends each value in the other's slot.
        return commonService.getReplacePerson(curMerchantId, curProjectCode, curUserId, userToken, curImei, employeeId, timeid, date);
    }
}
