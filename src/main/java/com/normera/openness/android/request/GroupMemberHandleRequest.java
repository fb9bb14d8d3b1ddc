/*
 * Sends a change to a group's membership through MessageService.invitingGroup. The group id and
 * the int optType go as call arguments, and the list of employee ids is serialised to JSON and
 * sent as the request body.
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

public class GroupMemberHandleRequest extends RequestBaseApi {

    private String groupId;
    private int optType;
    /**
     * Only the reference is stored and the list is read when getObservable runs, so later changes
     * by the caller still show in the body.
     */
    private List<String> groupEmployeeIds;

    public GroupMemberHandleRequest(Context mContext, String groupId,
            int optType, List<String> groupEmployeeIds, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(mContext, listener, rxAppCompatActivity);
        this.groupId = groupId;
        this.optType = optType;
        this.groupEmployeeIds = groupEmployeeIds;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        MessageService commonService = retrofit.create(MessageService.class);
        Gson gson = new Gson();
        // Gson writes the list as a JSON array, e.g. ["e1","e2"]; an empty list gives [] and a
        // null list gives null.
        String gsons = gson.toJson(groupEmployeeIds);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gsons);
        return commonService.invitingGroup(curMerchantId, curProjectCode,
                curUserId, userToken, curImei, groupId, optType, body);
    }
}
