package com.normera.openness.android.request;

import com.normera.openness.android.interfacer.UploadService;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.net.RequestBaseApi;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

import rx.Observable;

public class UploadImageRequest extends RequestBaseApi {
    private List<String> files;
    public UploadImageRequest(List<String> files,HttpOnNextListener onNextListener, RxAppCompatActivity activity) {
        super(onNextListener, activity);
        setCache(false);
       setShowProgress(true);
        this.files=files;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The HashMap is keyed by file name, so /x/a.jpg and /y/a.jpg give one key and only the
        // later file is uploaded. An empty list sends just the form fields.
        Map<String, RequestBody> maps = new HashMap<>();
        for (int i = 0; i < files.size(); i++) {
            String path = files.get(i);
            File file = new File(path);
            if(file.length()>512000000L){

            }
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
            // For photo.jpg the key is file"; filename="photo.jpg, which turns the part header
            // into name="file"; filename="photo.jpg".
            maps.put("file\"; filename=\"" + file.getName(), fileBody);
        }
        UploadService commonService = retrofit.create(UploadService.class);
        // Each session value is sent as a separate multipart form field, not as a query parameter,
        // because the whole request is multipart.
        MultipartBody.Part curUserIds = MultipartBody.Part.createFormData("curUserId", curUserId);
        MultipartBody.Part userTokens = MultipartBody.Part.createFormData("userToken", userToken);
        MultipartBody.Part applicationCode = MultipartBody.Part.createFormData("curApplicationCode", "");
        MultipartBody.Part project = MultipartBody.Part.createFormData("curProjectCode", curProjectCode);
        MultipartBody.Part merchant = MultipartBody.Part.createFormData("curMerchantId", curMerchantId);
        MultipartBody.Part imei = MultipartBody.Part.createFormData("curImei", curImei);
        return commonService.uploadImage(merchant,curUserIds, userTokens, project, applicationCode,imei, maps);
    }
}
