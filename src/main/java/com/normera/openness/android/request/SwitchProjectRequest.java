/*
 * Asks the server to move the user to another merchant and project. The current pair from the
 * session goes first, then the target pair, then the MiPush registration id and device model, both
 * read once when the request is built.
 */
package com.normera.openness.android.request;

import android.os.Build;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import retrofit2.Retrofit;

import rx.Observable;

public class SwitchProjectRequest extends RequestBaseApi {
    private String merchant;
    private String project;
    private String regid;
    private String model;

    public SwitchProjectRequest(String merchant, String project, HttpOnNextListener onNextListener, RxAppCompatActivity activity) {
        super(onNextListener, activity);
        this.merchant = merchant;
        this.project = project;
        // The registration id is read at construction, not at send time, so an id that becomes
        // available later is not picked up by this instance.
        this.regid = MiPushClient.getRegId(activity);
        this.model = Build.MODEL;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // Both pairs are sent, the current pair (curMerchantId, curProjectCode) and the target
        // pair (merchant, project); swapping them would select the wrong project.
        return commonService.switchProject(curMerchantId, curProjectCode, curUserId, userToken, curImei, merchant, project, regid, model);
    }
}
