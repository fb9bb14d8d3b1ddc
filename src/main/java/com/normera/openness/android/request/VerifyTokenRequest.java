/*
 * Checks the stored user token with CommonService.checkToken, sending only the session fields. The
 * constructor turns off progress display and sets the read time to 5, half the 10 used by the
 * Today statistics requests.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class VerifyTokenRequest extends RequestBaseApi {
    public VerifyTokenRequest(HttpOnNextListener onNextListener, RxAppCompatActivity context) {
        super(onNextListener, context);
        setShowProgress(false);
        setReadTime(5);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // Merchant id and project code lead this call, followed by user id, token and IMEI.
        return commonService.checkToken(curMerchantId, curProjectCode, curUserId, userToken, curImei);
    }
}
