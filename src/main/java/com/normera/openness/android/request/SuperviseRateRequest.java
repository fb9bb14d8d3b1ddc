/*
 * Fetches a supervision rate for a date and an int type from SuperviseService, passing both after
 * the session values.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 功能描述: 获取监督率
 */
public class SuperviseRateRequest extends RequestBaseApi {
    private String date;
    /**
     * type is an int and date a string; both are forwarded unchanged, with date first.
     */
    private int type;

    public SuperviseRateRequest(String date, int type,
                                HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.date = date;
        this.type = type;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        // The session order here is user, token, project, merchant, IMEI.
        return commonService.superviseRate(curUserId, userToken, curProjectCode, curMerchantId, curImei,date,type);
    }
}
