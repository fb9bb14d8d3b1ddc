/*
 * Submits a supervision record with a comment, an attached file id and three survey answers to
 * SuperviseService. The constructor stores all six strings, and getObservable sends them after the
 * session values in a fixed order.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Description :提交监督
 */
public class SubmitSuperviseRequset extends RequestBaseApi {
    private String comment;
    private String fileId;
    private String id;
    private String surveyOpinion;
    private String surveyPositive;
    private String surveySatisfa;

    /**
     * The constructor order is id, comment, fileId, surveyPositive, surveySatisfa, surveyOpinion,
     * and getObservable passes them in that same order.
     */
    public SubmitSuperviseRequset(String id, String comment, String fileId, String surveyPositive,
                                  String surveySatisfa, String surveyOpinion, HttpOnNextListener listener,
                                  RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.id = id;
        this.comment = comment;
        this.fileId = fileId;
        this.surveyPositive = surveyPositive;
        this.surveySatisfa = surveySatisfa;
        this.surveyOpinion = surveyOpinion;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        // All six values are strings passed unchanged; nothing in this class checks for null or
        // empty input.
        return commonService.submitSupervise(curUserId, userToken, curProjectCode, curMerchantId,
                curImei, id, comment, fileId, surveyPositive, surveySatisfa,surveyOpinion);
    }
}
