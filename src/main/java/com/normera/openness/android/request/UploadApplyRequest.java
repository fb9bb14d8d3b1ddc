/*
 * Submits an application through ApplyService.uploadApply. It carries a file id, start and end,
 * remark, approval, type and a leave-details JSON string, all stored by the constructor and sent
 * after the session fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.ApplyService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UploadApplyRequest extends RequestBaseApi {
    private String fileid;
    private String start;
    private String end;
    private String remark;
    private String approval;
    private String type;
    /**
     * The leave details arrive already serialized as JSON; this class neither parses nor checks
     * them.
     */
    private String askForLeaveDetailsJson;
    /**
     * The constructor takes approval before type and remark, but the call sends remark before
     * approval, so callers must follow the constructor's order, not the service's.
     */
    public UploadApplyRequest(String fileid,String start, String end, String approval,String type,String remark,String askForLeaveDetailsJson, HttpOnNextListener onNextListener, RxAppCompatActivity activity) {
        super(onNextListener, activity);
        // setCancel(false) is called only by this request among those shown here.
        setCancel(false);
        this.fileid=fileid;
        this.approval=approval;
        this.start=start;
        this.end=end;
        this.type=type;
        this.remark=remark;
        this.askForLeaveDetailsJson =askForLeaveDetailsJson;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApplyService commonService = retrofit.create(ApplyService.class);
        return commonService.uploadApply(curMerchantId,curProjectCode,curUserId, userToken, curImei,fileid,start,end,remark,approval,type,askForLeaveDetailsJson);
    }
}
