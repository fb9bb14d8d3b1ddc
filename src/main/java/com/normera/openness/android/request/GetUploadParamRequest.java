/*
 * Builds the request that fetches upload parameters through CommonService.getUploadParam. It holds
 * no state of its own and sends only the session fields inherited from RequestBaseApi.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取上传地址
 */
public class GetUploadParamRequest extends RequestBaseApi {


    public GetUploadParamRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Creates a CommonService proxy from the supplied Retrofit and returns the getUploadParam
        // Observable for the caller to subscribe to.
        CommonService commonService = retrofit.create(CommonService.class);
        return commonService.getUploadParam(curMerchantId, curProjectCode, curUserId, userToken, curImei);
    }
}
