/*
 * Sends a list of change-shift records for one employee to ApplyService.addChangeShift. The
 * constructor stores the employee id and the record list. getObservable, called with the Retrofit
 * instance, builds the service proxy, turns the records into one JSON string and passes it after
 * the merchant, project, user, token and IMEI fields inherited from RequestBaseApi.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.bean.ChangeShiftRecord;
import com.normera.openness.android.interfacer.ApplyService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.google.gson.Gson;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

import retrofit2.Retrofit;

import rx.Observable;

public class AddChangeShiftRequest extends RequestBaseApi {

    private String employeeid;
    private List<ChangeShiftRecord> records;

    public AddChangeShiftRequest(String employeeid, List<ChangeShiftRecord> records, HttpOnNextListener listener,
                                 RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);

        this.employeeid = employeeid;
        this.records = records;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApplyService commonService = retrofit.create(ApplyService.class);
        Gson gson = new Gson();
        // Gson writes the list as JSON array text, and a null list becomes the text null. The
        // result goes to addChangeShift as a String argument, unlike AddGroupRequest, which wraps
        // its JSON in a RequestBody.
        String gsons = gson.toJson(records);
        return commonService.addChangeShift(curMerchantId, curProjectCode, curUserId, userToken, curImei, employeeid, gsons);
    }
}
