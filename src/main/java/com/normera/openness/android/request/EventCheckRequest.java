/*
 * Sends a check on an event through EventService.eventCheck. The constructor keeps an event id, a
 * type, an opinion and an extendMinute count. getObservable passes these four after the five
 * inherited fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class EventCheckRequest extends RequestBaseApi {

    private String id;
    private String type;
    private String opinion;
    /**
     * Kept as an int and passed to eventCheck unchanged. No range is checked here, so zero or a
     * negative value goes through as given.
     */
    private int extendMinute;

    public EventCheckRequest(String id, String type, String opinion,int extendMinute, HttpOnNextListener listener,
                             RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.id = id;
        this.type = type;
        this.opinion=opinion;
        this.extendMinute=extendMinute;
    }
    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // The id, type and opinion Strings are forwarded as stored; nothing here rejects null or
        // empty values.
        return commonService.eventCheck(curUserId, userToken,curProjectCode,curMerchantId,curImei,id,type,opinion,extendMinute);
    }
}
