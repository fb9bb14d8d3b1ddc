/*
 * Sends one event id to EventService.eventOvertime. The id goes last, after the five inherited
 * fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 事件超时
 */

public class EventOvertimeRequest extends RequestBaseApi {

    private String id;

    public EventOvertimeRequest(String id , HttpOnNextListener listener,
                                RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        // Unlike the other single-event requests in this package, this one turns the progress flag
        // off. The call sits in the constructor, so it is set before getObservable can run on this
        // object.
        setShowProgress(false);
        this.id = id;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // The id is passed as stored; a null id is not caught here.
        return commonService.eventOvertime( curUserId, userToken,curProjectCode,curMerchantId,curImei,id);
    }
}
