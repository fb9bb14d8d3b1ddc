/*
 * Cancels an application by its id through ApplyService.cancelApply, sending the id after the
 * inherited merchant, project, user, token and IMEI fields. The constructor only stores the id and
 * hands the listener and activity to RequestBaseApi.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.ApplyService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class CancelApplyRequest extends RequestBaseApi {

    private String id;

    public CancelApplyRequest(String id, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.id = id;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApplyService commonService = retrofit.create(ApplyService.class);
        return commonService.cancelApply(curMerchantId, curProjectCode, curUserId, userToken, curImei, id);
    }
}
