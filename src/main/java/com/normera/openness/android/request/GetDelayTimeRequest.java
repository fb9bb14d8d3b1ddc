/*
 * Fetches the delay-time setting through CommonService.getDelayTime, sending only the session
 * fields inherited from RequestBaseApi; the class holds no state of its own.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 设置异常的时长
 */
public class GetDelayTimeRequest extends RequestBaseApi {


    public GetDelayTimeRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Unlike the apply requests, this one goes through CommonService rather than ApplyService.
        CommonService commonService = retrofit.create(CommonService.class);
        return commonService.getDelayTime(curMerchantId, curProjectCode, curUserId, userToken, curImei);
    }
}
