/*
 * Asks ApplyService.getApplyCount for a count using only the five inherited fields; it keeps no
 * state of its own.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.ApplyService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取申请数量
 */

public class GetApplyCountRequest extends RequestBaseApi {

    public GetApplyCountRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApplyService commonService = retrofit.create(ApplyService.class);
        // The inherited fields go merchant first, the order every ApplyService and CommonService
        // call in this package uses.
        return commonService.getApplyCount(
                curMerchantId, curProjectCode, curUserId, userToken, curImei
        );
    }
}
