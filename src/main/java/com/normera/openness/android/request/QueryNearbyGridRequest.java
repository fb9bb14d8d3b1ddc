/*
 * Fetches the grid list for a location through EventService.getGridList, with the location after
 * the merchant-first session values.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class QueryNearbyGridRequest extends RequestBaseApi {

    private String location;

    /**
     * The activity parameter goes straight to RequestBaseApi, like the rxAppCompatActivity of the
     * other requests; location is stored as given.
     */
    public QueryNearbyGridRequest(String location, HttpOnNextListener listener, RxAppCompatActivity activity) {
        super(listener, activity);
        this.location = location;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        return commonService.getGridList(curMerchantId, curProjectCode, curUserId, userToken, curImei,location);
    }
}
