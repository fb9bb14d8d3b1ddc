/*
 * Fetches the organization's car list through CommonService.queryOrganizationCarList, using only
 * the five session values with the merchant first. The request has no fields of its own.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class QueryOrganizationCarRequest extends RequestBaseApi {

    public QueryOrganizationCarRequest( HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // A new proxy is created from the passed Retrofit every time this method runs.
        CommonService commonService = retrofit.create(CommonService.class);
        return commonService.queryOrganizationCarList( curMerchantId, curProjectCode, curUserId, userToken, curImei);
    }
}
