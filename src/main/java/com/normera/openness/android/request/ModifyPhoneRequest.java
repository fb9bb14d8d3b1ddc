/*
 * Sends a phone number and code to CommonService.modifyPhone. Those two go first, followed by
 * merchant id, project code, user id, token and imei from the base class.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class ModifyPhoneRequest extends RequestBaseApi {

    private String code;
    private String  phone;

    /**
     * Both values are passed through unchecked; null or empty strings reach the service as given.
     */
    public ModifyPhoneRequest(String phone, String code,
                              HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.code = code;
        this.phone = phone;

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        return commonService.modifyPhone(phone, code, curMerchantId, curProjectCode, curUserId, userToken, curImei);
    }
}
