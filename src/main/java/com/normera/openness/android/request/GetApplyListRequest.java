/*
 * Builds a paged, filtered query for the application list. The six constructor arguments are
 * stored as given and forwarded to ApplyService.getApplyList after the inherited session fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.ApplyService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 申请列表请求
 */
public class GetApplyListRequest extends RequestBaseApi {

    /**
     * The page index and page size are passed straight through with no range check, so a zero or
     * negative value reaches the service call unchanged.
     */
    private int current;//第几页
    private int pagesize;//每页显示数量
    private String type;//申请类型 LEAVE_APPLY_TYPE病假，丧假，事假，年假，补休
    private String state;//审批状态 申请中为2
    private String id;//员工id
    private String leaveType;//请假类型  personal事假，sick病假，annual年假，resttime补休

    public GetApplyListRequest(int current, int pagesize, String type, String state, String id, String leaveType, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.current = current;
        this.pagesize = pagesize;
        this.type = type;
        this.state = state;
        this.id = id;
        this.leaveType = leaveType;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        ApplyService commonService = retrofit.create(ApplyService.class);

        // The argument order must match the getApplyList signature: the five session fields first,
        // then current, pagesize, type, state, id and leaveType.
        return commonService.getApplyList(curMerchantId, curProjectCode, curUserId, userToken, curImei, current, pagesize, type, state, id, leaveType);
    }
}
