package com.normera.openness.android.interfacer;

import com.normera.openness.android.bean.EmployeeBean;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.EventCategory;
import com.normera.openness.android.bean.EventDetailListBean;
import com.normera.openness.android.bean.EventTypeResult;
import com.normera.openness.android.bean.Grid;
import com.normera.openness.android.net.BaseResultEntity;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface EventService {

    /**
     * 事件上报
     *
     * @param curMerchantId     当前商户Id
     * @param curProjectCode    当前项目编号
     * @param curUserId         当前用户Id
     * @param userToken         登录用户Token
     * @param curImei           设备Imei标识码
     * @param eventTypeCode     事件大项类型
     * @param eventCategoryId   一级事件类型
     * @param gridId            上报的工区
     * @param fileId            上传的多媒体文件Id，多个间用半角逗号“,”隔开
     * @param eventDesc         事件描述
     * @param reportLat         纬度
     * @param reportLng         经度
     * @param reportPerson      上报人（外部人员姓名、电话、身份证编号）注：格式：姓名;电话号码;身份证号,姓名;电话号码;身份证号.格式是用分号分隔，每一个上报人用逗号分隔
     * @param eventAddress      事件地址（已编码）
     * @param province          省
     * @param city              市
     * @param area              区/县
     * @param street            街道
     * @param overtimeDeduction 超时扣分
     * @param unhandledDeduction   未处理扣分
     * @param isScore           是否需要计分
     * @param isCheck           是否需要审核
     * @return BaseResultEntity
     */
    @POST("/edenep/merchant/work/appEvent/add")
    Observable<BaseResultEntity<BaseResultEntity>> uploadEvent(@Query("curMerchantId") String curMerchantId
            , @Query("curProjectCode") String curProjectCode
            , @Query("curUserId") String curUserId, @Query("userToken") String userToken
            , @Query("curImei") String curImei, @Query("eventTypeCode") String eventTypeCode
            , @Query("eventCategoryId") String eventCategoryId, @Query("gridId") String gridId
            , @Query("fileId") String fileId, @Query("eventDesc") String eventDesc
            , @Query("reportLat") String reportLat, @Query("reportLng") String reportLng
            , @Query("reportPerson") String reportPerson
            , @Query(encoded = true, value = "eventAddress") String eventAddress
            , @Query("province") String province, @Query("city") String city, @Query("area") String area
            , @Query("street") String street
            , @Query("overtimeDeduction") String overtimeDeduction, @Query("unhandledDeduction") String unhandledDeduction
            , @Query("isScore") int isScore, @Query("isCheck") int isCheck);

    /**
     * 根据事件大项设计一级事件
     * @param postId    项目职位编号
     * @param curUserId 当前用户Id
     * @param userToken 登录用户Token
     * @param curProjectCode    当前项目编号
     * @param curMerchantId     当前商户Id
     * @param curImei           设备Imei
     * @return BaseResultEntity
     */
    @GET("/edenep/merchant/work/appEvent/queryMerchantEventType")
    Observable<BaseResultEntity<List<EventCategory>>> getEventCategoryList(@Query("postId") String postId,
                                                                             @Query("curUserId") String curUserId, @Query("userToken") String userToken
            , @Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei);

    /**
     * 事件大项类型查询
     * @param curMerchantId     当前商户Id
     * @param curProjectCode    当前项目编号
     * @param curUserId         当前用户Id
     * @param userToken         登录用户Token
     * @param curImei           设备Imei标识码
     * @param pageSize          分页每页显示条数（默认显示10条）传0；不分页
     * @param projectCode       项目编号
     * @return BaseResultEntity
     */
    @GET("/edenep/merchant/work/merchantEventType/list")
    Observable<BaseResultEntity<EventTypeResult>> queryEventType(@Query("curMerchantId") String curMerchantId
            , @Query("curProjectCode") String curProjectCode,
                                      @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curImei") String curImei
            , @Query("pageSize") String pageSize, @Query("projectCode") String projectCode);

    /**
     * 获得当前用户位置的全部工格信息
     * @param curMerchantId     当前商户Id
     * @param curProjectCode    当前项目编号
     * @param curUserId         当前用户Id
     * @param userToken         登录用户Token
     * @param curImei           设备Imei
     * @param curPoint          当前X轴点，当前Y轴点，半径
     * @return BaseResultEntity
     */
    @GET("/edenep/merchant/work/appGrid/nearby")
    Observable<BaseResultEntity<List<Grid>>> getGridList(@Query("curMerchantId") String curMerchantId, @Query("curProjectCode") String curProjectCode,
                                                              @Query("curUserId") String curUserId, @Query("userToken") String userToken
            , @Query("curImei") String curImei, @Query(encoded = true, value = "curPoint") String curPoint);

    /**
     * 获得上报事件的视频信息
     * @param eventId           事件Id
     * @param curUserId         当前用户Id
     * @param userToken         登录用户Token
     * @param curProjectCode    当前项目编号
     * @param curMerchantId     当前商户Id
     * @param curImei           设备Imei号
     * @return BaseResultEntity
     */
    @GET("/edenep/merchant/work/appEvent/queryMerchantEvent")
    Observable<BaseResultEntity<EventBusinessDetail>> getEventBusiness(@Query("eventId") String eventId,
                                                                     @Query("curUserId") String curUserId, @Query("userToken") String userToken
            , @Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei);


    /**
     * 申诉事件
     * @param   curUserId 当前用户Id
     * @param   userToken 登录用户Token
     * @param   curProjectCode    当前项目编号
     * @param   curMerchantId     当前商户Id
     * @param   curImei           设备Imei号
     * @param   id              事件Id
     * @param   complaintType   投诉方式（1：电话投诉2：信件投诉3：注册投诉4：其他）
     * @param   opinion         申诉理由
     * @return  BaseResultEntity<BaseResultEntity>
     */
    @POST("/edenep/merchant/work/appEvent/eventComplaint")
    Observable<BaseResultEntity<BaseResultEntity>> eventAppeal(@Query("curUserId") String curUserId,
                                                               @Query("userToken") String userToken
            , @Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei
            , @Query("id") String id, @Query("complaintType") String complaintType, @Query("opinion") String opinion);

    /**
     * 申诉审核
     * @param   curUserId       当前用户Id
     * @param   userToken       登录用户Token
     * @param   curProjectCode  当前项目编号
     * @param   curMerchantId   当前商户Id
     * @param   curImei         设备Imei号
     * @param   id              事件Id
     * @param   auditType       审核类别（1:不通过2:通过3:延时）
     * @param   opinion         审核意见
     * @param   extendMinute    延长时间（不通过和通过默认采用0）
     * @return BaseResultEntity
     */
    @POST("/edenep/merchant/work/appEvent/complaintAudit")
    Observable<BaseResultEntity<BaseResultEntity>> eventCheck(@Query("curUserId") String curUserId,
                                                              @Query("userToken") String userToken
            , @Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei
            , @Query("id") String id, @Query("auditType") String auditType, @Query("opinion") String opinion
            , @Query("extendMinute") int extendMinute);

    /**
     * 强制结束事件
     * @param id 事件Id
     * @param coercionCause 超时原因
     * @param curUserId 当前用户Id
     * @param userToken 登录用户Token
     * @param curProjectCode 当前项目编号
     * @param curMerchantId 当前商户Id
     * @param curImei 设备Imei号
     * @return BaseResultEntity
     */
    @POST("/edenep/merchant/work/appEvent/coercion")
    Observable<BaseResultEntity<BaseResultEntity>> eventOver(@Query("id") String id
            ,@Query("coercionCause") String coercionCause
            ,@Query("curUserId") String curUserId
            ,@Query("userToken") String userToken
            ,@Query("curProjectCode") String curProjectCode
            ,@Query("curMerchantId") String curMerchantId
            ,@Query("curImei") String curImei);

    /**
     * 事件超时后申请延时
     * @param  curUserId         当前用户Id
     * @param  userToken         登录用户Token
     * @param  curProjectCode    当前项目编号
     * @param  curMerchantId     当前商户Id
     * @param  curImei           设备Imei号
     * @param  id                事件Id
     * @return BaseResultEntity
     */
    @POST("/edenep/merchant/work/appEvent/eventOvertime")
    Observable<BaseResultEntity<BaseResultEntity>> eventOvertime(@Query("curUserId") String curUserId,
                                                                 @Query("userToken") String userToken
            , @Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei
            , @Query("id") String id);

    /**
     * 事件重新分配
     * @param employeeId      分派人员Id
     * @param opinion 处理意见
     * @param  id     事件Id
     * @param  curUserId         当前用户Id
     * @param  userToken         用户Token
     * @param  curProjectCode    当前项目编号
     * @param  curMerchantId     当前商户Id
     * @param  curImei           设备，imei号
     * @return BaseResultEntity
     */
    @POST("/edenep/merchant/work/appEvent/redeploy")
    Observable<BaseResultEntity<BaseResultEntity>> eventRedeploy(@Query("employeeId") String employeeId,
                                                                 @Query("opinion") String opinion
            , @Query("id") String id, @Query("curUserId") String curUserId, @Query("userToken") String userToken
            , @Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId
            , @Query("curImei") String curImei);

    /**
     * 事件审核
     * @param curUserId         当前用户Id
     * @param userToken         登录用户Token
     * @param curProjectCode    当前项目编号
     * @param curMerchantId     当前商户Id
     * @param curImei           设备Imei号
     * @param id                事件Id
     * @param checkType         示核意见，1、同意，2不同意
     * @param opinion           审核意见
     * @return BaseResultEntity
     */
    @POST("/edenep/merchant/work/appEvent/checkAudit")
    Observable<BaseResultEntity<BaseResultEntity>> eventReview(@Query("curUserId") String curUserId
            ,@Query("userToken") String userToken
            ,@Query("curProjectCode") String curProjectCode
            ,@Query("curMerchantId") String curMerchantId
            ,@Query("curImei") String curImei
            ,@Query("id") String id
            ,@Query("checkType") String checkType
            ,@Query("opinion") String opinion);

    /**
     * 上报
     * @param id                事件Id
     * @param opinion           上报意思
     * @param curUserId         当前用户Id
     * @param userToken         登录用户Token
     * @param curProjectCode    当前项目编号
     * @param curMerchantId     当前商户Id
     * @param curImei           设备Imei号
     * @return BaseResultEntity
     */
    @POST("/edenep/merchant/work/appEvent/reportUp")
    Observable<BaseResultEntity<BaseResultEntity>> eventUp(@Query("id") String id
            ,@Query("opinion") String opinion
            ,@Query("curUserId") String curUserId
            ,@Query("userToken") String userToken
            ,@Query("curProjectCode") String curProjectCode
            ,@Query("curMerchantId") String curMerchantId
            ,@Query("curImei") String curImei);

    /**
     * 指派
     * @param employeeIdList       指派人员Id集合[第一个人员为责任人其他为协同人]
     * @param employeeId           指派人员Id
     * @param id                   事件Id
     * @param curUserId            当前用户Id
     * @param userToken            登录用户Token
     * @param curProjectCode       当前项目编号
     * @param curMerchantId        当前商户Id
     * @param curImei              设备Imei号
     * @return BaseResultEntity
     */
   @POST("/edenep/merchant/work/appEvent/assignmentPersonInCharge")
    Observable<BaseResultEntity<BaseResultEntity>> eventAppoiont(@Query("employeeIdList") List<String> employeeIdList,
                                                                 @Query("employeeId") String employeeId
            ,@Query("id") String id,@Query("curUserId") String curUserId, @Query("userToken") String userToken
            ,@Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei);

    /**
     * 事件结束（上报）， 输入参数：事件Id。
     * @param  id               事件Id
     * @param  opinion          上报人员描述
     * @param  fileId           文件Id
     * @param  curUserId        当前用户Id
     * @param  userToken        用户Token
     * @param  curProjectCode   当前项目编号
     * @param  curMerchantId    当前商户Id
     * @param  curImei          设备，IOMEI号
     * @return BaseResultEntity
     */
    @POST("/edenep/merchant/work/appEvent/assistInProcessing")
    Observable<BaseResultEntity<BaseResultEntity>> completeHelpEvent(@Query("fileId") String fileId
            ,@Query("opinion") String opinion, @Query("id") String id, @Query("curUserId") String curUserId
            ,@Query("userToken") String userToken, @Query("curProjectCode") String curProjectCode
            ,@Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei);

    /**事件完成接口
     *  @param fileId    文件Id
     * @param desc      意见
     * @param id        事件Id
     * @param curUserId 当前用户Id
     * @param userToken 登录用户Token
     * @param curProjectCode 当前项目编号
     * @param curMerchantId 当前商户Id
     * @param curImei   设备Imei号
     * @return  BaseResultEntity
     */
    @POST("/edenep/merchant/work/appEvent/complete")
    Observable<BaseResultEntity<BaseResultEntity>> completeEvent(@Query("fileId") String fileId,
                                                                 @Query("desc") String desc, @Query("id") String id
            , @Query("curUserId") String curUserId, @Query("userToken") String userToken
            ,@Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei);


    /**
     * 查询我的全部事件列表接口
     * @param curUserId         当前用户Id
     * @param userToken         登录用户Token
     * @param curProjectCode    当前项目编号
     * @param curMerchantId     当前商户Id
     * @param curImei           设备Imei
     * @param current           页数
     * @param pageSize          页面容量
     * @param status            状态,10:待处理，20:待接单，30:处理中，40事件上报，50：待分派，60：待审核，70：事件结束，80：被驳回，90：超时强制结束
     * @param startDate         开始时间
     * @param finshDate         结束时间
     * @param isQueryLowerlevel 是否包含下级用户，"1"为包含，"0"为不包含
     * @return BaseResultEntity
     */
    @GET("/edenep/merchant/work/appEvent/queryMerchantEventList")
    Observable<BaseResultEntity<EventDetailListBean>> queryMerchantEventList(@Query("current") String current
            , @Query("pageSize") String pageSize, @Query("status") String status
            , @Query("startDate") String startDate, @Query("finshDate") String finshDate
            , @Query("curUserId") String curUserId, @Query("userToken") String userToken
            , @Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId
            , @Query("curImei") String curImei, @Query("isQueryLowerlevel") String isQueryLowerlevel);

    /**
     * 代办信息接口
     * @param current 页数
     * @param pageSize 页面容量
     * @param curUserId 当前用户Id
     * @param userToken 登录用户Token
     * @param curProjectCode 当前项目编号
     * @param curMerchantId 当前商户Id
     * @param curImei 设备Imei号
     * @return BaseResultEntity
     */
    @GET("/edenep/merchant/work/appEvent/queryTodoEventList")
    Observable<BaseResultEntity<EventDetailListBean>> queryTodoEventList(@Query("current") String current, @Query("pageSize") String pageSize
            , @Query("curUserId") String curUserId, @Query("userToken") String userToken
            , @Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei);
    /**
     * 查询未处理事件列表接口
     *  @param  current                页码
     *  @param  pageSize               每页条数
     *  @param  startDate              开始时间
     *  @param  finshDate              结束时间
     *  @param  curUserId              当前用户Id
     *  @param  userToken              用户Token
     *  @param  curProjectCode         当前项目编号
     *  @param  curMerchantId          当前商户Id
     *  @param  curImei                设备IMEI号
     *  @param  isQueryLowerlevel      是否查看下级数据(1：是 0,为否)
     *  @return BaseResultEntity
     */
    @GET("/edenep/merchant/work/appEvent/quryMerchantEventListByPending")
    Observable<BaseResultEntity<EventDetailListBean>> queryNotHandleEventList(@Query("current") String current, @Query("pageSize") String pageSize, @Query("startDate") String startDate, @Query("finshDate") String finshDate
            , @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curProjectCode") String curProjectCode
            , @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei, @Query("isQueryLowerlevel") String isQueryLowerlevel);

    /**
     * 查询代理事件列表接口
     * @param  current          页码
     * @param  pageSize         分页每页显示条数（默认显示10条）传0；不分页
     * @param  curUserId        当前用户Id
     * @param  userToken        用户Token
     * @param  curProjectCode   当前项目编号
     * @param  curMerchantId    当前商户Id
     * @param  curImei          设备IMEI号
     * @return BaseResultEntity
     */
    @GET("/edenep/merchant/work/appEvent/queryAgentEventList")
    Observable<BaseResultEntity<EventDetailListBean>> queryAgentEventList(@Query("current") String current, @Query("pageSize") String pageSize
            , @Query("curUserId") String curUserId, @Query("userToken") String userToken, @Query("curProjectCode") String curProjectCode
            , @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei);

    /**
     *查询登录用户直接下级及下属人员(不查询离岗人员)接口
     * @param isDirectlyUnder 是否含下级用户(不传表示查询所有用户)
     * @param isOnline        是否在线(不传表示查询所有用户)
     * @param inJob           是否在岗(不传:查询所有在岗用户，1：在岗;0:离岗)
     * @param isAdmin         是否含登录用户（1：含有，其它：不含）
     * @param organizationCode 编号
     * @param employeeName      用户名称
     * @param curUserId         当前用户Id
     * @param userToken         登录用户Token
     * @param curProjectCode    当前项目编号
     * @param curMerchantId     当前商户Id
     * @param curImei           设备Imei
     * @return BaseResultEntity
     */
    @GET("/edenep/merchant/work/appEmployee/listByUserId")
    Observable<BaseResultEntity<List<EmployeeBean>>> queryEmployee(@Query("isDirectlyUnder") int isDirectlyUnder, @Query("isOnline") int isOnline
            , @Query("inJob") String inJob, @Query("isAdmin") int isAdmin, @Query("organizationCode") String organizationCode
            , @Query("employeeName") String employeeName,  @Query("curUserId") String curUserId
            , @Query("userToken") String userToken, @Query("curProjectCode") String curProjectCode
            , @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei);

    /**
     * 查询事件办理人部门接口
     * @param  curUserId         当前用户Id
     * @param  userToken         登录用户Token
     * @param  curProjectCode    当前项目编号
     * @param  curMerchantId     当前商户Id
     * @param  curImei           设备Imei号
     * @return  BaseResultEntity
     */
    @GET("/edenep/merchant/work/appEmployee/eventAssignedQuery")
    Observable<BaseResultEntity<List<EmployeeBean>>> queryHandler(@Query("curUserId") String curUserId, @Query("userToken") String userToken
            , @Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId, @Query("curImei") String curImei);


    /**查询工区未解决事件数量接口
     * @param   curUserId       当前用户Id
     * @param   userToken       登录用户Token
     * @param   curProjectCode  当前项目编号
     * @param   curMerchantId   当前商户Id
     * @param   curImei         设备Imei
     * @param   gridId          工区Id
     * @param   eventTypeCode   事件类型编号
     * @param   current         当前页码
     * @param   pageSize        页面大小
     * @return BaseResultEntity
     */
    @GET("/edenep/merchant/work/appEvent/queryGridUnfinishedEventList")
    Observable<BaseResultEntity<EventDetailListBean>> queryUndoneEventList(@Query("curUserId") String curUserId
            , @Query("userToken") String userToken, @Query("curProjectCode") String curProjectCode, @Query("curMerchantId") String curMerchantId
            , @Query("curImei") String curImei, @Query("gridId") String gridId, @Query("eventTypeCode") String eventTypeCode
            , @Query("current") int current, @Query("pageSize") int pageSize);
}
