/*
 * Declares the Retrofit calls for clocking in and out, driver vehicle login, and reading daily and
 * monthly attendance, each returning an RxJava Observable of a BaseResultEntity. Every call
 * carries the same session values as the app's other services, but in a different position in the
 * parameter list. The clock and login calls are POSTs that send everything as query parameters.
 * The read calls are GETs whose payloads are TodayAttendance, AttendanceMonthResult, or a map of
 * AttendanceBean.
 */
package com.normera.openness.android.interfacer;

import com.normera.openness.android.bean.AttendanceBean;
import com.normera.openness.android.bean.AttendanceMonthResult;
import com.normera.openness.android.bean.TodayAttendance;
import com.normera.openness.android.net.BaseResultEntity;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * clockIn and clockOff post to the same path and match in type and position. They differ only in
 * three query names: clockInState/clockOffState, clockInObjCode/clockOffObjCode and
 * clockInNote/clockOffNote, so an edit to one method usually needs the same edit in the other. The
 * int and double arguments (shiftId, shiftTimeId, clockType, objType, lng, lat) are primitives, so
 * they are always sent, with zero when a caller has no value. The clock methods take lng before
 * lat, but driverLogin takes lat before lng, so passing coordinates by position in the wrong order
 * compiles and sends them swapped. queryMonthDetail has Retrofit's JSON converter build a Map from
 * the keys of the payload object, one AttendanceBean per key.
 */
public interface CheckAttendanceService {
    /**
     * 打卡接口
     */
    @POST("/edenep/merchant/work/app/work_clock")
    Observable<BaseResultEntity<BaseResultEntity>> clockIn(@Query("curUserId") String curUserId,
                                                           @Query("userToken") String userToken,
                                                           @Query("curProjectCode") String curProjectCode,
                                                           @Query("curMerchantId") String curMerchantId,
                                                           @Query("curImei") String curImei,
                                                           @Query("shiftId") int shiftId,
                                                           @Query("clockInState") String clockInState,
                                                           @Query("clockInObjCode") String clockInObjCode,
                                                           @Query("shiftTimeId") int shiftTimeId,
                                                           @Query("clockType") int clockType,
                                                           @Query("objType") int objType,
                                                           @Query("lng") double lng,
                                                           @Query("lat") double lat,
                                                           @Query("objName") String objName,
                                                           @Query("clockInNote") String clockInNote,
                                                           @Query("employeeId") String employeeId,
                                                           @Query("date") String date);

    /**
     * 打卡接口
     */
    @POST("/edenep/merchant/work/app/work_clock")
    Observable<BaseResultEntity<BaseResultEntity>> clockOff(@Query("curUserId") String curUserId,
                                                            @Query("userToken") String userToken,
                                                            @Query("curProjectCode") String curProjectCode,
                                                            @Query("curMerchantId") String curMerchantId,
                                                            @Query("curImei") String curImei,
                                                            @Query("shiftId") int shiftId,
                                                            @Query("clockOffState") String clockOffState,
                                                            @Query("clockOffObjCode") String clockOffObjCode,
                                                            @Query("shiftTimeId") int shiftTimeId,
                                                            @Query("clockType") int clockType,
                                                            @Query("objType") int objType,
                                                            @Query("lng") double lng,
                                                            @Query("lat") double lat,
                                                            @Query("objName") String objName,
                                                            @Query("clockOffNote") String clockOffNote,
                                                            @Query("employeeId") String employeeId,
                                                            @Query("date") String date);

    /**
     * 司机登陆申请车辆接口
     */
    @POST("/edenep/merchant/work/appVehicle/driverLogin")
    Observable<BaseResultEntity<BaseResultEntity>> driverLogin(@Query("curMerchantId") String curMerchantId,
                                                               @Query("curProjectCode") String curProjectCode,
                                                               @Query("curUserId") String curUserId,
                                                               @Query("userToken") String userToken,
                                                               @Query("curImei") String curImei,
                                                               @Query("vehicleCode") String vehicleCode,
                                                               @Query("employeeId") String employeeId,
                                                               @Query("lat") double lat,
                                                               @Query("lng") double lng);

    /**
     * 获取月考勤详细信息接口
     */
    @GET("/edenep/merchant/work/appAttendanceStatistics/attendanceMonthDetail")
    Observable<BaseResultEntity<Map<String, AttendanceBean>>> queryMonthDetail(@Query("employeeId") String employeeId,
                                                                               @Query("attendanceDate") String attendanceDate,
                                                                               @Query("curUserId") String curUserId,
                                                                               @Query("userToken") String userToken,
                                                                               @Query("curProjectCode") String curProjectCode,
                                                                               @Query("curMerchantId") String curMerchantId,
                                                                               @Query("curImei") String curImei);

    /**
     * 获取当日考勤接口
     */
    @GET("/edenep/merchant/work/appAttendanceStatistics/todayAttendanceSchedule")
    Observable<BaseResultEntity<TodayAttendance>> queryTodayAttendance(@Query("curUserId") String curUserId,
                                                                       @Query("userToken") String userToken,
                                                                       @Query("curProjectCode") String curProjectCode,
                                                                       @Query("curMerchantId") String curMerchantId,
                                                                       @Query("curImei") String curImei);

    /**
     * 获取月考勤考勤信息接口
     */
    @GET("/edenep/merchant/work/appAttendanceStatistics/attendanceMonthCount")
    Observable<BaseResultEntity<AttendanceMonthResult>> queryAttendanceMonthCount(@Query("employeeId") String employeeId,
                                                                                  @Query("attendanceDate") String attendanceDate,
                                                                                  @Query("curUserId") String curUserId,
                                                                                  @Query("userToken") String userToken,
                                                                                  @Query("curProjectCode") String curProjectCode,
                                                                                  @Query("curMerchantId") String curMerchantId,
                                                                                  @Query("curImei") String curImei);
}
