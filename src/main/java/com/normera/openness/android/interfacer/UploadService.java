package com.normera.openness.android.interfacer;

import com.normera.openness.android.Constants;
import com.normera.openness.android.bean.UploadResulte;
import com.normera.openness.android.net.BaseResultEntity;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

/**
 * 文件上传，发送到文件服务器 Constants.FILE_UPLOAD_URL
 */
public interface UploadService {

    /**
     * 上传文件（图片、语音）
     *
     * @param curMerchantId      当前商户ID
     * @param curUserId          当前用户ID
     * @param userToken          用户凭证
     * @param curProjectCode     当前项目编号
     * @param curApplicationCode 当前应用编码
     * @param curImei            当前设备识别码
     * @param files              文件，键为 file"; filename="文件名
     */
    @Multipart
    @POST(Constants.FILE_UPLOAD_URL + "/edenep/plat/uploadFile/upload")
    Observable<BaseResultEntity<List<UploadResulte>>> uploadImage(@Part MultipartBody.Part curMerchantId, @Part MultipartBody.Part curUserId,
                                                                  @Part MultipartBody.Part userToken, @Part MultipartBody.Part curProjectCode,
                                                                  @Part MultipartBody.Part curApplicationCode, @Part MultipartBody.Part curImei,
                                                                  @PartMap Map<String, RequestBody> files);
}
