/*
 * Builds the approval-list request. The constructor stores a name filter, and getObservable sends
 * it through ApplyService.getApprovalList after the inherited session fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.ApplyService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取审批列表
 */
public class GetApprovalRequest extends RequestBaseApi {

    /**
     * Forwarded unchanged as the last argument of getApprovalList; this class makes no null or
     * empty check on it.
     */
    private String name;

    public GetApprovalRequest(String name, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.name = name;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApplyService commonService = retrofit.create(ApplyService.class);
        return commonService.getApprovalList(curMerchantId, curProjectCode, curUserId, userToken, curImei, name);
    }
}
