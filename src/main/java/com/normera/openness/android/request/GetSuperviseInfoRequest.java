/*
 * Builds the supervision and enforcement summary request for one date through
 * SuperviseService.superviseInfo.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 监督执法列表（总数列表）
 */
public class GetSuperviseInfoRequest extends RequestBaseApi {

    private String date;//日期

    public GetSuperviseInfoRequest(String date, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.date = date;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        // SuperviseService puts curUserId and userToken first and curMerchantId fourth, an order
        // different from the ApplyService and CommonService calls. The date goes last and is not
        // checked.
        return commonService.superviseInfo(curUserId, userToken, curProjectCode, curMerchantId, curImei, date);
    }
}
