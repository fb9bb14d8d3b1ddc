/*
 * Fetches a page of events through EventService.queryMerchantEventList, filtered by status and a
 * startDate–finshDate range. isQueryLowerlevel is passed last, after the five inherited fields.
 * Like the other list requests, it turns the progress flag off.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取事件列表
 */

public class EventRequest extends RequestBaseApi {

    /**
     * Paging and filter values are all Strings, so the caller formats page numbers and dates; they
     * reach the service unchanged.
     */
    private String current, pageSize, status, startDate, finshDate;
    /**
     * A String, not a boolean, forwarded exactly as the caller supplied it.
     */
    private String isQueryLowerlevel;

    public EventRequest(String current, String pageSize, String status, String startDate, String finshDate,
                        String isQueryLowerlevel,
                        HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        // Set in the constructor so the flag is already off when getObservable runs.
        setShowProgress(false);
        this.status = status;
        this.startDate = startDate;
        this.finshDate = finshDate;
        this.current = current;
        this.pageSize = pageSize;
        this.isQueryLowerlevel=isQueryLowerlevel;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // Differs from EventNotHandleRequest's call only by the extra status value and the service
        // method it invokes.
        return commonService.queryMerchantEventList(current,pageSize,status, startDate, finshDate,curUserId, userToken,curProjectCode,curMerchantId,curImei,isQueryLowerlevel);
    }
}
