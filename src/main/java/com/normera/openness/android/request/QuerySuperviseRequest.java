/*
 * Fetches one page of the supervision list, filtered by comment text and status. The constructor
 * captures the page number, page size and both filters. getObservable passes them after the
 * session values to SuperviseService.querySupervise.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Description :查询监督列表
 */
public class QuerySuperviseRequest extends RequestBaseApi {
    private String comment;
    /**
     * current and pageSize are int, so a number is always present; the string filters are passed
     * exactly as given.
     */
    private int current;
    private int pageSize;
    private String status;

    public QuerySuperviseRequest(int current, int pageSize, String comment, String status,
                                 HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.comment = comment;
        this.current = current;
        this.pageSize = pageSize;
        this.status = status;
    }


    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        return commonService.querySupervise(curUserId, userToken, curProjectCode, curMerchantId, curImei, current,
                pageSize, comment, status);
    }
}
