/*
 * Fetches the person list through CommonService.queryOrganizationPersonList, using the five
 * merchant-first session values plus one more argument.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class QueryOrganizationPersonRequest extends RequestBaseApi {

    public QueryOrganizationPersonRequest( HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // curUserId is passed twice, once among the session values and once as the final argument,
        // so both positions always get the same value.
        return commonService.queryOrganizationPersonList( curMerchantId, curProjectCode, curUserId, userToken, curImei,curUserId);
    }

}
