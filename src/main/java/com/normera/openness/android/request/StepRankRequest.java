/*
 * Fetches the step ranking for a record date from CommonService. The constructor hands a Context
 * to the superclass along with the listener and activity, and stores the date.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 功能描述: 获取排行
 */

public class StepRankRequest extends RequestBaseApi {

    private String recordDate;

    public StepRankRequest(Context context,String recordDate,HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity
    ) {
        super(context,onNextListener, rxAppCompatActivity);
        this.recordDate = recordDate;
    }
    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // The date is the first argument, ahead of user, token, project, merchant and IMEI.
        return commonService.getStepRank(recordDate, curUserId,
                userToken, curProjectCode, curMerchantId,curImei);
    }
}
