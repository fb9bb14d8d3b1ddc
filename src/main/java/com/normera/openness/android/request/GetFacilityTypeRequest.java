/*
 * Builds the request for the facility and equipment type list through
 * CommonService.getFacilityType. It takes no constructor arguments beyond the listener and
 * activity.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取设施设备类型
 */
public class GetFacilityTypeRequest extends RequestBaseApi {


    public GetFacilityTypeRequest(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService apiService = retrofit.create(CommonService.class);
        // The three string literals are fixed, so every instance asks for the same list. This call
        // also places curImei and curProjectCode last, after curMerchantId, curUserId and
        // userToken, unlike most calls here.
        return apiService.getFacilityType(curMerchantId, curUserId, userToken, "1", "100", "PLAT_DICT_FACILITY_TYPE", curImei, curProjectCode);
    }
}
