/*
 * Submits an account registration with phone, password and verification code to CommonService.
 * Unlike the session-bound requests nearby, getObservable sends none of the inherited user, token,
 * project, merchant or IMEI values.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Description :注册请求
 */

public class RegisterRequest extends RequestBaseApi {

    private String password;

    private String code;

    private String phone;

    public RegisterRequest(String phone, String password,String code,
                           HttpOnNextListener onNextListener,
                           RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
        this.password = password;
        this.code = code;
        this.phone = phone;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // Phone is sent first, then password, then code, the same order the constructor takes them
        // in.
        return commonService.register(phone,password,code);
    }
}
