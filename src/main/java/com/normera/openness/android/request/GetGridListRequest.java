/*
 * Builds the grid-list request. The code given to the constructor is stored and sent through
 * CommonService.getGridList after the inherited session fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取网格列表
 */
public class GetGridListRequest extends RequestBaseApi {

    /**
     * Forwarded unchanged as the last argument of getGridList; this class makes no null or empty
     * check on it.
     */
    private String code;

    public GetGridListRequest(String code, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.code = code;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        return commonService.getGridList(curMerchantId, curProjectCode, curUserId, userToken, curImei, code);
    }
}
