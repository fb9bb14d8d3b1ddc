/*
 * Builds the request for the complaint type list through CommonService.getRepealTypeList, using a
 * fixed type code rather than any constructor argument.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取投诉类型列表
 */
public class GetRepealTypeRequest extends RequestBaseApi {


    public GetRepealTypeRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);

    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService apiService = retrofit.create(CommonService.class);
        // "EVENT_COMPLAINT_TYPE" is hard-coded, so every instance asks for the same list. Querying
        // another list needs a different request class or a new parameter.
        return apiService.getRepealTypeList(curMerchantId, curProjectCode, curUserId, userToken, curImei, "EVENT_COMPLAINT_TYPE");
    }
}
