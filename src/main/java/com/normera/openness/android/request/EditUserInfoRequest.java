/*
 * Updates a user's name, gender, identity and family fields through CommonService.editUserInfo.
 * The constructor keeps the target id with these values, and getObservable sends them with the
 * inherited token, project, merchant and IMEI fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class EditUserInfoRequest extends RequestBaseApi {

    private String id, name, gender, identity, family;

    public EditUserInfoRequest(String id, String name, String gender, String identity, String family, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.name = name;
        this.gender = gender;
        this.identity = identity;
        this.family = family;
        this.id = id;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // The stored id fills the first slot, where other requests pass curUserId, and is sent
        // again before name. Merchant and project each appear twice as well.
        return commonService.editUserInfo(id, userToken, curProjectCode, curMerchantId, curImei,
                curMerchantId, curProjectCode, id, name, gender, identity, family);
    }
}
