/*
 * Lets a user attach up to four photos to an event, then uploads them and submits either the
 * handling or the assisted-handling result for that event. onCreate reads the stored user, the
 * event and a handle type, fills the header and starts a one-shot location request whose address
 * text later goes into compressed copies of the photos. Photos arrive from the camera or the
 * gallery through onActivityResult, each path is kept in files, and addImageView shows a tile for
 * it. Submitting compresses each existing file, uploads the copies, then sends the first returned
 * file id with the typed description through the request chosen by handleType. A success dialog
 * posts a reload event and closes the screen.
 */
package com.normera.openness.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.UploadResulte;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EventHandleHelpRequest;
import com.normera.openness.android.request.EventHandleRequest;
import com.normera.openness.android.request.UploadImageRequest;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.Utils;
import com.normera.openness.android.view.AutoNewLineLayout;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EventHandleActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    /**
     * onActivityResult switches on these request codes, so they must stay distinct. The permission
     * requests use the separate codes 0 for the camera and 1 for storage.
     */
    protected static final int REQUEST_CODE_CAMERA = 100;
    protected static final int REQUEST_CODE_PHOTOES = 200;
    @BindView(R.id.event_type)
    public TextView typeTv;
    @BindView(R.id.event_code)
    public TextView typeCode;
    @BindView(R.id.event_upload_image)
    public AutoNewLineLayout mImageLayout;
    @BindView(R.id.upload_image)
    public ImageView mUploadIV;
    @BindView(R.id.hand_dec)
    public EditText handDec;

    @BindView(R.id.title)
    public TextView title;
    private EventBusinessDetail eventDetail;
    /**
     * 1 selects normal handling and 0 assisted handling. It is -1 when the intent lacks the extra,
     * which shows the assisted title, and after a successful upload it sends no submit request.
     */
    public int handleType;
    /**
     * Local paths of the chosen photos, in the same order as their tiles. Submitting needs at
     * least one, and deleting a tile removes its path by value.
     */
    private ArrayList<String> files = new ArrayList<>();
    /**
     * Records whether the upload tile has been appended after the photo tiles. Each addImageView
     * resets it before deciding whether to append the tile again.
     */
    private boolean isAddImage = false;
    private User loginUser;
    /**
     * Set only by a successful fix in onLocationChanged, and null until then.
     */
    private AMapLocation location;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_handle);
        ButterKnife.bind(this);
        loginUser  = SPUtils.getObject(this,"login_user",User.class);
        // The event must come as a parcelable under "event_details". initView dereferences it at
        // once, so the screen cannot open without it.
        eventDetail = getIntent().getParcelableExtra("event_details");
        handleType = getIntent().getIntExtra("handle_type", -1);
        // Must run after ButterKnife.bind, which fills the @BindView fields that initView writes
        // to.
        initView();
        startLocation();
    }

    private void initView() {
        typeTv.setText(eventDetail.getEventTypeName());
        typeCode.setText(eventDetail.getEventNumber());
        // Only 1 gets the handling title, and every other value, including the -1 default, gets
        // the assisted title.
        if (handleType == 1) {
            title.setText("事件处理");
        } else {
            title.setText("事件协助处理");
        }
    }

    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * 声明AMapLocationClientOption对象
     */
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Builds the client on the application context rather than on the activity and asks for a
     * single high-accuracy fix that includes address text. The result is delivered to
     * onLocationChanged.
     */
    private void startLocation() {
        /**
         * 初始化定位
         */
        mLocationClient = new AMapLocationClient(getApplicationContext());
        /**
         * 设置定位回调监听
         */
        mLocationClient.setLocationListener(this);

        mLocationOption = new AMapLocationClientOption();
        /**
         * 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
         */
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        /**
         * 设置是否需要显示地址信息
         */
        mLocationOption.setNeedAddress(true);
        /**
         * 设置是否只定位一次
         */
        mLocationOption.setOnceLocation(true);
        /**
         * 给定位客户端对象设置定位参数
         */
        mLocationClient.setLocationOption(mLocationOption);
        /**
         * 启动定位
         */
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the client before the base teardown. The null check covers a destroy
        // that happens before startLocation has run.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 marks a usable fix. A null fix or any other code leaves location as
        // it was.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // Only one fix is requested. The upload step reads this field for the address passed
            // to compressImage, and passes an empty address while this callback has not run.
            location = aMapLocation;
            // When the fix has no address text, a reverse geocode fills it in asynchronously.
            // Until that callback runs, getAddress() stays empty, and an upload started in the
            // meantime passes the empty text.
            if (TextUtils.isEmpty(location.getAddress())) {
                final GeocodeSearch search = new GeocodeSearch(mContext);
                LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                // Looks up the address around the fix's coordinates with a search radius of 500,
                // in AMap coordinates.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
                search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int i) {
                        // A null result or a null address leaves the location fields unchanged.
                        RegeocodeAddress address = result == null ? null : result.getRegeocodeAddress();
                        if (address != null) {
                            String eventAddress = address.getFormatAddress();
                            location.setAddress(eventAddress);
                            location.setProvince(address.getProvince());
                            location.setCity(address.getCity());
                            location.setDistrict(address.getDistrict());
                            location.setStreet(address.getStreetNumber().getStreet());
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                    }
                });
                search.getFromLocationAsyn(query);
            }
        }
    }

    @OnClick({R.id.back_icon, R.id.redeloy_button, R.id.upload_image})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.upload_image:
                showImageDialog();
                break;
            case R.id.redeloy_button:
                // Submitting with no chosen photo shows a toast and sends nothing.
                if (files == null || files.size() <= 0) {
                    NormeraAppState.getInstance().showToast(R.string.upload_image_null);
                } else {

                    ArrayList<String> comImages = null;
                    final List<File> deleteFile = new ArrayList<>();
                    if (files != null && files.size() > 0) {
                        comImages = new ArrayList<>();
                        // Each path that still exists on disk is copied to a new compressed file.
                        // Paths whose file is gone are skipped, so comImages may be shorter than
                        // files.
                        for(String imagePath:files) {
                            File file = new File(imagePath);
                            if (file.exists()) {
                                // The millisecond timestamp prefix keeps the names of copies
                                // distinct. Example: the 17-digit prefix plus "_" is 18
                                // characters, and with "IMG_0001_photo.jpg" the name becomes 36
                                // characters. It is cut to its first 30 characters and ".jpg" is
                                // appended again, giving 34.
                                String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
                                String fileName = time + "_" + file.getName();
                                int count = fileName.length();
                                if (count > 30) {
                                    int index = fileName.lastIndexOf(".");
                                    String extension = fileName.substring(index);
                                    fileName = fileName.substring(0, 30) + extension;
                                }

                                // On Android 10 and later the copy goes to the app's own external
                                // pictures directory. Earlier versions write it to the shared
                                // DCIM/Camera folder.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    String path = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                                    String localPath = path + File.separator + fileName;
                                    // Passes quality 50 and the current address text, or an empty
                                    // string when no fix has arrived, to Utils.compressImage. The
                                    // returned file's path is kept for upload.
                                    File compressFile = Utils.compressImage(file.getAbsolutePath(), localPath, 50, location != null ? location.getAddress() : "", mContext);
                                    comImages.add(compressFile.getPath());
                                    deleteFile.add(compressFile);
                                } else {
                                    String path = Environment.getExternalStorageDirectory() + File.separator
                                            + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

                                    String localPath = path + File.separator + fileName;
                                    File compressFile = Utils.compressImage(file.getAbsolutePath(), localPath, 50, location != null ? location.getAddress() : "", mContext);
                                    comImages.add(compressFile.getPath());
                                    deleteFile.add(compressFile);
                                }
                            }
                        }
                    }
                    // The upload runs through httpManager with this activity passed in. Only the
                    // first result's file id is forwarded to a submit request, and a null or empty
                    // result shows an error toast.
                    UploadImageRequest request = new UploadImageRequest(comImages, new HttpOnNextListener<List<UploadResulte>>() {
                        @Override
                        public void onNext(List<UploadResulte> result) {
                            if (result != null && result.size() > 0) {
                                // handleType 1 submits the handling result and 0 the assisted
                                // result. Any other value stops here with no request and no
                                // message.
                                if (handleType == 1) {
                                    completEvent(result.get(0).getFileId());
                                } else if (handleType == 0) {
                                    completHelpEvent(result.get(0).getFileId());
                                }
                            } else {
                                NormeraAppState.getInstance().showToast(R.string.upload_image_error);
                            }
                        }
                    }, this);
                    httpManager.doHttpDeal(request);
                }
                break;
        }
    }

    private void completEvent(String imageUri) {
        // Sends the uploaded file id, the event id as text and the description typed into handDec.
        EventHandleRequest eventHandleRequest = new EventHandleRequest(this, imageUri, eventDetail.getId() + "", handDec.getText().toString(), new HttpOnNextListener(){
            @Override
            public void onNext(Object result) {
                // A null response shows nothing and leaves the screen open.
                if (result != null) {
                    // When isCheck equals 1 the result still awaits the reporter's review, so the
                    // dialog says it was submitted rather than that handling succeeded.
                    if(eventDetail.getIsCheck()==1){
                        showSuccessDialog("处理结果已提交","等待上报人复核");
                    }else{
                        showSuccessDialog("事件处理成功","");
                    }
                }
            }
        }, this);
        httpManager.doHttpDeal(eventHandleRequest);
    }
    /**
     * Same flow as completEvent for the assisted case, with a single success message.
     */
    private void completHelpEvent(String imageUri) {
        EventHandleHelpRequest eventHandleRequest = new EventHandleHelpRequest(this, imageUri, eventDetail.getId() + "", handDec.getText().toString(), new HttpOnNextListener(){
            @Override
            public void onNext(Object result) {
                if (result != null) {
                    showSuccessDialog("事件协助处理成功","");
                }
            }
        }, this);
        httpManager.doHttpDeal(eventHandleRequest);
    }

    /**
     * Bottom sheet with three choices, and each choice dismisses it first. Back-press and
     * outside-touch cancelling are off, so only the cancel item closes it without acting.
     */
    protected void showImageDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_image, null);
        view.setFitsSystemWindows(true);
        TextView photoesTV = (TextView) view.findViewById(R.id.upload_potoes);
        TextView pictureTV = (TextView) view.findViewById(R.id.upload_picture);
        TextView cancelTV = (TextView) view.findViewById(R.id.upload_cancel);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        photoesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
                albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(albumIntent, REQUEST_CODE_PHOTOES);
            }
        });
        pictureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With camera permission the camera starts at once. Otherwise it starts from
                // onRequestPermissionsResult once the user grants request code 0.
                int hasPermission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    startCameraActivity();
                } else {
                    ActivityCompat.requestPermissions(EventHandleActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    /**
     * Stores the output path and URI in imageFile and imageFileUri so that onActivityResult can
     * find the photo after the camera returns. Both branches name the file after the current time
     * in milliseconds.
     */
    private void startCameraActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File temp = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String fileName = String.valueOf(new Date().getTime()) + ".jpg";
            File file = new File(temp, fileName);
            imageFile = file.getAbsolutePath();
            // Uses the FileProvider authority, which has to match a provider declared for the app,
            // so the camera app can be given a content URI.
            imageFileUri = FileProvider.getUriForFile(getApplicationContext(), "com.normera.openness.android.fileprovider", file);
        } else {
            File temp = new File(Environment.getExternalStorageDirectory(), "normera");
            try {
                // Creates the "normera" folder on shared storage when it is missing, and any
                // exception is only logged.
                if (!temp.exists()) {
                    temp.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String fileName = String.valueOf(new Date().getTime()) + ".jpg";
            File file = new File(temp, fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageFile = file.getAbsolutePath();
                imageFileUri = FileProvider.getUriForFile(getApplicationContext(), "com.normera.openness.android.fileprovider", file);
            } else {
                imageFile = file.getAbsolutePath();
                imageFileUri = Uri.fromFile(file);

            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size image to this URI instead of returning a thumbnail in
        // the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0, the camera request, is acted on. A denial or the storage request
        // with code 1 does nothing here.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCameraActivity();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so no path or tile is added.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // Shows the tile from the saved URI and records the matching file path set in
                    // startCameraActivity.
                    addImageView(imageFileUri, imageFile);
                    files.add(imageFile);
                    break;
                case REQUEST_CODE_PHOTOES:
                    // Without write permission the picked image is dropped and only the permission
                    // is requested. The user has to pick the image again afterwards.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        Uri selectedImage = data.getData();
                        // On API 29 and later the image is read through the content resolver,
                        // decoded and re-encoded as JPEG at quality 50 into the app's pictures
                        // directory, so files holds a path this app can open.
                        if (Build.VERSION.SDK_INT >= 29) {
                            try {
                                ParcelFileDescriptor mInputPFD = getContentResolver().openFileDescriptor(selectedImage, "r");
                                FileDescriptor fd = mInputPFD.getFileDescriptor();
                                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
                                mInputPFD.close();

                                File temp = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                String fileName = String.valueOf(new Date().getTime()) + ".jpg";
                                File file = new File(temp, fileName);
                                FileOutputStream out = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                                out.close();
                                files.add(file.getAbsolutePath());
                                addImageView(file.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Older versions resolve the content URI to a file path through the
                            // MediaStore DATA column. When the query returns no cursor, the URI's
                            // own path is used instead.
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                String picturePath = cursor.getString(columnIndex);
                                cursor.close();
                                files.add(picturePath);
                                addImageView(picturePath);
                            } else {
                                String picturePath = selectedImage.getPath();
                                files.add(picturePath);
                                addImageView(picturePath);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Adds a photo tile and keeps the upload tile last while there are fewer than four children.
     * Trace starting with only the upload tile: the third photo leaves three photos plus the
     * upload tile, which is four children. The fourth photo removes the upload tile, adds its own
     * tile and stops at four, so nothing more can be added until a photo is deleted.
     */
    private void addImageView(Uri url, final String path) {
        mImageLayout.removeView(mUploadIV);
        isAddImage = false;
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.main_image);
        NormeraAppState.getInstance().getGlide(url, 0.1f, imageView);
        if (url != null) {
            imageView.setTag(url.toString());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageActivity.class);
                intent.putExtra("imageuri", files);
                // The tile's index among the children matches its position in files, because the
                // upload tile is always last.
                int index = mImageLayout.indexOfChild(view);
                intent.putExtra("current", index);
                startActivity(intent);
            }
        });
        ImageView delImage = (ImageView) view.findViewById(R.id.delete_image);
        delImage.setVisibility(View.VISIBLE);
        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageLayout.removeView(view);
                int count = mImageLayout.getChildCount();
                if (count == 4 && isAddImage == false) {
                    isAddImage = true;
                }
                // After a tile is removed, the upload tile is added back when fewer than four
                // children remain and it is not already shown.
                if (count < 4 && mImageLayout.indexOfChild(mUploadIV) < 0) {
                    mImageLayout.addView(mUploadIV);
                }
                // Removes by value, so the first equal path in files is removed.
                files.remove(path);
            }
        });
        mImageLayout.addView(view);
        if (mImageLayout.getChildCount() < 4 && isAddImage == false) {
            mImageLayout.addView(mUploadIV);
            isAddImage = true;
        }
    }

    /**
     * Same tile handling as the URI overload, for gallery images given as a file path. That path
     * also serves as the tag and as the entry removed from files on delete.
     */
    private void addImageView(final String url) {
        mImageLayout.removeView(mUploadIV);
        isAddImage = false;
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.main_image);
        NormeraAppState.getInstance().getGlide(url, 0.1f, imageView);
        imageView.setTag(url);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageActivity.class);
                intent.putExtra("imageuri", files);
                int index = mImageLayout.indexOfChild(view);
                intent.putExtra("current", index);
                startActivity(intent);
            }
        });
        ImageView delImage = (ImageView) view.findViewById(R.id.delete_image);
        delImage.setVisibility(View.VISIBLE);
        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageLayout.removeView(view);
                int count = mImageLayout.getChildCount();
                if (count == 4 && isAddImage == false) {
                    isAddImage = true;
                }
                if (count < 4 && mImageLayout.indexOfChild(mUploadIV) < 0) {
                    mImageLayout.addView(mUploadIV);
                }
                files.remove(url);
            }
        });
        mImageLayout.addView(view);
        if (mImageLayout.getChildCount() < 4 && isAddImage == false) {
            mImageLayout.addView(mUploadIV);
            isAddImage = true;
        }
    }


    /**
     * Blocking result dialog that cannot be cancelled by the back key or by touching outside. Its
     * only button posts a MessageEvent with isLoadData 1 on the default EventBus, then finishes
     * this activity.
     */
    private void showSuccessDialog(String tipString, String string) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.event_handle_success, null);
        TextView ok = (TextView) view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setIsLoadData(1);
                EventBus.getDefault().post(messageEvent);
                finish();
            }
        });
        TextView tip = (TextView) view.findViewById(R.id.tip);
        tip.setText(tipString);
        TextView tips = (TextView) view.findViewById(R.id.tips);
        tips.setText(string);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
