/*
 * Builds the request that looks up a stored file's information by id. It sends the id and a fixed
 * extra argument through CommonService.getFileInfo after the inherited session fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取文件地址
 */
public class GetFileInfoRequest extends RequestBaseApi {

    private String fileId;

    public GetFileInfoRequest(String fileId, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.fileId = fileId;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // The trailing "1111" is fixed for every instance; GetFileInfoServiceRequest makes the
        // same call with the same value from a Service context.
        return commonService.getFileInfo(curMerchantId, curProjectCode, curUserId, userToken, curImei, fileId, "1111");
    }
}
