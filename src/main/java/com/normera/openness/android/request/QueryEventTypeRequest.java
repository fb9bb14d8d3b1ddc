/*
 * Fetches event types through EventService.queryEventType, using only session values plus two
 * trailing arguments.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class QueryEventTypeRequest  extends RequestBaseApi {
    public QueryEventTypeRequest( HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // After the merchant-first session values come the fixed "999" and curProjectCode a second
        // time, so the project code is sent twice.
        return commonService.queryEventType( curMerchantId, curProjectCode,
                curUserId, userToken, curImei,"999",curProjectCode);
    }
}
