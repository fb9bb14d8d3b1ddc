/*
 * Fetches the organization list through CommonService.queryOrganizationList, with only the five
 * inherited session values in merchant-first order. Construction just forwards the listener and
 * activity.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class QueryOrganizationListRequest extends RequestBaseApi {

    public QueryOrganizationListRequest( HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // The argument order matches QueryOrganizationCarRequest; only the service method differs.
        return commonService.queryOrganizationList(curMerchantId, curProjectCode, curUserId, userToken, curImei);
    }
}
