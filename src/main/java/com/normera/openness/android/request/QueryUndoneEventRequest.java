/*
 * Loads a page of unfinished events for one grid, optionally narrowed by type code, from
 * EventService. Unlike most sibling requests, it turns the base progress setting off in its
 * constructor.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 功能描述:查询网格未完成事件列表
 */
public class QueryUndoneEventRequest extends RequestBaseApi {
    private String typeCode;
    private String gridId;
    private int current;
    private int pagesize;

    public QueryUndoneEventRequest(String gridId, String typeCode, int current, int pagesize,
                                   HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        // setShowProgress(false) is called right after super, so the setting is in place before
        // any field is stored and before the constructor returns the request.
        setShowProgress(false);
        this.gridId = gridId;
        this.typeCode = typeCode;
        this.current = current;
        this.pagesize = pagesize;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // gridId precedes typeCode in the call, the same order as the constructor's parameters.
        return commonService.queryUndoneEventList(curUserId, userToken, curProjectCode,
                curMerchantId, curImei, gridId, typeCode, current, pagesize);
    }
}
