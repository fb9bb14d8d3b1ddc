/*
 * Assigns an event to a list of employees through EventService.eventAppoiont. It uses the
 * Context-taking RequestBaseApi constructor and keeps an employee id, the list of employee ids and
 * the event id.
 */
package com.normera.openness.android.request;

import android.content.Context;

import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

import retrofit2.Retrofit;

import rx.Observable;

public class EventAppointRequest extends RequestBaseApi {

    private String employeeId;
    private List<String> employeeIdList;
    private String id;

    public EventAppointRequest(Context mContext, String employeeId, List<String> employeeIdList, String id, HttpOnNextListener listener,
                                    RxAppCompatActivity rxAppCompatActivity) {
        super(mContext,listener, rxAppCompatActivity);
        this.employeeId = employeeId;
        this.employeeIdList = employeeIdList;
        this.id = id;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // Here the list, employee id and event id come first and the inherited user, token,
        // project, merchant and IMEI fields come last. The list object is passed as it is, without
        // the JSON conversion AddGroupRequest applies.
        return commonService.eventAppoiont(employeeIdList, employeeId, id, curUserId, userToken,
                curProjectCode, curMerchantId, curImei);
    }
}
