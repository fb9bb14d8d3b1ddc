/*
 * Builds the shift-change detail request. The application code given to the constructor is kept
 * and added after the inherited session fields in the ApplyService.getChangeShiftDetail call.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.ApplyService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 换班详情
 */
public class GetChangeShiftDetailRequest extends RequestBaseApi {

    private String code;//申请编号

    public GetChangeShiftDetailRequest(String code, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.code = code;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApplyService commonService = retrofit.create(ApplyService.class);
        return commonService.getChangeShiftDetail(curMerchantId, curProjectCode, curUserId, userToken, curImei, code);
    }
}
