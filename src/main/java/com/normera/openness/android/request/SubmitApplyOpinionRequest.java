/*
 * Submits an opinion on an application form. The constructor stores the state, the opinion text
 * and the form code, which are sent after the session values to ApplyService.submitOpinion.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.ApplyService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 功能描述: 提交申请单意见信息
 */
public class SubmitApplyOpinionRequest extends RequestBaseApi {

    private String code;
    private String opinion;
    private String state;

    public SubmitApplyOpinionRequest(String state, String opinion,String code,
                                     HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.state = state;
        this.opinion = opinion;
        this.code = code;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApplyService commonService = retrofit.create(ApplyService.class);
        // The call sends state, opinion, code in the same order the constructor receives them, so
        // both orders must change together.
        return commonService.submitOpinion(curMerchantId,curProjectCode,curUserId,userToken,curImei,state,opinion,code);
    }
}
