/*
 * Builds the request for a company's staff list. The constructor stores the name filter, the
 * organization code and the isAll flag. getObservable later turns them, together with the session
 * values inherited from RequestBaseApi, into a CommonService call.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Description :公司人员列表
 */
public class QueryOrganizationUserRequest extends RequestBaseApi {
    private String name;
    private String organizationCode;
    private String isAll;

    public QueryOrganizationUserRequest(String name, String organizationCode, String isAll,
                                        HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.name = name;
        this.organizationCode = organizationCode;
        this.isAll = isAll;
    }


    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // The organization code goes first and the name second, which is the reverse of the
        // constructor's order. Arguments are matched to the service method by position, so this
        // order must follow that method's parameter list.
        return commonService.getOriganizationUser(organizationCode, name, isAll, curUserId,
                userToken, curProjectCode, curMerchantId, curImei);
    }
}
