package com.normera.openness.android.interfacer;

import com.normera.openness.android.bean.AlarmPageBean;
import com.normera.openness.android.bean.AlarmStatisticsInfo;
import com.normera.openness.android.bean.AttendancePersonResult;
import com.normera.openness.android.bean.AttendanceUnderDetail;
import com.normera.openness.android.bean.AttendanceUnderMonth;
import com.normera.openness.android.bean.DataMonitor;
import com.normera.openness.android.bean.EmployeeAttendanceStatisticsInfo;
import com.normera.openness.android.bean.EventStatisticsInfo;
import com.normera.openness.android.bean.Facility;
import com.normera.openness.android.bean.FacilityStatisticsInfo;
import com.normera.openness.android.bean.LocationVO;
import com.normera.openness.android.bean.MonitorCar;
import com.normera.openness.android.bean.MonitorPath;
import com.normera.openness.android.bean.MonitorPerson;
import com.normera.openness.android.bean.MonitorPersonList;
import com.normera.openness.android.bean.StatisticsEvent;
import com.normera.openness.android.bean.VehicleStatisticsInfo;
import com.normera.openness.android.net.BaseResultEntity;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 统计
 */
public interface StatisticsService {
    /**
     * 获取商家辖下在职员工实时动态
     */
    @GET("/edenep/merchant/work/appMonitoringCenter/getSubordinateRealTimeDynamic")
    Observable<BaseResultEntity<MonitorPersonList>> realMonitor(@Query("curMerchantId") String curMerchantId,
                                                                @Query("curProjectCode") String curProjectCode,
                                                                @Query("curUserId") String curUserId,
                                                                @Query("userToken") String userToken,
                                                                @Query("curImei") String curImei);

    /**
     * 关键字查询员工实时动态
     */
    @GET("/edenep/merchant/work/appMonitoringCenter/searchSubordinateEmployee")
    Observable<BaseResultEntity<List<MonitorPerson>>> searchMonitor(@Query("curMerchantId") String curMerchantId,
                                                                    @Query("curProjectCode") String curProjectCode,
                                                                    @Query("curUserId") String curUserId,
                                                                    @Query("userToken") String userToken,
                                                                    @Query("curImei") String curImei,
                                                                    @Query("keyword") String keyword);

    /**
     * 获取员工实时动态详情
     */
    @GET("/edenep/merchant/work/appMonitoringCenter/getSubordinateRealTimeDynamicDetail")
    Observable<BaseResultEntity<MonitorPerson>> getMonitorDetail(@Query("curMerchantId") String curMerchantId,
                                                                 @Query("curProjectCode") String curProjectCode,
                                                                 @Query("curUserId") String curUserId,
                                                                 @Query("userToken") String userToken,
                                                                 @Query("curImei") String curImei,
                                                                 @Query("employeeId") String employeeId);


    /**
     * 获取车辆信息
     */
    @GET("/edenep/merchant/work/appMonitoringCenter/getVehicle4NearCurPosition")
    Observable<BaseResultEntity<List<MonitorCar>>> monitorCar(@Query("curMerchantId") String curMerchantId,
                                                              @Query("curProjectCode") String curProjectCode,
                                                              @Query("curUserId") String curUserId,
                                                              @Query("userToken") String userToken,
                                                              @Query("curImei") String curImei,
                                                              @Query("curPoint") String curPoint,
                                                              @Query("onlineOrOffline") String onlineOrOffline,
                                                              @Query("isAll") String isAll);

    /**
     * 关键字查询车辆实时动态
     */
    @GET("/edenep/merchant/work/appMonitoringCenter/searchVehicle")
    Observable<BaseResultEntity<List<MonitorCar>>> searchMonitorCar(@Query("curMerchantId") String curMerchantId,
                                                                    @Query("curProjectCode") String curProjectCode,
                                                                    @Query("curUserId") String curUserId,
                                                                    @Query("userToken") String userToken,
                                                                    @Query("curImei") String curImei,
                                                                    @Query("keyword") String keyword);

    /**
     * 查询人员实时轨迹
     */
    @GET("/edenep/merchant/work/appMonitoringCenter/getEmployeeTrack")
    Observable<BaseResultEntity<MonitorPath>> getPersonPath(@Query("curMerchantId") String curMerchantId,
                                                            @Query("curProjectCode") String curProjectCode,
                                                            @Query("curUserId") String curUserId,
                                                            @Query("userToken") String userToken,
                                                            @Query("curImei") String curImei,
                                                            @Query("employeeId") String employeeId,
                                                            @Query("date") String date,
                                                            @Query("startTime") String startTime,
                                                            @Query("endTime") String endTime);

    /**
     * 车辆轨迹map坐标
     */
    @GET("/edenep/merchant/work/appMonitoringCenter/getVehicleTrack")
    Observable<BaseResultEntity<List<LocationVO>>> getCarPath(@Query("curMerchantId") String curMerchantId,
                                                              @Query("curProjectCode") String curProjectCode,
                                                              @Query("curUserId") String curUserId,
                                                              @Query("userToken") String userToken,
                                                              @Query("curImei") String curImei,
                                                              @Query("vehicleCode") String vehicleCode,
                                                              @Query("date") String date,
                                                              @Query("startTime") String startTime,
                                                              @Query("endTime") String endTime);


    /**
     * 事件统计
     */
    @GET("/edenep/merchant/work/appEvent/queryMerchantTypeCount")
    Observable<BaseResultEntity<StatisticsEvent>> statisticsEvent(@Query("curMerchantId") String curMerchantId,
                                                                  @Query("curProjectCode") String curProjectCode,
                                                                  @Query("curUserId") String curUserId,
                                                                  @Query("userToken") String userToken,
                                                                  @Query("curImei") String curImei,
                                                                  @Query("startDate") String startDate,
                                                                  @Query("finshDate") String finshDate);

    /**
     * 查询商家员工的考勤信息
     */
    @GET("/edenep/merchant/work/appAttendanceStatistics/querySubordinateAttendance")
    Observable<BaseResultEntity<AttendancePersonResult>> querySubordinateAttendance(@Query("curMerchantId") String curMerchantId,
                                                                                    @Query("curProjectCode") String curProjectCode,
                                                                                    @Query("curUserId") String curUserId,
                                                                                    @Query("userToken") String userToken,
                                                                                    @Query("curImei") String curImei);

    /**
     * 考勤统计  每月
     */
    @GET("/edenep/merchant/work/appAttendanceStatistics/subordinateAttendanceMonthCount")
    Observable<BaseResultEntity<AttendanceUnderMonth>>  queryUnderAttendanceMonth(@Query("curMerchantId") String curMerchantId,
                                                                                   @Query("curProjectCode") String curProjectCode,
                                                                                   @Query("curUserId") String curUserId,
                                                                                   @Query("userToken") String userToken,
                                                                                   @Query("curImei") String curImei,
                                                                                   @Query("attendanceDate") String attendanceDate);

    /**
     * 考勤统计  每月天数
     */
    @GET("/edenep/merchant/work/appStatistics/attendanceInfoSummary")
    Observable<BaseResultEntity<AttendanceUnderMonth>>  queryUnderAttendanceDay(@Query("curMerchantId") String curMerchantId,
                                                                                @Query("curProjectCode") String curProjectCode,
                                                                                @Query("curUserId") String curUserId,
                                                                                @Query("userToken") String userToken,
                                                                                @Query("curImei") String curImei,
                                                                                @Query("date") String date,
                                                                                @Query("orgCode") String orgCode);

    /**
     * 考勤统计  员工出勤
     */
    @GET("/edenep/merchant/work/appAttendanceStatistics/subordinateAttendanceClockCount")
    Observable<BaseResultEntity<List<AttendanceUnderDetail>>>  queryUnderAttendanceDetail(@Query("curMerchantId") String curMerchantId,
                                                                                                       @Query("curProjectCode") String curProjectCode,
                                                                                                       @Query("curUserId") String curUserId,
                                                                                                       @Query("userToken") String userToken,
                                                                                                       @Query("curImei") String curImei,
                                                                                                       @Query("employeeId") String employeeId,
                                                                                                       @Query("attendanceDate") String attendanceDate,
                                                                                                       @Query("orgCode") String orgCode);

    /**
     * 报警人员列表查询
     */
    @GET("/edenep/merchant/work/appAlarm/personAlarmList")
    Observable<BaseResultEntity<AlarmPageBean>> selectAlarmList(@Query("curMerchantId") String curMerchantId,
                                                                @Query("curProjectCode") String curProjectCode,
                                                                @Query("curUserId") String curUserId,
                                                                @Query("userToken") String userToken,
                                                                @Query("curImei") String curImei,
                                                                @Query("alarmTypeCode") String alarmTypeCode,
                                                                @Query("startDate") String startDate,
                                                                @Query("endDate") String endDate,
                                                                @Query("current") String current,
                                                                @Query("pageSize") String pageSize,
                                                                @Query("alarmCategory") String alarmCategory);

    /**
     * 设备位置信息
     */
    @GET("/edenep/merchant/work/appFacility/nearby")
    Observable<BaseResultEntity<List<Facility>>> getFacilityList(@Query("curPoint") String curPoint,
                                                                 @Query("isAll") String isAll,
                                                                 @Query("curMerchantId") String curMerchantId,
                                                                 @Query("curProjectCode") String curProjectCode,
                                                                 @Query("curUserId") String curUserId,
                                                                 @Query("userToken") String userToken,
                                                                 @Query("curImei") String curImei);

    /**
     * 商家设备综合统计
     */
    @GET("/edenep/merchant/work/appStatistics/statisticsFacilityCount")
    Observable<BaseResultEntity<FacilityStatisticsInfo>> getFacilityCountDataMonitor(@Query("curUserId") String curUserId,
                                                                                     @Query("userToken") String userToken,
                                                                                     @Query("curProjectCode") String curProjectCode,
                                                                                     @Query("curMerchantId") String curMerchantId,
                                                                                     @Query("curImei") String curImei);

    /**
     * 商家今日报警统计
     */
    @GET("/edenep/merchant/work/appStatistics/statisticsTodayAlarmCount")
    Observable<BaseResultEntity<AlarmStatisticsInfo>> getTodayAlarmCountDataMonitor(@Query("curUserId") String curUserId,
                                                                                    @Query("userToken") String userToken,
                                                                                    @Query("curProjectCode") String curProjectCode,
                                                                                    @Query("curMerchantId") String curMerchantId,
                                                                                    @Query("curImei") String curImei);

    /**
     * 商家今日考勤统计
     */
    @GET("/edenep/merchant/work/appStatistics/statisticsSubordinateTodayAttendance")
    Observable<BaseResultEntity<EmployeeAttendanceStatisticsInfo>> getTodayAttendanceDataMonitor(@Query("curUserId") String curUserId,
                                                                                                 @Query("userToken") String userToken,
                                                                                                 @Query("curProjectCode") String curProjectCode,
                                                                                                 @Query("curMerchantId") String curMerchantId,
                                                                                                 @Query("curImei") String curImei);

    /**
     * 商家今日事件统计
     */
    @GET("/edenep/merchant/work/appStatistics/statisticsTodayEventCount")
    Observable<BaseResultEntity<EventStatisticsInfo>> getTodayEventCountDataMonitor(@Query("curUserId") String curUserId,
                                                                                    @Query("userToken") String userToken,
                                                                                    @Query("curProjectCode") String curProjectCode,
                                                                                    @Query("curMerchantId") String curMerchantId,
                                                                                    @Query("curImei") String curImei);

    /**
     * 商家今日车辆在线率统计
     */
    @GET("/edenep/merchant/work/appStatistics/statisticsTodayOnlineVehicle")
    Observable<BaseResultEntity<VehicleStatisticsInfo>> getTodayOnlineVehicleDataMonitor(@Query("curUserId") String curUserId,
                                                                                         @Query("userToken") String userToken,
                                                                                         @Query("curProjectCode") String curProjectCode,
                                                                                         @Query("curMerchantId") String curMerchantId,
                                                                                         @Query("curImei") String curImei);


    /**
     * 商家综合统计
     */
    @GET("/edenep/merchant/work/appStatistics/overallSummary")
    Observable<BaseResultEntity<DataMonitor>> getDataMonitor(@Query("curUserId") String curUserId,
                                                             @Query("userToken") String userToken,
                                                             @Query("curProjectCode") String curProjectCode,
                                                             @Query("curMerchantId") String curMerchantId,
                                                             @Query("curImei") String curImei);
}
