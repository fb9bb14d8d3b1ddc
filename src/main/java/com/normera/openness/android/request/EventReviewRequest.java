/*
 * Sends a review of an event through EventService.eventReview. The constructor keeps an event id,
 * a type and an opinion, and getObservable places them after the five inherited fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Same shape as EventCheckRequest, but without an extendMinute value, and it calls eventReview
 * instead of eventCheck.
 */
public class EventReviewRequest extends RequestBaseApi {

    private String id;
    private String type;
    private String opinion;

    public EventReviewRequest(String id, String type, String opinion, HttpOnNextListener listener,
                              RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.id = id;
        this.type = type;
        this.opinion=opinion;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // Because the inherited fields come first, the three stored values take the last three
        // positions.
        return commonService.eventReview(curUserId, userToken,curProjectCode,curMerchantId,curImei,id,type,opinion);
    }
}
