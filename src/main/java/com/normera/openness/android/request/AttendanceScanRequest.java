/*
 * Sends a scanned code with the device location to CheckAttendanceService.driverLogin. The
 * constructor keeps the code, the latitude and the longitude. getObservable builds the service
 * proxy and makes the call.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CheckAttendanceService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class AttendanceScanRequest extends RequestBaseApi {
    private String code;
    private double lng, lat;

    public AttendanceScanRequest(String code, double lat, double lng, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.code = code;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CheckAttendanceService commonService = retrofit.create(CheckAttendanceService.class);
        // curUserId is sent twice, once among the account fields and again after the code. Here
        // lat comes before lng.
        return commonService.driverLogin(curMerchantId, curProjectCode, curUserId, userToken, curImei, code, curUserId, lat, lng);
    }
}
