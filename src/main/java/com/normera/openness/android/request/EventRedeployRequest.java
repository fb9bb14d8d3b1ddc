/*
 * Calls EventService.eventRedeploy with a target employeeId, an opinion and the event id, in that
 * order, ahead of the five inherited fields. It uses the Context-taking base constructor.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class EventRedeployRequest extends RequestBaseApi {

    private String id;
    private String employeeId;
    private String opinion;

    /**
     * The event id is the last constructor argument. Swapping it with employeeId still compiles
     * because both are Strings, but it sends the wrong values.
     */
    public EventRedeployRequest(Context mContext, String employeeId, String opinion, String id, HttpOnNextListener listener,
                                RxAppCompatActivity rxAppCompatActivity) {
        super(mContext, listener, rxAppCompatActivity);
        this.employeeId = employeeId;
        this.opinion=opinion;
        this.id = id;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // The call takes the three values in the same order as the constructor, so the positions
        // line up one to one.
        return commonService.eventRedeploy(employeeId, opinion,id, curUserId, userToken,curProjectCode,curMerchantId,curImei);
    }
}
