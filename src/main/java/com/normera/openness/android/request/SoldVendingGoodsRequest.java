/*
 * Asks SuperviseService to dispense goods from one aisle of a vending machine, sending the machine
 * code and aisle number after the session values.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 功能描述:商品出货
 */
public class SoldVendingGoodsRequest extends RequestBaseApi {
    private int aiselNo;
    private int vmId;
    private String vmCode;

    public SoldVendingGoodsRequest(String vmCode, int aiselNo,
                                     HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.vmCode = vmCode;
        this.aiselNo = aiselNo;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        // Only vmCode and aiselNo go into the call. The order is user, token, project, merchant,
        // IMEI, then machine code and aisle.
        return commonService.soldVendingGoods(curUserId, userToken, curProjectCode, curMerchantId, curImei,vmCode,aiselNo);
    }
}
