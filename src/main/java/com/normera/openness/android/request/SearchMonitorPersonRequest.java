/*
 * Searches monitored people by keyword through StatisticsService.searchMonitor. It uses the same
 * session-value order as the vehicle search and adds the keyword last.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 功能描述: 搜索监控人员
 */
public class SearchMonitorPersonRequest extends RequestBaseApi {
    /**
     * Held as given from the constructor; no trimming or check for an empty or null keyword
     * happens here.
     */
    private String keyword;
    public SearchMonitorPersonRequest(String keyword,HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.keyword = keyword;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        return commonService.searchMonitor(curMerchantId,curProjectCode,curUserId,userToken,curImei,keyword);
    }
}
