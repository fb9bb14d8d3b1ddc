/*
 * Deletes a supervise entry by id through SuperviseService.delSupervise. The constructor keeps the
 * id. getObservable sends it after the inherited user, token, project, merchant and IMEI fields,
 * in the same order AddSuperviseRequest uses. This class uses the activity-based RequestBaseApi
 * and does not override call.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class DelSuperviseRequest extends RequestBaseApi {

    private String id;

    public DelSuperviseRequest(String id, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.id = id;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        return commonService.delSupervise(curUserId, userToken, curProjectCode, curMerchantId, curImei, id);
    }

}
