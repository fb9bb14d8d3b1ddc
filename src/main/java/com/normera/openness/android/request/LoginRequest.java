/*
 * Makes the login call. The constructor stores imei, account, password, regId and equipmentModel,
 * and getObservable passes exactly these five to CommonService.login. No inherited session values
 * are sent, and its imei comes from the constructor, not from the inherited curImei.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class LoginRequest extends RequestBaseApi {

    private String imei;
    private String account;
    private String password;
    private String regId;
    private String equipmentModel;
    /**
     * The five values are stored and later sent in the same order that login receives them.
     */
    public LoginRequest(String imei, String account, String password, String regId,String equipmentModel, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.imei = imei;
        this.account = account;
        this.password = password;
        this.regId = regId;
        this.equipmentModel = equipmentModel;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        return commonService.login(imei, account, password,regId,equipmentModel);
    }
}
