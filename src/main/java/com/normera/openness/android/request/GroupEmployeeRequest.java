/*
 * Fetches the employees of one group. The constructor keeps the group id and uses the
 * RequestBaseApi constructor that takes a Context, and getObservable calls
 * MessageService.getGroupEmployeeInfo.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.MessageService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GroupEmployeeRequest extends RequestBaseApi {

    private String groupId;

    public GroupEmployeeRequest(Context mContext, String groupId, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(mContext, listener, rxAppCompatActivity);
        this.groupId = groupId;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        MessageService commonService = retrofit.create(MessageService.class);
        // The merchant id leads here, where some requests start with the user id; the order must
        // match getGroupEmployeeInfo's parameters.
        return commonService.getGroupEmployeeInfo(curMerchantId, curProjectCode,
                curUserId, userToken, curImei, groupId);
    }
}
