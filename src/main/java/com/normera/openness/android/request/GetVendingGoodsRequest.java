/*
 * Builds the vending machine goods list request through SuperviseService.getVendingGoods. No
 * machine code is passed, only the inherited session fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取售货机商品列表
 */
public class GetVendingGoodsRequest extends RequestBaseApi {


    public GetVendingGoodsRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        // As with the other SuperviseService calls, curUserId and userToken come first and
        // curMerchantId comes fourth.
        return commonService.getVendingGoods(curUserId, userToken, curProjectCode, curMerchantId, curImei);
    }
}
