/*
 * Calls ApplyService.getApplyDays for a start–end range, sending the two Strings after the five
 * inherited fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.ApplyService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 查询请假天数
 */

public class GetApplyDaysRequest extends RequestBaseApi {

    private String start;
    private String end;

    /**
     * Same shape as GetApplyClassListRequest, with start and end in place of beginDate and
     * endDate. Both are passed unchanged, and nothing here checks them for null or order.
     */
    public GetApplyDaysRequest(String start, String end, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.start = start;
        this.end = end;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApplyService commonService = retrofit.create(ApplyService.class);
        // start and end take the last two positions, after the merchant-first inherited fields.
        return commonService.getApplyDays(
                curMerchantId, curProjectCode, curUserId, userToken, curImei, start, end
        );
    }
}
