/*
 * Builds the supervise-statistics call. The request has no parameters of its own, so getObservable
 * sends only the session fields inherited from RequestBaseApi to
 * SuperviseService.superviseStatistics.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class SuperviseStatisticsRequest extends RequestBaseApi {
    public SuperviseStatisticsRequest(HttpOnNextListener onNextListener, RxAppCompatActivity context) {
        super(onNextListener, context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        // The arguments go in the order user id, token, project code, merchant id, IMEI, and must
        // match the parameter order of superviseStatistics.
        return commonService.superviseStatistics(curUserId, userToken, curProjectCode, curMerchantId, curImei);
    }
}
