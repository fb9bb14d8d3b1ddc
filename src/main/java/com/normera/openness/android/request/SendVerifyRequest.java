/*
 * Asks CommonService to send a verification code to a phone number. Only the phone is sent, with
 * none of the inherited session values.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Description :发送验证请求实体类
 */

public class SendVerifyRequest extends RequestBaseApi {
    private String phone;

    public SendVerifyRequest(String phone, HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
        this.phone = phone;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // The phone string is forwarded as given, with no format check in this class.
        return commonService.sendVerifyCode(phone);
    }
}
