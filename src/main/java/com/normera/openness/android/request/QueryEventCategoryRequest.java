/*
 * Fetches the event categories for one postId via EventService.getEventCategoryList; the postId is
 * passed unchecked.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class QueryEventCategoryRequest extends RequestBaseApi {

    private String postId;

    public QueryEventCategoryRequest(String postId, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.postId = postId;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // postId goes first and the session values follow it with the user id leading; the order
        // must match the service method.
        return commonService.getEventCategoryList(postId, curUserId, userToken, curProjectCode, curMerchantId, curImei);
    }
}
