/*
 * Adds a supervise entry for an openid through SuperviseService.addSupervise and checks each
 * result for two error numbers. It extends RequestBaseContextApi, so it needs only a plain Context
 * and turns the progress display on. The same Context is kept in a field so that call can start
 * LoginActivity when the server reports -101 or -102.
 */
package com.normera.openness.android.request;

import android.content.Context;
import android.content.Intent;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.LoginActivity;
import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.BaseResultEntity;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseContextApi;

import retrofit2.Retrofit;

import rx.Observable;

public class AddSuperviseRequest extends RequestBaseContextApi {

    private String openid;

    private Context rxAppCompatActivity;

    public AddSuperviseRequest(String openid, HttpOnNextListener listener, Context rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        setShowProgress(true);
        this.openid = openid;
        this.rxAppCompatActivity = rxAppCompatActivity;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        return commonService.addSupervise(curUserId, userToken, curProjectCode, curMerchantId, curImei, openid);
    }

    @Override
    public Object call(BaseResultEntity httpResult) {
        if (httpResult.getError_no() == -101 || httpResult.getError_no() == -102) {
            Intent intent = new Intent(rxAppCompatActivity, LoginActivity.class);
            // NEW_TASK is needed because the Context may not be an Activity. CLEAR_TASK works only
            // together with NEW_TASK and clears the existing task, so the login screen starts
            // alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            rxAppCompatActivity.startActivity(intent);
            NormeraAppState.getInstance().loginOut();
            NormeraAppState.getInstance().showToast(R.string.login_timeout);
            // After logout and the login_timeout toast, the caller gets null instead of the result
            // entity.
            return null;
        } else {
            return httpResult;
        }
    }
}
