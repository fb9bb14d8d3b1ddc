/*
 * Asks CommonService.imeiIsHavingGPSModel about the current device. It takes no input of its own,
 * so everything it sends comes from the inherited fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class CheckGPSModelRequest extends RequestBaseApi {



    public CheckGPSModelRequest(HttpOnNextListener listener,
                                   RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // curImei is passed twice, once among the account fields and once as the device to check.
        return commonService.imeiIsHavingGPSModel(curMerchantId, curProjectCode, curUserId, userToken, curImei, curImei);
    }
}
