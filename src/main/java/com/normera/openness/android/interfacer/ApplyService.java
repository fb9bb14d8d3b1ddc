/*
 * Declares the HTTP calls behind the app's leave-request and shift-change screens as a Retrofit
 * interface whose methods each return an RxJava Observable. Each method sends the same five
 * session values (curMerchantId, curProjectCode, curUserId, userToken, curImei), then its own
 * query values. Each reply is wrapped in BaseResultEntity, with the payload type as its generic
 * argument. The four POST calls get back a nested BaseResultEntity rather than a bean. Nothing
 * here ties the calls together: any ordering, such as loading approvers or shift times before a
 * leave request is submitted, is left to the callers.
 */
package com.normera.openness.android.interfacer;

import com.normera.openness.android.bean.ApplyClassBean;
import com.normera.openness.android.bean.ApplyCountBean;
import com.normera.openness.android.bean.ApplyDaysBean;
import com.normera.openness.android.bean.ApplyDetail;
import com.normera.openness.android.bean.ApplyPageBean;
import com.normera.openness.android.bean.ChangeShift;
import com.normera.openness.android.bean.ChangeShiftDetail;
import com.normera.openness.android.bean.ChangeShiftPerson;
import com.normera.openness.android.bean.EmployeeBean;
import com.normera.openness.android.net.BaseResultEntity;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ApplyService {

    //  批改申请信息***********************************************************************************************************

    //   提交调班申请
    @POST("/edenep/merchant/work/appEmployeeChangeShift/addChangeShift")
    Observable<BaseResultEntity<BaseResultEntity>> addChangeShift(@Query("curMerchantId") String curMerchantId,
                                                                  @Query("curProjectCode") String curProjectCode,
                                                                  @Query("curUserId") String curUserId,
                                                                  @Query("userToken") String userToken,
                                                                  @Query("curImei") String curImei,
                                                                  @Query("originalEmployeeId") String originalEmployeeId,
                                                                  @Query(value = "changeShiftRecordDetailsJson",
                                                                          encoded = false) String changeShiftRecordDetailsJson);

    //   提交请假申请
    @POST("/edenep/merchant/work/appEmployeeAskForLeave/submitAsk")
    Observable<BaseResultEntity<BaseResultEntity>> uploadApply(@Query("curMerchantId") String curMerchantId,
                                                               @Query("curProjectCode") String curProjectCode,
                                                               @Query("curUserId") String curUserId,
                                                               @Query("userToken") String userToken,
                                                               @Query("curImei") String curImei,
                                                               @Query("picFileId") String picFileId,
                                                               @Query("beginDate") String beginDate,
                                                               @Query("endDate") String endDate,
                                                               @Query("leaveReason") String leaveReason,
                                                               @Query("approvalBy") String approvalBy,
                                                               @Query("leaveType") String leaveType,
                                                               @Query(value = "askForLeaveDetailsJson",
                                                                       encoded = false) String askForLeaveDetailsJson);

    //   获取调班人员列表
    @GET("/edenep/merchant/work/appEmployeeChangeShift/queryEmployeeByNoChangeShiftConflict")
    Observable<BaseResultEntity<List<EmployeeBean>>> getReplacePerson(@Query("curMerchantId") String curMerchantId,
                                                                      @Query("curProjectCode") String curProjectCode,
                                                                      @Query("curUserId") String curUserId,
                                                                      @Query("userToken") String userToken,
                                                                      @Query("curImei") String curImei,
                                                                      @Query("employeeId") String employeeId,
                                                                      @Query("timeIds") String timeIds,
                                                                      @Query("date") String date);

    //   获取调班记录列表
    @GET("/edenep/merchant/work/appEmployeeChangeShift/getChangeShiftList")
    Observable<BaseResultEntity<List<ChangeShift>>> getChangeShiftList(@Query("curMerchantId") String curMerchantId,
                                                                       @Query("curProjectCode") String curProjectCode,
                                                                       @Query("curUserId") String curUserId,
                                                                       @Query("userToken") String userToken,
                                                                       @Query("curImei") String curImei,
                                                                       @Query("dateType") String dateType,
                                                                       @Query("queryScope") String queryScope,
                                                                       @Query("employeeName") String employeeName);

    //   获取调班详情
    @GET("/edenep/merchant/work/appEmployeeChangeShift/getChangeShiftDetail")
    Observable<BaseResultEntity<ChangeShiftDetail>> getChangeShiftDetail(@Query("curMerchantId") String curMerchantId,
                                                                         @Query("curProjectCode") String curProjectCode,
                                                                         @Query("curUserId") String curUserId,
                                                                         @Query("userToken") String userToken,
                                                                         @Query("curImei") String curImei,
                                                                         @Query("changeShiftCode") String changeShiftCode);

    //   获取审批人列表
    @GET("/edenep/merchant/work/appEmployeeAskForLeave/queryApprover")
    Observable<BaseResultEntity<List<EmployeeBean>>> getApprovalList(@Query("curMerchantId") String curMerchantId,
                                                                     @Query("curProjectCode") String curProjectCode,
                                                                     @Query("curUserId") String curUserId,
                                                                     @Query("userToken") String userToken,
                                                                     @Query("curImei") String curImei,
                                                                     @Query("queryStr") String queryStr);

    //   获取请假详情
    @GET("/edenep/merchant/work/appEmployeeChangeShift/queryEmployeeAskLeaveDetail")
    Observable<BaseResultEntity<List<ApplyDetail>>> getApplyDetail(@Query("curMerchantId") String curMerchantId,
                                                                   @Query("curProjectCode") String curProjectCode,
                                                                   @Query("curUserId") String curUserId,
                                                                   @Query("userToken") String userToken,
                                                                   @Query("curImei") String curImei,
                                                                   @Query("employeeId") String employeeId);

    //   获取请假班次
    @GET("/edenep/merchant/work/appEmployeeAskForLeave/queryLeaveShiftTimes")
    Observable<BaseResultEntity<List<ApplyClassBean>>> getApplyClassList(@Query("curMerchantId") String curMerchantId,
                                                                         @Query("curProjectCode") String curProjectCode,
                                                                         @Query("curUserId") String curUserId,
                                                                         @Query("userToken") String userToken,
                                                                         @Query("curImei") String curImei,
                                                                         @Query("beginDate") String beginDate,
                                                                         @Query("endDate") String endDate);

    //   获取最近申请人列表
    @GET("/edenep/merchant/work/appEmployeeChangeShift/queryRecentAskLeaveEmployeeList")
    Observable<BaseResultEntity<List<ChangeShiftPerson>>> getApplyPerson(@Query("curMerchantId") String curMerchantId,
                                                                         @Query("curProjectCode") String curProjectCode,
                                                                         @Query("curUserId") String curUserId,
                                                                         @Query("userToken") String userToken,
                                                                         @Query("curImei") String curImei);

    //   获取申请记录中待审批、待确认数
    @GET("/edenep/merchant/work/appEmployeeAskForLeave/queryWaitAuditCount")
    Observable<BaseResultEntity<ApplyCountBean>> getApplyCount(@Query("curMerchantId") String curMerchantId,
                                                               @Query("curProjectCode") String curProjectCode,
                                                               @Query("curUserId") String curUserId,
                                                               @Query("userToken") String userToken,
                                                               @Query("curImei") String curImei);

    //   获取请假天数
    @GET("/edenep/merchant/work/appEmployeeAskForLeave/queryLeaveDay")
    Observable<BaseResultEntity<ApplyDaysBean>> getApplyDays(@Query("curMerchantId") String curMerchantId,
                                                             @Query("curProjectCode") String curProjectCode,
                                                             @Query("curUserId") String curUserId,
                                                             @Query("userToken") String userToken,
                                                             @Query("curImei") String curImei,
                                                             @Query("beginDate") String beginDate,
                                                             @Query("endDate") String endDate);

    //   提交确认或撤销信息
    @POST("/edenep/merchant/work/appEmployeeAskForLeave/submitRevoke")
    Observable<BaseResultEntity<BaseResultEntity>> cancelApply(@Query("curMerchantId") String curMerchantId,
                                                               @Query("curProjectCode") String curProjectCode,
                                                               @Query("curUserId") String curUserId,
                                                               @Query("userToken") String userToken,
                                                               @Query("curImei") String curImei,
                                                               @Query("askCode") String askCode);

    //   提交审批信息
    @POST("/edenep/merchant/work/appEmployeeAskForLeave/submitAudit")
    Observable<BaseResultEntity<BaseResultEntity>> submitOpinion(@Query("curMerchantId") String curMerchantId,
                                                                 @Query("curProjectCode") String curProjectCode,
                                                                 @Query("curUserId") String curUserId,
                                                                 @Query("userToken") String userToken,
                                                                 @Query("curImei") String curImei,
                                                                 @Query("state") String state,
                                                                 @Query("approvalOpinion") String approvalOpinion,
                                                                 @Query("askCode") String askCode);

    //   获取请假记录分页列表
    @GET("/edenep/merchant/work/appEmployeeAskForLeave/queryAskForLevel")
    Observable<BaseResultEntity<ApplyPageBean>> getApplyList(@Query("curMerchantId") String curMerchantId,
                                                             @Query("curProjectCode") String curProjectCode,
                                                             @Query("curUserId") String curUserId,
                                                             @Query("userToken") String userToken,
                                                             @Query("curImei") String curImei,
                                                             @Query("current") int current,
                                                             @Query("pageSize") int pageSize,
                                                             @Query("queryType") String queryType,
                                                             @Query("state") String state,
                                                             @Query("askCode") String askCode,
                                                             @Query("leaveType") String leaveType);


}
