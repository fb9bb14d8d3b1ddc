/*
 * Clocks an employee in or out through CheckAttendanceService. The constructor keeps shift, grid,
 * state, note, date and location values. getObservable picks clockIn or clockOff from type and
 * sends the values with a fixed type number after the inherited user, token, project, merchant and
 * IMEI fields.
 */
package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.CheckAttendanceService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class AttendanceRequest extends RequestBaseApi {
    private String gridId, gridName, state, note, date;
    private String employeeId;
    private double lng, lat;
    private int shiftId, type, objType, shiftTimeId;


    /**
     * The constructor takes lat before lng, but both service calls below pass lng before lat.
     */
    public AttendanceRequest(int objType, int type, String state, double lat, double lng, int shiftId, String gridId, String gridName, int shiftTimeId, String note, String employeeId, String date, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        this.type = type;
        this.state = state;
        this.lat = lat;
        this.lng = lng;
        this.shiftId = shiftId;
        this.gridId = gridId;
        this.shiftTimeId = shiftTimeId;
        this.gridName = gridName;
        this.objType = objType;
        this.note = note;
        this.employeeId = employeeId;
        this.date = date;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CheckAttendanceService commonService = retrofit.create(CheckAttendanceService.class);
        // Only type 0 selects clockIn, which sends 0. Every other value, such as 1 or 2, selects
        // clockOff and sends 1, so a type of 2 reaches the server as 1.
        return type == 0 ? commonService.clockIn(curUserId, userToken, curProjectCode, curMerchantId, curImei,
                shiftId, state, gridId, shiftTimeId, 0, objType, lng, lat, gridName, note, employeeId, date)
                :
                commonService.clockOff(curUserId, userToken, curProjectCode, curMerchantId, curImei,
                        shiftId, state, gridId, shiftTimeId, 1, objType, lng, lat, gridName, note, employeeId, date);
    }
}
