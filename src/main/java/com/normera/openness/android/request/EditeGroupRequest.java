/*
 * Changes a message group's name and notice through MessageService.editGroupInfo. It uses the
 * RequestBaseApi constructor that takes a Context besides the listener and activity. getObservable
 * sends the group id, name and notice after the inherited merchant, project, user, token and IMEI
 * fields.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.MessageService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class EditeGroupRequest extends RequestBaseApi {


    private String groupId;
    private String groupName;
    private String groupNotice;

    public EditeGroupRequest(Context mContext, String groupId, String groupName,
                             String groupNotice,
                             HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(mContext, listener, rxAppCompatActivity);
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupNotice = groupNotice;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        MessageService commonService = retrofit.create(MessageService.class);
        // The name and notice go as separate arguments, not inside a JSON body as in
        // AddGroupRequest.
        return commonService.editGroupInfo(curMerchantId, curProjectCode, curUserId, userToken, curImei, groupId, groupName, groupNotice);
    }
}
