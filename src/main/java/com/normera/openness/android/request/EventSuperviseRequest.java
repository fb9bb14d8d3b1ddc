/*
 * Fetches a page of events through EventService.queryTodoEventList using only current and pageSize
 * plus the five inherited fields. As in the other list requests, the progress flag is turned off.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取待办事件列表
 */

public class EventSuperviseRequest extends RequestBaseApi {

    /**
     * Page values are Strings passed unchanged; no parsing or bounds check happens here.
     */
    private String current, pageSize;

    public EventSuperviseRequest(String current, String pageSize, HttpOnNextListener listener,
                                 RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        setShowProgress(false);
        this.current = current;
        this.pageSize = pageSize;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // The two page values come first and the five inherited fields follow in user-first order.
        return commonService.queryTodoEventList(current, pageSize, curUserId, userToken,curProjectCode,curMerchantId,curImei);
    }
}
