/*
 * Fetches organization data through CommonService.getOriganization. It sends only the five session
 * values with the user id first, unlike the merchant-first order of the other organization
 * requests.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class QueryOrganizationRequest extends RequestBaseApi {
    public QueryOrganizationRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }
    /**
     * The return type is a raw Observable, as in every request here, so no element type is checked
     * at compile time.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        return commonService.getOriganization(curUserId, userToken, curProjectCode, curMerchantId, curImei);
    }
}
