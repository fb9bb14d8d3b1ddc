/*
 * Builds the project-list request through CommonService.searchProject. It has no state of its own
 * and sends only the session fields inherited from RequestBaseApi.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取项目列表
 */
public class GetProjectRequest extends RequestBaseApi {


    public GetProjectRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService apiService = retrofit.create(CommonService.class);
        // Creates a new CommonService proxy from the given Retrofit on each call; the returned
        // Observable is not subscribed here.
        return apiService.searchProject(curMerchantId, curProjectCode, curUserId, userToken, curImei);
    }
}
