/*
 * Queries ApplyService.getApplyClassList for a beginDate–endDate range. The five inherited fields
 * go first and the two dates last.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.ApplyService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 假勤统计；
 */

public class GetApplyClassListRequest extends RequestBaseApi {

    private String beginDate;
    private String endDate;

    /**
     * The dates are Strings stored and sent unchanged, so the caller sets their format. Neither
     * their order nor emptiness is checked here.
     */
    public GetApplyClassListRequest(String beginDate, String endDate, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApplyService commonService = retrofit.create(ApplyService.class);
        // The service is created from the Retrofit instance given to this call, not stored between
        // calls.
        return commonService.getApplyClassList(
                curMerchantId, curProjectCode, curUserId, userToken, curImei, beginDate,endDate
        );
    }
}
