/*
 * Sends a password change keyed by phone and code through CommonService.modifyPassword. Like
 * LoginRequest, it sends none of the inherited session values.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class ModifyPasswordRequest extends RequestBaseApi {

    private String password;
    private String code;
    private String  phone;

    /**
     * The constructor takes phone, password, code, which is also the order modifyPassword receives
     * them, although the fields are declared in another order.
     */
    public ModifyPasswordRequest(String phone, String password, String code,
                                 HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.password = password;
        this.code = code;
        this.phone = phone;

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        return commonService.modifyPassword(phone,password, code);
    }
}
