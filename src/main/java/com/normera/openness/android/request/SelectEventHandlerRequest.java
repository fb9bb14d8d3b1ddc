/*
 * Queries the employee list from EventService.queryEmployee, filtered by organization code, name
 * and the admin, in-job, online and direct-report values. Like StepRankRequest, it hands a Context
 * to the superclass along with the listener and activity.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 功能描述:查询人员列表
 */
public class SelectEventHandlerRequest extends RequestBaseApi {
    private String organizationCode;
    private String employeeName;
    /**
     * isAdmin, isOnline and isDirectlyUnder are ints while inJob is a string; each is sent exactly
     * as given.
     */
    private int isAdmin;
    private String inJob;
    private int isOnline;
    private int isDirectlyUnder;

    public SelectEventHandlerRequest(Context mContext, int isDirectlyUnder, int isOnline, String inJob, int isAdmin,
                                     String organizationCode, String employeeName, HttpOnNextListener listener,
                                     RxAppCompatActivity rxAppCompatActivity) {
        super(mContext, listener, rxAppCompatActivity);
        this.organizationCode = organizationCode;
        this.employeeName = employeeName;
        this.isAdmin = isAdmin;
        this.inJob = inJob;
        this.isOnline = isOnline;
        this.isDirectlyUnder = isDirectlyUnder;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // The filters come first in the call and the session values last, reversing the usual
        // layout of the sibling requests.
        return commonService.queryEmployee(isDirectlyUnder, isOnline, inJob, isAdmin, organizationCode,
                employeeName, curUserId, userToken, curProjectCode, curMerchantId, curImei);
    }
}
