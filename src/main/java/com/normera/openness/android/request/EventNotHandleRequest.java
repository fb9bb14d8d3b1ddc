package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取未处理事件
 */

public class EventNotHandleRequest extends RequestBaseApi {

    private String current, pageSize, startDate, finshDate;
    private String isQueryLowerlevel;

    /**
     * The progress flag is turned off, unlike the action requests. isQueryLowerlevel is a String,
     * not a boolean. A null page number or size is left out of the query.
     */
    public EventNotHandleRequest(String current, String pageSize, String startDate, String finshDate,String isQueryLowerlevel, HttpOnNextListener listener,
                                 RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        setShowProgress(false);
        this.current = current;
        this.pageSize = pageSize;
        this.startDate = startDate;
        this.finshDate = finshDate;
        this.isQueryLowerlevel=isQueryLowerlevel;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        return commonService.queryNotHandleEventList(current, pageSize, startDate, finshDate,curUserId, userToken,curProjectCode,curMerchantId,curImei,isQueryLowerlevel);
    }
}
