/*
 * Reports an event's handling through EventService.completeEvent. It sends a file id, a
 * description and the event id before the five inherited fields, and is built with the
 * Context-taking base constructor.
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
 * 处理完成、处理
 */
public class EventHandleRequest extends RequestBaseApi {

    private String id;
    private String desc;

    private String fileId;
    /**
     * The constructor takes fileId, id, desc, but the service call receives fileId, desc, id.
     * Since all three are Strings, a caller that follows the service order still compiles but
     * sends swapped values.
     */
    public EventHandleRequest(Context mContext, String fileId, String id, String desc, HttpOnNextListener listener,
                              RxAppCompatActivity rxAppCompatActivity) {
        super(mContext, listener, rxAppCompatActivity);
        this.id = id;
        this.desc = desc;
        this.fileId=fileId;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // Same argument list as completeHelpEvent in EventHandleHelpRequest; only the service
        // method differs.
        return commonService.completeEvent(fileId, desc,id,curUserId, userToken,curProjectCode,curMerchantId,curImei);
    }
}
