/*
 * Queries one page of a person's alarm records from StatisticsService, filtered by type and by a
 * start and end range. All six parameters, including page number and page size, are kept as
 * strings.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.StatisticsService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 功能描述:查询人员报警数据
 */
public class SelectAlarmRequest extends RequestBaseApi {
    private String code;
    private String end;
    private String start;
    private String type;
    private String current;
    private String pagesize;

    public SelectAlarmRequest(String current,String pagesize,String code, String type, String start,
                              String end,HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.code = code;
        this.type = type;
        this.start = start;
        this.end = end;
        this.current = current;
        this.pagesize = pagesize;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        StatisticsService commonService = retrofit.create(StatisticsService.class);
        // The call order is code, start, end, current, pagesize, type. This differs from the
        // constructor's order (current, pagesize, code, type, start, end), so the request order
        // cannot be read off the constructor.
        return commonService.selectAlarmList(curMerchantId,curProjectCode,curUserId,userToken,curImei,code,start,end,current,
                pagesize,type);
    }
}
