/*
 * Builds the vending machine record detail request for one machine and date, sent through
 * SuperviseService.getVendingRecordDetail.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取售货机记录详情
 */
public class GetVendingRecordDetailRequest extends RequestBaseApi {

    private String vmCode;//售货机编码
    private String date;//日期

    public GetVendingRecordDetailRequest(String vmCode, String date, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.vmCode = vmCode;
        this.date = date;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        // vmCode and then date follow the session fields in the SuperviseService order: curUserId,
        // userToken, curProjectCode, curMerchantId, curImei. Neither value is checked here, so
        // empty or null input reaches the call unchanged.
        return commonService.getVendingRecordDetail(curUserId, userToken, curProjectCode, curMerchantId, curImei, vmCode, date);
    }
}
