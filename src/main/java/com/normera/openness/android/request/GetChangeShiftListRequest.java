/*
 * Builds the query for on-duty people used when applying for a shift change. It filters by name,
 * date and scope and sends them through ApplyService.getChangeShiftList.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.ApplyService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 换班申请时查询人员信息
 */
public class GetChangeShiftListRequest extends RequestBaseApi {

    private String name;//值班人名称
    private String date;//日期
    private String scope;//深圳 SZ  上海 SH

    public GetChangeShiftListRequest(String name, String date, String scope, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.name = name;
        this.date = date;
        this.scope = scope;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApplyService commonService = retrofit.create(ApplyService.class);
        // The service takes date, scope and name in that order, unlike the constructor's name,
        // date and scope. Swapping them here would still compile, because all three are Strings,
        // but each value would go out under the wrong parameter.
        return commonService.getChangeShiftList(curMerchantId, curProjectCode, curUserId, userToken, curImei, date, scope, name);
    }
}
