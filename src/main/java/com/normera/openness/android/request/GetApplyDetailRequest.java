/*
 * Builds the request that fetches one application's detail. The constructor stores the id, and
 * getObservable sends it through ApplyService.getApplyDetail after the session fields inherited
 * from RequestBaseApi.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.ApplyService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 申请详情请求
 */
public class GetApplyDetailRequest extends RequestBaseApi {

    /**
     * Set once from the constructor's id argument and sent unchanged as the last parameter of
     * getApplyDetail.
     */
    private String employeeid;//申请编号


    public GetApplyDetailRequest(String id, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        employeeid = id;

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApplyService commonService = retrofit.create(ApplyService.class);
        return commonService.getApplyDetail(curMerchantId, curProjectCode, curUserId, userToken, curImei, employeeid);
    }
}
