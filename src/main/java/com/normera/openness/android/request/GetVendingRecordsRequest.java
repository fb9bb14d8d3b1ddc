/*
 * Builds a paged query for one vending machine's records on a given date. getObservable makes a
 * SuperviseService proxy and passes five session values inherited from RequestBaseApi, then
 * vmCode, date, current and pagesize.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetVendingRecordsRequest extends RequestBaseApi {
	
	private String vmCode;
	private String date;
    /**
     * The page index and page size are sent as given, so zero or negative values reach the service
     * unchanged.
     */
    private int current;
    private int pagesize;
    public GetVendingRecordsRequest(String vmCode,String date,int current,int pagesize,HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.vmCode = vmCode;
        this.date=date;
        this.current=current;
        this.pagesize = pagesize;

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        return commonService.getVendingRecords(curUserId, userToken, curProjectCode, curMerchantId, curImei, vmCode,date,current,pagesize);
    }
}
