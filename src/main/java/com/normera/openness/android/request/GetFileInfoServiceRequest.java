/*
 * Makes the same file-info lookup as GetFileInfoRequest but extends RequestBaseServiceApi, so it
 * can be issued from an Android Service instead of an RxAppCompatActivity.
 */
package com.normera.openness.android.request;

import android.app.Service;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseServiceApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取文件地址
 */
public class GetFileInfoServiceRequest extends RequestBaseServiceApi {

    private String fileId;

    /**
     * Despite its name, the third parameter is an android.app.Service, and it is handed to the
     * base constructor as is.
     */
    public GetFileInfoServiceRequest(String fileId, HttpOnNextListener listener, Service rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.fileId = fileId;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        return commonService.getFileInfo(curMerchantId, curProjectCode, curUserId, userToken, curImei, fileId, "1111");
    }
}
