/*
 * Builds the request for a vending machine's goods channels. The machine is identified by its code
 * and the request is narrowed by scene and sceneVal, then sent through
 * SuperviseService.getVendingGoodsway.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取货道列表
 */
public class GetVendingGoodswayRequest extends RequestBaseApi {

    private String code;//售货机编码
    private String scene;//派盒禁用
    private String sceneVal;//详情编号

    /**
     * All three Strings are stored as given. Their order, code then scene then sceneVal, matches
     * the service call, so this constructor and the call line must change together if the service
     * signature changes.
     */
    public GetVendingGoodswayRequest(String code, String scene, String sceneVal, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.code = code;
        this.scene = scene;
        this.sceneVal = sceneVal;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        return commonService.getVendingGoodsway(curUserId, userToken, curProjectCode, curMerchantId, curImei, code, scene, sceneVal);
    }
}
