/*
 * Posts a message to a group with content, type, file path and file length. It extends
 * RequestBaseContextApi and needs only a Context, where the other requests here take an
 * RxAppCompatActivity.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.MessageService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseContextApi;

import retrofit2.Retrofit;

import rx.Observable;

public class PushGroupMessageRequest extends RequestBaseContextApi {
    private String group;
    private String content;
    private String type;
    private String filelength;
    private String filepath;

    /**
     * Parameters arrive as path then length and are stored as filepath and filelength, the order
     * pushGroupMessage receives them. The progress setting is turned off before any field is set,
     * and every message value, length included, is a String.
     */
    public PushGroupMessageRequest(String group, String content, String type, String path, String length, HttpOnNextListener listener, Context context) {
        super(listener, context);
        setShowProgress(false);
        this.group = group;
        this.content = content;
        this.type = type;
        this.filelength = length;
        this.filepath = path;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        MessageService commonService = retrofit.create(MessageService.class);
        return commonService.pushGroupMessage(curUserId, userToken, curProjectCode, curMerchantId, curImei, group, content, type, filepath, filelength);
    }
}
