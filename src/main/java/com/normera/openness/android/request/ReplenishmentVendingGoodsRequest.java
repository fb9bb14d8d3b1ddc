/*
 * Records a restock of a vending machine aisle. The constructor stores the machine code, aisle
 * number, product id and count. getObservable sends them after the session values to
 * SuperviseService.replenishmentVendingGoods.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 功能描述: 补货
 */
public class ReplenishmentVendingGoodsRequest extends RequestBaseApi {

    private int aiselNo;
    private int productCount;
    private int productId;
    private String vmCode;

    /**
     * The constructor takes vmCode, aisle, productId, productCount, and getObservable forwards
     * them in that same order, so changing either list means changing both. All three numeric
     * values are int, so each is always sent as a number.
     */
    public ReplenishmentVendingGoodsRequest(String vmCode, int aiselNo, int productId,int productCount,
                                            HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.vmCode = vmCode;
        this.aiselNo = aiselNo;
        this.productId = productId;
        this.productCount = productCount;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        return commonService.replenishmentVendingGoods(curUserId, userToken, curProjectCode,
                curMerchantId, curImei,vmCode,aiselNo,productId,productCount);
    }
}
