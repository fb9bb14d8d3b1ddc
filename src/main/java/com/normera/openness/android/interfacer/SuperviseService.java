package com.normera.openness.android.interfacer;

import com.normera.openness.android.bean.SuperviseBean;
import com.normera.openness.android.bean.SupervisePageBean;
import com.normera.openness.android.bean.SuperviseRateBean;
import com.normera.openness.android.bean.SuperviseResultBean;
import com.normera.openness.android.bean.SuperviseStatisticsBean;
import com.normera.openness.android.bean.VendingGoods;
import com.normera.openness.android.bean.VendingGoodsway;
import com.normera.openness.android.bean.VendingInfo;
import com.normera.openness.android.bean.VendingRecordPageBean;
import com.normera.openness.android.bean.VendingRecordsDetail;
import com.normera.openness.android.net.BaseResultEntity;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 投放监督
 */
public interface SuperviseService {

    /**
     * 投放数据统计
     */
    @GET("/garbageclassify/app/board/todaySuperviseCount")
    Observable<BaseResultEntity<SuperviseStatisticsBean>> superviseStatistics(@Query("curUserId") String curUserId,
                                                                              @Query("userToken") String userToken,
                                                                              @Query("curProjectCode") String curProjectCode,
                                                                              @Query("curMerchantId") String curMerchantId,
                                                                              @Query("curImei") String curImei);

    /**
     * 投放率
     */
    @GET("/garbageclassify/app/board/todaySuperviseRate")
    Observable<BaseResultEntity<List<SuperviseRateBean>>> superviseRate(@Query("curUserId") String curUserId,
                                                                              @Query("userToken") String userToken,
                                                                              @Query("curProjectCode") String curProjectCode,
                                                                              @Query("curMerchantId") String curMerchantId,
                                                                              @Query("curImei") String curImei,
                                                                              @Query("date") String date,
                                                                              @Query("type") int type);

    /**
     * 投放结果
     */
    @GET("/garbageclassify/app/board/todaySuperviseResult")
    Observable<BaseResultEntity<SuperviseResultBean>> superviseResult(@Query("curUserId") String curUserId,
                                                                        @Query("userToken") String userToken,
                                                                        @Query("curProjectCode") String curProjectCode,
                                                                        @Query("curMerchantId") String curMerchantId,
                                                                        @Query("curImei") String curImei,
                                                                      @Query("date") String date);

    /**
     * 辅助人员投放信息
     */
    @GET("/garbageclassify/app/board/todaySuperviseInfo")
    Observable<BaseResultEntity<SuperviseResultBean>> superviseInfo(@Query("curUserId") String curUserId,
                                                                      @Query("userToken") String userToken,
                                                                      @Query("curProjectCode") String curProjectCode,
                                                                      @Query("curMerchantId") String curMerchantId,
                                                                      @Query("curImei") String curImei,
                                                                    @Query("date") String date);

    /**
     * 分页查询监督任务
     */
    @GET("/garbageclassify/app/dumping/listDump4Supervisor")
    Observable<BaseResultEntity<SupervisePageBean>> querySupervise(@Query("curUserId") String curUserId,
                                                                   @Query("userToken") String userToken,
                                                                   @Query("curProjectCode") String curProjectCode,
                                                                   @Query("curMerchantId") String curMerchantId,
                                                                   @Query("curImei") String curImei,
                                                                   @Query("current") int current,
                                                                   @Query("pageSize") int pageSize,
                                                                   @Query("comment") String comment,
                                                                   @Query("status") String status);

    /**
     * 注册辅助人员
     */
    @POST("/garbageclassify/app/dumping/assistUserRegister")
    Observable<BaseResultEntity<BaseResultEntity>> registerUser(@Query("curUserId") String curUserId,
                                                                @Query("userToken") String userToken,
                                                                @Query("curProjectCode") String curProjectCode,
                                                                @Query("curMerchantId") String curMerchantId,
                                                                @Query("curImei") String curImei,
                                                                @Query("code") String code,
                                                                @Query("userName") String userName,
                                                                @Query("province") String province,
                                                                @Query("city") String city,
                                                                @Query("district") String district,
                                                                @Query("userAddr") String userAddr,
                                                                @Query("longitude") double longitude,
                                                                @Query("latitude") double latitude);

    /**
     * 添加投放
     */
    @POST("/garbageclassify/app/dumping/add")
    Observable<BaseResultEntity<SuperviseBean>> addSupervise(@Query("curUserId") String curUserId,
                                                             @Query("userToken") String userToken,
                                                             @Query("curProjectCode") String curProjectCode,
                                                             @Query("curMerchantId") String curMerchantId,
                                                             @Query("curImei") String curImei,
                                                             @Query("openid") String openid);

    /**
     * 删除投放
     */
    @POST("/garbageclassify/app/dumping/del")
    Observable<BaseResultEntity<BaseResultEntity>> delSupervise(@Query("curUserId") String curUserId,
                                                             @Query("userToken") String userToken,
                                                             @Query("curProjectCode") String curProjectCode,
                                                             @Query("curMerchantId") String curMerchantId,
                                                             @Query("curImei") String curImei,
                                                             @Query("id") String id);

    /**
     * 提交监督
     */
    @POST("/garbageclassify/app/dumping/confirmDump")
    Observable<BaseResultEntity<BaseResultEntity>> submitSupervise(@Query("curUserId") String curUserId,
                                                                   @Query("userToken") String userToken,
                                                                   @Query("curProjectCode") String curProjectCode,
                                                                   @Query("curMerchantId") String curMerchantId,
                                                                   @Query("curImei") String curImei,
                                                                   @Query("id") String id,
                                                                   @Query("comment") String comment,
                                                                   @Query("fileId") String fileId,
                                                                   @Query("surveyPositive") String surveyPositive,
                                                                   @Query("surveySatisfa") String surveySatisfa,
                                                                   @Query("surveyOpinion") String surveyOpinion);

    /**
     * 售货机商品列表
     */
    @GET("/garbageclassify/app/vendingMachine/queryProductList")
    Observable<BaseResultEntity<List<VendingGoods>>> getVendingGoods(@Query("curUserId") String curUserId,
                                                                     @Query("userToken") String userToken,
                                                                     @Query("curProjectCode") String curProjectCode,
                                                                     @Query("curMerchantId") String curMerchantId,
                                                                     @Query("curImei") String curImei);

    /**
     * 售货机货道列表
     */
    @GET("/garbageclassify/app/vendingMachine/queryVendingMachineAisleList")
    Observable<BaseResultEntity<List<VendingGoodsway>>> getVendingGoodsway(@Query("curUserId") String curUserId,
                                                                           @Query("userToken") String userToken,
                                                                           @Query("curProjectCode") String curProjectCode,
                                                                           @Query("curMerchantId") String curMerchantId,
                                                                           @Query("curImei") String curImei,
                                                                           @Query("vmCode") String vmCode,
                                                                           @Query("scene") String scene,
                                                                           @Query("sceneVal")String sceneVal);

    /**
     * 售货机信息
     */
    @GET("/garbageclassify/app/vendingMachine/queryVendingMachineByCode")
    Observable<BaseResultEntity<VendingInfo>> getVendingInfo(@Query("curUserId") String curUserId,
                                                                           @Query("userToken") String userToken,
                                                                           @Query("curProjectCode") String curProjectCode,
                                                                           @Query("curMerchantId") String curMerchantId,
                                                                           @Query("curImei") String curImei,
                                                                           @Query("vmCode") String vmCode);

    /**
     * 售货机操作记录明细
     */
    @GET("/garbageclassify/app/vendingMachine/queryVendingMachineOperationLogs")
    Observable<BaseResultEntity<List<VendingRecordsDetail>>> getVendingRecordDetail(@Query("curUserId") String curUserId,
                                                                                    @Query("userToken") String userToken,
                                                                                    @Query("curProjectCode") String curProjectCode,
                                                                                    @Query("curMerchantId") String curMerchantId,
                                                                                    @Query("curImei") String curImei,
                                                                                    @Query("vmCode") String vmCode,
                                                                                    @Query("date") String date);

    /**
     * 售货机操作列表
     */
    @GET("/garbageclassify/app/vendingMachine/queryOperationVendingMachineList")
    Observable<BaseResultEntity<VendingRecordPageBean>> getVendingRecords(@Query("curUserId") String curUserId,
                                                                          @Query("userToken") String userToken,
                                                                          @Query("curProjectCode") String curProjectCode,
                                                                          @Query("curMerchantId") String curMerchantId,
                                                                          @Query("curImei") String curImei,
                                                                          @Query("vmCode") String vmCode,
                                                                          @Query("date") String date,
                                                                          @Query("current") int current,
                                                                          @Query("pageSize") int pageSize);

    /**
     * 商品添加进货道
     */
    @POST("/garbageclassify/app/vendingMachine/putawayProduct")
    Observable<BaseResultEntity<BaseResultEntity>> putawayVendingGoods(@Query("curUserId") String curUserId,
                                                           @Query("userToken") String userToken,
                                                           @Query("curProjectCode") String curProjectCode,
                                                           @Query("curMerchantId") String curMerchantId,
                                                           @Query("curImei") String curImei,
                                                           @Query("vmCode") String vmCode,
                                                           @Query("aiselNo") int aiselNo);

    /**
     * 售货机下架货道包括取货
     */
    @POST("/garbageclassify/app/vendingMachine/soldOutProduct")
    Observable<BaseResultEntity<BaseResultEntity>> soldVendingGoods(@Query("curUserId") String curUserId,
                                                                    @Query("userToken") String userToken,
                                                                    @Query("curProjectCode") String curProjectCode,
                                                                    @Query("curMerchantId") String curMerchantId,
                                                                    @Query("curImei") String curImei,
                                                                    @Query("vmCode") String vmCode,
                                                                    @Query("aiselNo") int aiselNo);

    /**
     * 售货机更换商品
     */
    @POST("/garbageclassify/app/vendingMachine/swapProduct")
    Observable<BaseResultEntity<BaseResultEntity>> swapVendingGoods(@Query("curUserId") String curUserId,
                                                           @Query("userToken") String userToken,
                                                           @Query("curProjectCode") String curProjectCode,
                                                           @Query("curMerchantId") String curMerchantId,
                                                           @Query("curImei") String curImei,
                                                           @Query("vmCode") String vmCode,
                                                           @Query("aiselNo") int aiselNo,
                                                           @Query("productId") int productId,
                                                           @Query("productCount") int productCount);

    /**
     * 售货机补充商品
     */
    @POST("/garbageclassify/app/vendingMachine/appendProduct")
    Observable<BaseResultEntity<BaseResultEntity>> replenishmentVendingGoods(@Query("curUserId") String curUserId,
                                                                     @Query("userToken") String userToken,
                                                                     @Query("curProjectCode") String curProjectCode,
                                                                     @Query("curMerchantId") String curMerchantId,
                                                                     @Query("curImei") String curImei,
                                                                     @Query("vmCode") String vmCode,
                                                                     @Query("aiselNo") int aiselNo,
                                                                     @Query("productId") int productId,
                                                                     @Query("productCount") int productCount);

    /**
     * 售货机扩展 上架货道
     */
    @POST("/garbageclassify/app/vendingMachine/addProduct")
    Observable<BaseResultEntity<BaseResultEntity>> addVendingGoods(@Query("curUserId") String curUserId,
                                                                   @Query("userToken") String userToken,
                                                                   @Query("curProjectCode") String curProjectCode,
                                                                   @Query("curMerchantId") String curMerchantId,
                                                                   @Query("curImei") String curImei,
                                                                   @Query("vmCode") String vmCode,
                                                                   @Query("aiselNo") int aiselNo,
                                                                   @Query("productId") int productId,
                                                                   @Query("productCount") int productCount);
}
