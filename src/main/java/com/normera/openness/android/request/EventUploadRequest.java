/*
 * Reports a new event with its location through EventService.uploadEvent. The constructor only
 * stores its arguments, including the AMapLocation. All conversion happens in getObservable: it
 * turns the fix into a point with LocationUtils.toGPSPoint, sends that point's coordinates as
 * Strings, and reads the address parts straight from the AMapLocation.
 */
package com.normera.openness.android.request;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.normera.openness.android.interfacer.EventService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.normera.openness.android.utils.LocationUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 事件上报
 */
public class EventUploadRequest extends RequestBaseApi {

    private String fileId, desc;
    /**
     * Must be non-null by the time getObservable runs, because its getters are called there, not
     * in the constructor.
     */
    private AMapLocation location;
    private String typeId, type;
    private int gridId;
    private String overtimeDeduction;
    private String unhandledDeduction;
    private int isScore;
    private int isCheck;

    /**
     * The typeCode argument is stored in the type field; gridId, isScore and isCheck stay ints
     * until the call.
     */
    public EventUploadRequest(AMapLocation location, String fileId, String typeCode, String typeId, String desc,
                              int gridId, String overtimeDeduction, String unhandledDeduction,
                              int isScore,int isCheck,
                              HttpOnNextListener listener,RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.location = location;
        this.fileId = fileId;
        this.gridId = gridId;
        this.typeId = typeId;
        this.desc = desc;
        this.type = typeCode;
        this.overtimeDeduction = overtimeDeduction;
        this.unhandledDeduction=unhandledDeduction;
        this.isScore = isScore;
        this.isCheck = isCheck;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        EventService commonService = retrofit.create(EventService.class);
        // Only the converted point's values are sent; the fix's own latitude and longitude serve
        // just as input here.
        LatLonPoint lonPoint = LocationUtils.toGPSPoint(location.getLatitude(), location.getLongitude());
        double lng = lonPoint.getLongitude();
        double lat = lonPoint.getLatitude();

        // gridId and the coordinates become Strings by concatenation; for example, gridId 12 gives
        // "12" and latitude 31.5 gives "31.5". lat is passed before lng, and curUserId appears
        // twice in this call.
        return commonService.uploadEvent(curMerchantId, curProjectCode, curUserId, userToken, curImei,
                type, typeId, gridId + "", fileId, desc, lat + "", lng + "", curUserId, location.getAddress(),
                location.getProvince(), location.getCity(), location.getDistrict(), location.getStreet(),
                overtimeDeduction, unhandledDeduction, isScore,isCheck
        );
    }
}
