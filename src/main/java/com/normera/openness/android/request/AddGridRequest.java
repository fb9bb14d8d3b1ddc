/*
 * Builds the call that creates a grid through CommonService.addGrid. The constructor keeps the
 * name, area, center, locations text and organisation id list. getObservable creates the service
 * proxy from the given Retrofit and passes these values after the merchant, project, user, token
 * and IMEI fields inherited from RequestBaseApi.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CommonService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;

import retrofit2.Retrofit;

import rx.Observable;

public class AddGridRequest extends RequestBaseApi {
    private String name;
    private String area;
    private String center;
    private String locations;
    private ArrayList<String> orgas;

    public AddGridRequest(String name, String area, String center, String locations,
                          ArrayList<String> orgs,
                          HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.name = name;
        this.area = area;
        this.center = center;
        this.locations = locations;
        this.orgas = orgs;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CommonService commonService = retrofit.create(CommonService.class);
        // orgas is handed over as an ArrayList object and is not serialized here, so its encoding
        // depends only on how addGrid is declared.
        return commonService.addGrid(curMerchantId, curProjectCode, curUserId, userToken, curImei, name, area,
                center, locations, orgas);
    }
}
