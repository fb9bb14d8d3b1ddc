/*
 * Request that asks CommonService for the server time, sending the curMerchantId, curProjectCode,
 * curUserId, userToken and curImei fields inherited from RequestBaseApi. HttpManager.doHttpDeal
 * supplies the Retrofit instance passed to getObservable.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取服务器时间，格式 yyyy-MM-dd HH:mm:ss
 */
public class GetSystemTimeRequest extends RequestBaseApi {

    public GetSystemTimeRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        return commonService.getSystemTime(curMerchantId, curProjectCode, curUserId, userToken, curImei);
    }
}
