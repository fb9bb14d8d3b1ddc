/*
 * Calls EventService.eventUp with an event id and an opinion, followed by the five inherited
 * fields. It is built through the Context-taking base constructor.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class EventUpRequest extends RequestBaseApi {

    private String id;
    /**
     * Stored as given; a null or empty opinion is not rejected here.
     */
    private String opinion;

    public EventUpRequest(Context mContext, String id, String opinion, HttpOnNextListener listener,
                          RxAppCompatActivity rxAppCompatActivity) {
        super(mContext, listener, rxAppCompatActivity);
        this.id = id;
        this.opinion=opinion;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // Unlike eventReview and eventCheck, the id and opinion come before the inherited fields
        // here.
        return commonService.eventUp(id, opinion, curUserId, userToken,curProjectCode,curMerchantId,curImei);
    }
}
