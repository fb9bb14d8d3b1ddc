/*
 * Requests the home user info through CommonService.getHomeUserInfo. It has no arguments of its
 * own and sends only the five inherited session values, user id first.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class HomeUserInfoRequest extends RequestBaseApi {


    public HomeUserInfoRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    /**
     * A new CommonService proxy is created from the given Retrofit each time this runs.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {

        CommonService commonService = retrofit.create(CommonService.class);
        return commonService.getHomeUserInfo(curUserId, userToken,
                curProjectCode, curMerchantId, curImei);
    }
}
