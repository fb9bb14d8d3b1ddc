/*
 * Sends a logoutGroup call for one group id. The constructor uses the Context-taking
 * RequestBaseApi constructor, and getObservable sends the merchant-first session values followed
 * by the id.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.MessageService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class OutGroupRequest extends RequestBaseApi {

    private  String groupId;

    public OutGroupRequest(Context mContext, String groupId, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(mContext, listener, rxAppCompatActivity);
        this.groupId = groupId;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        MessageService commonService = retrofit.create(MessageService.class);
        // The group id is the last argument; a null id is forwarded unchanged.
        return commonService.logoutGroup(curMerchantId, curProjectCode, curUserId, userToken, curImei,groupId);
    }
}
