package com.normera.openness.android.interfacer;

import com.normera.openness.android.bean.Alarm;
import com.normera.openness.android.bean.AlarmTypePageBean;
import com.normera.openness.android.bean.DelayDuration;
import com.normera.openness.android.bean.Facility;
import com.normera.openness.android.bean.FacilityTypePage;
import com.normera.openness.android.bean.FileInfo;
import com.normera.openness.android.bean.Grid;
import com.normera.openness.android.bean.HomeUserInfo;
import com.normera.openness.android.bean.IsGPS;
import com.normera.openness.android.bean.Organization;
import com.normera.openness.android.bean.OrganizationCarList;
import com.normera.openness.android.bean.OrganizationPersonList;
import com.normera.openness.android.bean.OrganizationUser;
import com.normera.openness.android.bean.Project;
import com.normera.openness.android.bean.RepealType;
import com.normera.openness.android.bean.StepRankBean;
import com.normera.openness.android.bean.SwitchUser;
import com.normera.openness.android.bean.UpdateVersion;
import com.normera.openness.android.bean.UploadLocationParamBean;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.VideoBean;
import com.normera.openness.android.bean.WorkArea;
import com.normera.openness.android.net.BaseResultEntity;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CommonService {

    //用户接口

    /**
     * 登录接口
     *
     * @param imei           手机的IMEI码
     * @param account        用户名
     * @param password       用户密码
     * @param regId          用户识别码
     * @param equipmentModel 设置型号(ANDROID_ 默认Android机型以设备建议方式)
     */
    @POST("/edenep/merchant/work/appEmployee/login")
    Observable<BaseResultEntity<User>> login(@Query("imei") String imei, @Query("account") String account, @Query("password") String password, @Query("regId") String regId, @Query("equipmentModel") String equipmentModel);


    /**
     * 切换项目
     *
     * @param merchantId     当前商户ID
     * @param projectCode    当前项目编号
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curImei        当前设置备识别码
     * @param merchantId1    商户ID
     * @param projectCode1   项目编码
     * @param regId          设备识别码
     * @param equipmentModel 机型型号
     */
    @POST("/edenep/merchant/work/appEmployee/switchProject")
    Observable<BaseResultEntity<SwitchUser>> switchProject(@Query("curMerchantId") String merchantId, @Query("curProjectCode") String projectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei, @Query("merchantId") String merchantId1, @Query("projectCode") String projectCode1, @Query("regId") String regId, @Query("equipmentModel") String equipmentModel);

    /**
     * 用户编辑
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     * @param merchantId     商户ID
     * @param projectCode    项目编号
     * @param employeeId     用户ID
     * @param employeeName   用户名称
     * @param gender         性别
     * @param identityNo     身份证号
     * @param familyPhone    紧急联系电运
     */
    @POST("/edenep/merchant/work/appEmployee/edit")
    Observable<BaseResultEntity<BaseResultEntity>> editUserInfo(@Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei, @Query("merchantId") String merchantId,
                                                                @Query("projectCode") String projectCode, @Query("employeeId") String employeeId, @Query("employeeName") String employeeName,
                                                                @Query("gender") String gender, @Query("identityNo") String identityNo, @Query("familyPhone") String familyPhone);

    /**
     * 查询项目
     */
    @GET("/edenep/merchant/work/appEmployee/searchEmployeeProject")
    Observable<BaseResultEntity<List<Project>>> searchProject(@Query("curMerchantId") String merchantId, @Query("curProjectCode") String projectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei);

    /**
     * 校验Token是否过期
     */
    @POST("/edenep/merchant/work/appEmployee/verifyToken")
    Observable<BaseResultEntity<BaseResultEntity>> checkToken(@Query("curMerchantId") String merchantId, @Query("curProjectCode") String projectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei);

    /**
     * 获取服务器验证码
     *
     * @param phone 手机号码
     */
    @POST("/edenep/merchant/work/appEmployee/sendVerifyCode")
    Observable<BaseResultEntity<BaseResultEntity>> sendVerifyCode(@Query("mobilePhone") String phone);

    /**
     * 注册接口
     */
    @POST("/edenep/merchant/work/appEmployee/employeeRegister")
    Observable<BaseResultEntity<BaseResultEntity>> register(@Query("phone") String phoneNum, @Query("password") String password, @Query("verifyCode") String verifyCode);

    /**
     * 修改密码接口
     */
    @POST("/edenep/merchant/work/appEmployee/modifyPwd")
    Observable<BaseResultEntity<BaseResultEntity>> modifyPassword(@Query("phone") String phone, @Query("password") String password, @Query("verifyCode") String verifyCode);

    /**
     * 修改手机号
     *
     * @param phone          手机号码
     * @param verifyCode     验证码
     * @param curMerchantId  当前商户ID
     * @param curProjectCode 当前项目编号
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curImei        当前设置备识别码
     */
    @POST("/edenep/merchant/work/appEmployee/modifyPhone")
    Observable<BaseResultEntity<BaseResultEntity>> modifyPhone(@Query("phone") String phone, @Query("verifyCode") String verifyCode, @Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei);

    /**
     * 获取首页用户信息接口
     */
    @GET("/edenep/merchant/work/app/index")
    Observable<BaseResultEntity<HomeUserInfo>> getHomeUserInfo(@Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei);

    /**
     * 获取组织机构接口
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     */
    @GET("/edenep/merchant/work/appOrganization/list")
    Observable<BaseResultEntity<Organization>> getOriganization(@Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei);


    /**
     * 查询指定组织机构下用户信息
     *
     * @param organizationCode 组织机构编号
     * @param employeeName     搜索名称
     * @param isAll            是否查询所有人(false-待审核的直接下级，true-包含待审核的所有人)
     * @param curUserId        当前用户ID
     * @param userToken        用户凭证
     * @param curProjectCode   当前项目编号
     * @param curMerchantId    当前商户ID
     * @param curImei          当前设置备识别码
     */
    @GET("/edenep/merchant/work/appEmployee/list")
    Observable<BaseResultEntity<List<OrganizationUser>>> getOriganizationUser(@Query("organizationCode") String organizationCode, @Query("employeeName") String employeeName, @Query("isAll") String isAll, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei);

    /**
     * 查询组织结构
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     */
    @GET("/edenep/merchant/work/appOrganization/queryOrganizationList")
    Observable<BaseResultEntity<Organization>> queryOrganizationList(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei);

    /**
     * 查询接受上报停留时间和实时上报位置距离，以及查询部门信息梯控和刷卡标志位
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     */
    @GET("/edenep/merchant/work/appSystemParam/queryReportPointsParam")
    Observable<BaseResultEntity<UploadLocationParamBean>> getUploadParam(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei);


    //考勤统计接口

    /**
     * 查询今日出勤工区
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     */
    @GET("/edenep/merchant/work/appAttendanceStatistics/todayWorkArea")
    Observable<BaseResultEntity<LinkedTreeMap<String, ArrayList<WorkArea>>>> getTodayWorkArea(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei);


    //告警接口

    /**
     * 查询已用户的告警类型
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     */
    @GET("/edenep/manager/basicdata/merchantAlarmType/list")
    Observable<BaseResultEntity<AlarmTypePageBean>> getAlarmType(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei);


    /**
     * 查询延时时长状态
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     */
    @GET("/edenep/merchant/work/appAlarm/getDelayMinsConfig")
    Observable<BaseResultEntity<DelayDuration>> getDelayTime(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei);

    /**
     * 添加延时告警
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     * @param lat            纬度
     * @param lng            经度
     * @param alarmDuration  告警的持续时长(分钟)
     * @param delayDuration  延时时长(分钟)
     */
    @POST("/edenep/merchant/work/appAlarm/addDelayAlarm")
    Observable<BaseResultEntity<BaseResultEntity>> sendDelayAlarm(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei, @Query("lat") double lat, @Query("lng") double lng, @Query("alarmDuration") int alarmDuration, @Query("delayDuration") int delayDuration);

    /**
     * 修改延时时长
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     * @param alarmDuration  告警的持续时长(分钟)
     * @param delayDuration  延时时长(分钟)
     */
    @POST("/edenep/merchant/work/appAlarm/updateDelayAlarmMins")
    Observable<BaseResultEntity<BaseResultEntity>> updateDelayAlarm(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei, @Query("alarmDuration") int alarmDuration, @Query("delayDuration") int delayDuration);

    /**
     * 结束延时时长
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     * @param alarmDuration  告警的持续时长(分钟)
     */
    @POST("/edenep/merchant/work/appAlarm/endDelayAlarm")
    Observable<BaseResultEntity<BaseResultEntity>> endDelayAlarm(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei, @Query("alarmDuration") int alarmDuration);

    /**
     * 查询告警通知
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     * @param id             当前告警id
     */
    @GET("/edenep/merchant/work/appAlarm/queryAlarmDetail")
    Observable<BaseResultEntity<Alarm>> getAlarmDetail(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei, @Query("id") String id);

    //设备相关接口

    /**
     * 检查手机是否具有GPS模块
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     * @param imei           手机的IMEI码
     */
    @GET("/edenep/merchant/work/appEmployee/imeiIsHavingGPSModel")
    Observable<BaseResultEntity<IsGPS>> imeiIsHavingGPSModel(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei, @Query("imei") String imei);

    /**
     * 校验版本是否需要更新
     *
     * @param appName    应用名称
     * @param versionNum 版本号
     * @param imei       手机的IMEI码
     */
    @GET("/edenep/manager/publish/publishAppVersion/getPublishInfo")
    Observable<BaseResultEntity<UpdateVersion>> getVersionUpdate(@Query("appName") String appName, @Query("versionNum") int versionNum, @Query("imei") String imei);

    /**
     * 查询文件
     *
     * @param curUserId          当前用户ID
     * @param userToken          用户凭证
     * @param curProjectCode     当前项目编号
     * @param curMerchantId      当前商户ID
     * @param curImei            当前设置备识别码
     * @param fileId             文件Id
     * @param curApplicationCode 当前应用码
     */
    @GET("/edenep/plat/uploadFile/query")
    Observable<BaseResultEntity<List<FileInfo>>> getFileInfo(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei, @Query("fileId") String fileId, @Query("curApplicationCode") String curApplicationCode);

    //梯控接口

    /**
     * 查询设施类型
     *
     * @param curMerchantId  当前商户ID
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param page           页码
     * @param limit          每页条数
     * @param enumCode       枚举编码
     * @param curImei        当前设置备识别码
     * @param curProjectCode 当前项目编号
     */
    @GET("/edenep/plat/dict/enumvalue/list")
    Observable<BaseResultEntity<FacilityTypePage>> getFacilityType(@Query("curMerchantId") String curMerchantId, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("page") String page, @Query("limit") String limit, @Query("enumCode") String enumCode, @Query("curImei") String curImei, @Query("curProjectCode") String curProjectCode);

    /**
     * 查询撤销类型
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     * @param enumCode       枚举编码
     */
    @GET("/edenep/plat/dict/enumvalue/list")
    Observable<BaseResultEntity<RepealType>> getRepealTypeList(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei, @Query("enumCode") String enumCode);

    /**
     * 查询项目梯控设施接口
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     * @param facilityName   设施名称
     */
    @GET("/edenep/merchant/work/appFacility/queryProFacilityList")
    Observable<BaseResultEntity<List<Facility>>> queryFacilityList(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei, @Query("facilityName") String facilityName);

    /**
     * 查询组织机构集合信息以及该组织机的全部成员接口
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     * @param employeeId     登录用户ID
     */
    @GET("/edenep/merchant/work/appMonitoringCenter/getEmployeeRealTimeMonitoringByDept")
    Observable<BaseResultEntity<OrganizationPersonList>> queryOrganizationPersonList(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei, @Query("employeeId") String employeeId);

    /**
     * 查询中心点附近的车辆信息
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户凭证
     * @param curProjectCode 当前项目编号
     * @param curMerchantId  当前商户ID
     * @param curImei        当前设置备识别码
     */
    @GET("/edenep/merchant/work/appMonitoringCenter/getOrgVehicle4NearCurPosition")
    Observable<BaseResultEntity<OrganizationCarList>> queryOrganizationCarList(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei);

    /**
     * 根据项目ID和设备名称查询设备信息接口
     *
     * @param curUserId        当前用户ID
     * @param userToken        用户凭证
     * @param curProjectCode   当前项目编号
     * @param curMerchantId    当前商户ID
     * @param curImei          当前设置备识别码
     * @param organizationCode 组织机构编号
     * @param licensePlateNo   车牌号
     */
    @GET("/edenep/merchant/work/appVehicle/queryVehicleTTX")
    Observable<BaseResultEntity<List<VideoBean>>> queryVideoList(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei, @Query("organizationCode") String organizationCode, @Query("licensePlateNo") String licensePlateNo);


    //步行统计接口
    @GET("/edenep/merchant/work/app/merchantEmployeeStep/list")
    Observable<BaseResultEntity<List<StepRankBean>>> getStepRank(@Query("recordDate") String recordDate, @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei);

    /**
     * 添加多边形工区
     *
     * @param curMerchantId        当前商户ID
     * @param curProjectCode       当前项目ID
     * @param curUserId            当前用户ID
     * @param userToken            用户TOKEN
     * @param curImei              手机IMEI号
     * @param gridName             工区名称
     * @param gridArea             圈定区域
     * @param centreLocationJson   中心坐标
     * @param gridLocationListJson 提交Json数据
     * @param organizationCodeList 组织机构编号集合
     */
    @POST("/edenep/merchant/work/appGrid/add")
    Observable<BaseResultEntity<BaseResultEntity>> addGrid(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode,
                                                           @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei,
                                                           @Query("gridName") String gridName, @Query("gridArea") String gridArea,
                                                           @Query("centreLocationJson") String centreLocationJson, @Query("gridLocationListJson") String gridLocationListJson,
                                                           @Query("organizationCodeList") ArrayList<String> organizationCodeList);


    /**
     * 根据当前行政区域编号查询项目工区接口
     *
     * @param curMerchantId  当前商户ID
     * @param curProjectCode 当前项目ID
     * @param curUserId      当前用户ID
     * @param userToken      用户TOKEN
     * @param curImei        手机IMEI号
     * @param organization   组织结构编号
     */
    @GET("/edenep/merchant/work/appGrid/queryOrgGridList")
    Observable<BaseResultEntity<List<Grid>>> getGridList(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode,
                                                         @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei,
                                                         @Query("organizationCode") String organization);


    @GET("/edenep/util/query_system_time")
    Observable<BaseResultEntity<String>> getSystemTime(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode,
                                                       @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei);

    /**
     * 上传步数
     *
     * @param curUserId      当前用户ID
     * @param userToken      用户TOKEN
     * @param curProjectCode 当前项目ID
     * @param curMerchantId  当前商户ID
     * @param recordStep     当前步数
     * @param curImei        手机IMEI号
     */
    @POST("/edenep/merchant/work/app/merchantEmployeeStep/upload_step")
    Observable<BaseResultEntity<BaseResultEntity>> uploadStep(@Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curProjectCode") String curProjectCode,
                                                              @Query("curMerchantId") String curMerchantId, @Query("recordStep") String recordStep, @Query("curImei") String curImei);
}
