package com.normera.openness.android.interfacer;

import com.normera.openness.android.bean.ChatGroup;
import com.normera.openness.android.bean.GroupInfo;
import com.normera.openness.android.bean.GroupMemberInfo;
import com.normera.openness.android.net.BaseResultEntity;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 信息
 */
public interface MessageService {

    /**
     * 群聊-新增群组
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST("/edenep/merchant/work/appMessageGroup/addGroup")
    Observable<BaseResultEntity<BaseResultEntity>> addGroup(@Query("curMerchantId") String curMerchantId,
                                                                          @Query("curProjectCode") String curProjectCode,
                                                                          @Query("curUserId") String curUserId,
                                                                          @Query("userToken") String userToken,
                                                                          @Query("curImei") String curImei,
                                                                          @Query("employeeId") String employeeId,
                                                                          @Query("groupName") String groupName,
                                                                          @Query("groupNotice") String groupNotice,
                                                                          @Query("groupIntroduced") String groupIntroduced,
                                                                          @Body RequestBody body);

    /**
     * 群聊-群消息确认（接收，已读，批量已读）
     */
    @POST("/edenep/merchant/work/appMessageGroup/groupMessageConfirmation")
    Observable<BaseResultEntity<BaseResultEntity>> confirmMessage(@Query("curMerchantId") String curMerchantId,
                                                                    @Query("curProjectCode") String curProjectCode,
                                                                    @Query("curUserId") String curUserId,
                                                                    @Query("userToken") String userToken,
                                                                    @Query("curImei") String curImei,
                                                                    @Body   RequestBody body,
                                                                    @Query("status") String status,
                                                                    @Query("msgType") String msgType);


    /**
     * 群聊-修改群组信息
     */
    @POST("/edenep/merchant/work/appMessageGroup/editGroupInfo")
    Observable<BaseResultEntity<BaseResultEntity>> editGroupInfo(@Query("curMerchantId") String curMerchantId,
                                                                   @Query("curProjectCode") String curProjectCode,
                                                                   @Query("curUserId") String curUserId,
                                                                   @Query("userToken") String userToken,
                                                                   @Query("curImei") String curImei,
                                                                   @Query("groupId") String groupId,
                                                                   @Query("groupName") String groupName,
                                                                   @Query("groupNotice") String groupNotice);

    /**
     * 群聊-获取成员的群组
     */
    @GET("/edenep/merchant/work/appMessageGroup/getGroupInfo")
    Observable<BaseResultEntity<List<ChatGroup>>> getGroup(@Query("curUserId") String curUserId,
                                                                             @Query("userToken") String userToken,
                                                                             @Query("curProjectCode") String curProjectCode,
                                                                             @Query("curMerchantId") String curMerchantId,
                                                                             @Query("curImei") String curImei);


    /**
     * 群聊-群组消息成员获取
     */
    @GET("/edenep/merchant/work/appMessageGroup/getGroupEmployeeInfo")
    Observable<BaseResultEntity<List<GroupMemberInfo>>> getGroupEmployeeInfo(@Query("curMerchantId") String curMerchantId,
                                                                             @Query("curProjectCode") String curProjectCode,
                                                                             @Query("curUserId") String curUserId,
                                                                             @Query("userToken") String userToken,
                                                                             @Query("curImei") String curImei,
                                                                             @Query("groupId") String groupId);

    /**
     * 群聊-获取可添加的群组
     */
    @GET("/edenep/merchant/work/appMessageGroup/getGroupInfo")
    Observable<BaseResultEntity<List<GroupInfo>>> getGroupInfo(@Query("curMerchantId") String curMerchantId,
                                                               @Query("curProjectCode") String curProjectCode,
                                                               @Query("curUserId") String curUserId,
                                                               @Query("userToken") String userToken,
                                                               @Query("curImei") String curImei,
                                                               @Query("groupId") String groupId,
                                                               @Query("groupName") String groupName);


    /**
     * 群聊-群组邀请
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST("/edenep/merchant/work/appMessageGroup/invitingGroup")
    Observable<BaseResultEntity<BaseResultEntity>> invitingGroup(@Query("curMerchantId") String curMerchantId,
                       @Query("curProjectCode") String curProjectCode,
                       @Query("curUserId") String curUserId,
                       @Query("userToken") String userToken,
                       @Query("curImei") String curImei,
                       @Query("groupId") String groupId,
                       @Query("optType") int optType,
                                                                        @Body   RequestBody body);



    /**
     * 群聊-加入群组确认
     */
    @POST("/edenep/merchant/work/appMessageGroup/joinGroupConfirmation")
    Observable<BaseResultEntity<BaseResultEntity>> joinGroup(@Query("curUserId") String curUserId,
                                                                   @Query("userToken") String userToken,
                                                                   @Query("curProjectCode") String curProjectCode,
                                                                   @Query("curMerchantId") String curMerchantId,
                                                                   @Query("curImei") String curImei,
                                                                   @Query("groupId") String groupId,
                                                                   @Query("status") String status,
                                                                   @Query("remarks") String remarks);

    /**
     * 群聊-退出群组
     */
    @POST("/edenep/merchant/work/appMessageGroup/logoutGroup")
    Observable<BaseResultEntity<BaseResultEntity>> logoutGroup(@Query("curMerchantId") String curMerchantId,
                                                               @Query("curProjectCode") String curProjectCode,
                                                               @Query("curUserId") String curUserId,
                                                               @Query("userToken") String userToken,
                                                               @Query("curImei") String curImei,
                                                               @Query("groupId") String groupId);


    /**
     * 群聊-群消息推送
     */
    @POST("/edenep/merchant/work/appMessageGroup/sendGroupMessage")
    Observable<BaseResultEntity<BaseResultEntity>> pushGroupMessage(@Query("curUserId") String curUserId,
                                                                                   @Query("userToken") String userToken,
                                                                                   @Query("curProjectCode") String curProjectCode,
                                                                                   @Query("curMerchantId") String curMerchantId,
                                                                                   @Query("curImei") String curImei,
                                                                                   @Query("groupId") String groupId,
                                                                                   @Query("msgContent") String msgContent,
                                                                                   @Query("msgType") String msgType,
                                                                                   @Query("localFileAddress") String localFileAddress,
                                                                                   @Query("fileTimeLength") String fileTimeLength);
}
