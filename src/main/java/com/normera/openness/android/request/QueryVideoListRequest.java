/*
 * Fetches the video list linked to a device identified by a code and a number, passing both after
 * the session values to CommonService.queryVideoList.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 功能描述: 设备关联的视频列表
 */
public class QueryVideoListRequest extends RequestBaseApi {

    private String code;
    private String no;
    /**
     * Both strings are stored as given; the code is sent before the number, matching their order
     * in this constructor.
     */
    public QueryVideoListRequest(String code,String no,HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.code = code;
        this.no = no;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        return commonService.queryVideoList(curMerchantId, curProjectCode, curUserId, userToken,
                curImei, code, no);
    }
}
