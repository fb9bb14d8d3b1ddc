/*
 * Confirms a single message through MessageService.confirmMessage with a status and a type. It
 * extends RequestBaseContextApi, so it runs with a plain Context, and it turns the progress
 * display off. The message id is wrapped in a list and sent as a JSON body.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.MessageService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseContextApi;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

import rx.Observable;

public class ConfirmMessageRequest extends RequestBaseContextApi {

    /**
     * This list holds exactly the one id added by the constructor. For example, id m1 is sent as
     * ["m1"].
     */
    private List<String> messageIds=new ArrayList<>();
    private String status,type;

    public ConfirmMessageRequest(String messageid,String status,String type, HttpOnNextListener listener, Context context){
        super(listener, context);
        setShowProgress(false);
        this.messageIds.add(messageid);
        this.status=status;
        this.type=type;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        MessageService commonService = retrofit.create(MessageService.class);
        Gson gson = new Gson();
        String gsons = gson.toJson(messageIds);
        // The body uses media type application/json in UTF-8, while status and type go as separate
        // arguments after it.
        RequestBody body = RequestBody.create( MediaType.parse("application/json; charset=utf-8"),gsons);
        return commonService.confirmMessage(curMerchantId,curProjectCode,curUserId,userToken,curImei,body,status,type);
    }
}
