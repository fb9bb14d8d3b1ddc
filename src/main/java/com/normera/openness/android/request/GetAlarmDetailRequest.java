/*
 * Fetches one alarm's details through CommonService.getAlarmDetail. The alarm id is passed after
 * the five inherited fields, which start with the merchant id.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取报警详情
 */

public class GetAlarmDetailRequest extends RequestBaseApi {

    private String id;

    public GetAlarmDetailRequest(String id,HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        // Stored as given and read only when getObservable runs; a null id is passed through.
        this.id = id;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // The service is rebuilt with Retrofit on each call rather than kept in a field.
        return commonService.getAlarmDetail(
                curMerchantId,curProjectCode, curUserId, userToken,curImei,id
        );
    }
}
