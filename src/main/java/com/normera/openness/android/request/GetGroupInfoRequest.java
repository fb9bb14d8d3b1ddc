/*
 * Builds the request for a message group's members, identified by group id and name, and sends it
 * through MessageService.getGroupInfo.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.MessageService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取群组成员
 */
public class GetGroupInfoRequest extends RequestBaseApi {

    private String groupId;//组信息id
    private String groupName;//组名

    public GetGroupInfoRequest(Context mContext, String groupId, String groupName, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        // Unlike most requests here, it also passes a Context to the three-argument RequestBaseApi
        // constructor, along with the listener and activity.
        super(mContext, listener, rxAppCompatActivity);
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        MessageService commonService = retrofit.create(MessageService.class);
        // Both groupId and groupName are sent. Neither is checked here, so a null or empty value
        // reaches the service call as given.
        return commonService.getGroupInfo(curMerchantId, curProjectCode, curUserId, userToken, curImei, groupId, groupName);
    }
}
