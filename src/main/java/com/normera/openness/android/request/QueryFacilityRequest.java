/*
 * Searches facilities by name through CommonService.queryFacilityList, sending the merchant-first
 * session values and then the name.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class QueryFacilityRequest extends RequestBaseApi {

    private String name;

    /**
     * The name is stored as given, so an empty or null name reaches the service unchanged.
     */
    public QueryFacilityRequest(String name, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.name = name;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        return commonService.queryFacilityList(curMerchantId, curProjectCode,
                curUserId, userToken, curImei, name);
    }
}
