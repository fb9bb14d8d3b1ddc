/*
 * Builds the message-group list request from a Service context through MessageService.getGroup;
 * the class has no fields of its own.
 */
package com.normera.openness.android.request;

import android.app.Service;

import com.normera.openness.android.interfacer.MessageService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseServiceApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取消息组列表
 */
public class GetMessageGroupRequest extends RequestBaseServiceApi {


    public GetMessageGroupRequest(HttpOnNextListener listener, Service rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        MessageService commonService = retrofit.create(MessageService.class);
        // MessageService.getGroup takes curUserId and userToken before curProjectCode and
        // curMerchantId, the reverse of the order the apply and common calls use.
        return commonService.getGroup(curUserId, userToken, curProjectCode, curMerchantId, curImei);
    }
}
