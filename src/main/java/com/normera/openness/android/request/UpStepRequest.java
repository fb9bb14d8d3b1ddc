/*
 * Uploads a step value, held as a string, through CommonService.uploadStep. The constructor turns
 * off progress display so the call can run without interrupting the screen.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UpStepRequest extends RequestBaseApi {

    private String step;
    public UpStepRequest(String step,HttpOnNextListener onNextListener, RxAppCompatActivity activity) {
        super(onNextListener, activity);
        this.step=step;
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // The step value sits between curMerchantId and curImei, so the IMEI comes last here
        // instead of closing the session block.
        return commonService.uploadStep(curUserId,userToken,curProjectCode,curMerchantId,step,curImei);
    }
}
