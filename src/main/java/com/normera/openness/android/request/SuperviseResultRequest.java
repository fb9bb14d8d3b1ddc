/*
 * Fetches supervision results for one date from SuperviseService. The date string given to the
 * constructor is the only value added to the session fields inherited from RequestBaseApi.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 功能描述: 获取监督结果
 */
public class SuperviseResultRequest extends RequestBaseApi {
    private String date;

    public SuperviseResultRequest(String date,
                                HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.date = date;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        // The date goes last, after user, token, project, merchant and IMEI, and is sent
        // unchanged.
        return commonService.superviseResult(curUserId, userToken, curProjectCode, curMerchantId, curImei,date);
    }
}
