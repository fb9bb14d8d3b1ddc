/*
 * Calls EventService.getEventBusiness for one event. The constructor keeps the event id.
 * getObservable builds the service with Retrofit and returns its Observable, sending the id ahead
 * of five inherited fields: curUserId, userToken, curProjectCode, curMerchantId and curImei.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 外勤——业务开始请求
 */

public class EventBusinessRequest extends RequestBaseApi {

    private String eventId;

    public EventBusinessRequest(Context mContext,String eventId, HttpOnNextListener listener,
                           RxAppCompatActivity rxAppCompatActivity) {
        // Uses the RequestBaseApi constructor that also takes a Context; the list requests use the
        // one without it.
        super(mContext,listener, rxAppCompatActivity);
        this.eventId=eventId;
    }
    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // The inherited fields are read when this method runs, not when the object is built.
        return commonService.getEventBusiness(eventId,curUserId, userToken,curProjectCode,curMerchantId,curImei);
    }
}
