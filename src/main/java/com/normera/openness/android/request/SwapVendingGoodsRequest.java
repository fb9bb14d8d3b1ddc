/*
 * Sends a vending goods swap. The constructor stores the new device code, aisle number, product
 * code and count, and getObservable passes them after the five session fields to
 * SuperviseService.swapVendingGoods.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class SwapVendingGoodsRequest extends RequestBaseApi {
    /*新设备编号*/
    private String vmCode;
    /*货道号*/
    private int aiselNo;
    /*商品code*/
    private int productId;
    /*出货个数*/
    private int productCount;
    /*原设备ID*/
    private int vmId;


    /**
     * The four swap values are stored as given, with no range checks, so a zero count or a
     * negative aisle number reaches the server unchanged.
     */
    public SwapVendingGoodsRequest(String vmCode, int aiselNo, int productId, int productCount, HttpOnNextListener onNextListener, RxAppCompatActivity activity) {
        super(onNextListener, activity);
        this.vmCode = vmCode;
        this.aiselNo = aiselNo;
        this.productId = productId;
        this.productCount = productCount;
    }


    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        // The swap values follow curImei in the order vmCode, aiselNo, productId, productCount.
        return commonService.swapVendingGoods(curUserId, userToken, curProjectCode, curMerchantId, curImei,vmCode,aiselNo,productId,productCount);
    }

}
