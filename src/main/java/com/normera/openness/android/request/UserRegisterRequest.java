/*
 * Registers a user through SuperviseService.registerUser. The caller supplies a code, name and
 * address; the province, city, district, latitude and longitude are copied from an AMap location
 * fix when the request is constructed.
 */
package com.normera.openness.android.request;

import com.amap.api.location.AMapLocation;
import com.normera.openness.android.interfacer.SuperviseService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UserRegisterRequest extends RequestBaseApi {
    private String code;
    private String name;
    private String province;
    private String city;
    private String district;
    private String address;
    private double latitude;
    private double longitude;

    /**
     * The location values are copied at construction, so later changes to amapLocation do not
     * reach this request, and a null amapLocation throws NullPointerException here. The address
     * comes from the caller, not from the fix.
     */
    public UserRegisterRequest(String code, String name, String address, AMapLocation amapLocation, HttpOnNextListener onNextListener, RxAppCompatActivity context) {
        super(onNextListener, context);
        this.code = code;
        this.name = name;
        this.province=amapLocation.getProvince();
        this.city=amapLocation.getCity();
        this.district=amapLocation.getDistrict();
        // The caller's address is stored as given even though the location fix also supplies
        // province, city and district, so the two may describe different places.
        this.address=address;
        this.latitude=amapLocation.getLatitude();
        this.longitude=amapLocation.getLongitude();
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        SuperviseService commonService = retrofit.create(SuperviseService.class);
        // Longitude is passed before latitude, the reverse of their field order, followed by
        // nothing else, so the last two arguments must stay in this order.
        return commonService.registerUser(curUserId, userToken, curProjectCode, curMerchantId, curImei,code,name,province,city,district,address,longitude,latitude);
    }
}
