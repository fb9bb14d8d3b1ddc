/*
 * Builds the vending machine information request for one vmCode through
 * SuperviseService.getVendingInfo. It extends RequestBaseContextApi, so it can be built from any
 * Context rather than only an RxAppCompatActivity.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseContextApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取售货机信息
 */
public class GetVendingInfoRequest extends RequestBaseContextApi {

    private String vmCode;//售货机vmCode

    /**
     * The Context named rxAppCompatActivity is passed to the base constructor, and code is copied
     * into vmCode.
     */
    public GetVendingInfoRequest(String code, HttpOnNextListener listener, Context rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        vmCode = code;

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        return commonService.getVendingInfo(curUserId, userToken, curProjectCode, curMerchantId, curImei, vmCode);
    }
}
