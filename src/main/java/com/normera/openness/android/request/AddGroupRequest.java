/*
 * Creates a message group with a name, notice, introduction and member list through
 * MessageService.addGroup. The constructor passes a Context to the RequestBaseApi constructor
 * along with the listener and activity, and keeps the group fields. getObservable serializes the
 * member ids to JSON and sends them as a request body, while the other values go as separate
 * arguments after the inherited merchant, project, user, token and IMEI fields.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.MessageService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.google.gson.Gson;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

import rx.Observable;

public class AddGroupRequest extends RequestBaseApi {

    private String employeeId;
    private String groupName;
    private String groupNotice;
    private String groupIntroduced;
    private List<String> groupEmployeeIds;

    private int isDirectlyUnder;




    public AddGroupRequest(Context mContext, String employeeId,String groupName,
                           String groupNotice,String groupIntroduced, List<String>groupEmployeeIds,
                           HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(mContext,listener, rxAppCompatActivity);
        this.employeeId=employeeId;
        this.groupName=groupName;
        this.groupNotice=groupNotice;
        this.groupIntroduced=groupIntroduced;
        this.groupEmployeeIds=groupEmployeeIds;
    }
    @Override
    public Observable getObservable(Retrofit retrofit) {
        MessageService commonService = retrofit.create(MessageService.class);
        Gson gson = new Gson();
        String gsons = gson.toJson(groupEmployeeIds);
        // The member id list becomes a body with media type application/json in UTF-8. For
        // example, ids a and b give ["a","b"], and a null list gives the body null.
        RequestBody body = RequestBody.create( MediaType.parse("application/json; charset=utf-8"),gsons);
        return commonService.addGroup(curMerchantId, curProjectCode, curUserId, userToken, curImei, employeeId,groupName,groupNotice,groupIntroduced,body);
    }

}
