/*
 * Fetches version update data for an app through CommonService.getVersionUpdate. Unlike the other
 * requests here, it sends no merchant, project, user or token fields. It sends only the app name,
 * the int version and the inherited curImei.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class CheckVersionRequest extends RequestBaseApi {

    private String appName;
    private int version;

    public CheckVersionRequest(String appName, int version,HttpOnNextListener listener,
                               RxAppCompatActivity rxAppCompatActivity) {
        super(listener,rxAppCompatActivity);
        this.appName=appName;
        this.version=version;
    }
    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        return commonService.getVersionUpdate(appName,version, curImei);
    }
}
