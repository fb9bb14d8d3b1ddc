/*
 * Adds goods to an aisle of a machine through SuperviseService.addVendingGoods. The constructor
 * keeps vmCode, the aisle number, the product id and the count. getObservable creates the service
 * proxy and sends these values after the inherited account fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class AddVendingGoodsRequest extends RequestBaseApi {

    private String vmCode;
    private int aiselNo, productId, productCount;

    public AddVendingGoodsRequest(String vmCode, int aiselNo, int productId, int productCount, HttpOnNextListener listener,
                                  RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.vmCode = vmCode;
        this.aiselNo = aiselNo;
        this.productId = productId;
        this.productCount = productCount;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        // SuperviseService takes the account fields in the order user, token, project, merchant,
        // IMEI. The addGrid and cancelApply calls start with merchant instead.
        return commonService.addVendingGoods(curUserId, userToken, curProjectCode, curMerchantId, curImei, vmCode,
                aiselNo, productId, productCount);
    }
}
