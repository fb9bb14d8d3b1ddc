/*
 * Sends a putaway call for one aisle of one vending machine. The constructor stores the machine
 * code and aisle number, and getObservable passes them after the five session values to
 * SuperviseService.putawayVendingGoods.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class PutawayVendingGoodsRequest extends RequestBaseApi {

    private int  vmId;
    private String vmCode;
    private int aiselNo;

    /**
     * The int parameter no becomes aiselNo, the last argument of the call; no range check is made.
     */
    public PutawayVendingGoodsRequest( String vmCode,int no, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.vmCode = vmCode;
        this.aiselNo =no;

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        return commonService.putawayVendingGoods(curUserId, userToken, curProjectCode, curMerchantId, curImei,  vmCode,aiselNo);
    }
}
