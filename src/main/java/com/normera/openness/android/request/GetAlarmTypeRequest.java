/*
 * Requests alarm types from CommonService.getAlarmType using only the five inherited fields, in
 * merchant, project, user, token, imei order.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetAlarmTypeRequest extends RequestBaseApi {

    /**
     * Takes no values of its own and keeps the base progress setting, since setShowProgress is not
     * called.
     */
    public GetAlarmTypeRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // Each call creates a fresh CommonService proxy from the Retrofit instance passed in.
        return commonService.getAlarmType(
                curMerchantId,curProjectCode, curUserId, userToken,curImei
        );
    }
}
