/*
 * Sends a joinGroup call for one group with a status string and remarks. The constructor stores
 * all three, and getObservable passes them after the user-first session values to MessageService.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.MessageService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class JoinGroupRequest extends RequestBaseApi {

    private  String groupId;
    /**
     * Status and remarks are passed through unchecked, so null or empty values reach the service
     * as given.
     */
    private String status;
    private String remarks;

    public JoinGroupRequest(String groupId, String status,String remarks, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.groupId = groupId;
        this.status = status;
        this.remarks = remarks;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        MessageService commonService = retrofit.create(MessageService.class);
        return commonService.joinGroup(curUserId, userToken,
                curProjectCode, curMerchantId, curImei,groupId,status,remarks);
    }
}
