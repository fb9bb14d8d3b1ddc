/*
 * Ends an event through EventService.eventOver, sending the event id and a coercionCause text
 * before the five inherited fields. It does not call setShowProgress, so the base class setting
 * stays in place.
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
 * 强制结束事件
 */
public class EventOverRequest extends RequestBaseApi {

    /**
     * Both are stored as given; nothing here rejects a null or empty coercionCause.
     */
    private String id,coercionCause;

    public EventOverRequest(Context mContext, String id,String coercionCause, HttpOnNextListener listener,
                            RxAppCompatActivity rxAppCompatActivity) {
        super(mContext, listener, rxAppCompatActivity);
        this.id = id;
        this.coercionCause=coercionCause;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // The id comes first and the cause second, matching the order of the field declaration.
        return commonService.eventOver(id,coercionCause, curUserId, userToken,curProjectCode,curMerchantId,curImei);
    }
}
