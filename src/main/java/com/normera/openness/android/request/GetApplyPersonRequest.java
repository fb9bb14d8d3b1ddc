/*
 * Builds the request that loads person information when an application is submitted. It takes no
 * arguments of its own and sends only the session fields inherited from RequestBaseApi.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.ApplyService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 提交申请时查询人员信息
 */
public class GetApplyPersonRequest extends RequestBaseApi {


    public GetApplyPersonRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApplyService commonService = retrofit.create(ApplyService.class);
        return commonService.getApplyPerson(curMerchantId, curProjectCode, curUserId, userToken, curImei);
    }
}
