/*
 * Collects an event report (photos, a location with an address, a grid and an event category with
 * optional deduction scores) and submits it in two chained network steps. On creation one AMap
 * location fix is requested. Its callback fills in the address, reverse-geocoding when the fix has
 * none, and queries nearby grids, taking the first whose polygon contains the point. Photos arrive
 * through onActivityResult from the camera or gallery and are kept as paths in files, with a
 * thumbnail each. Confirm validates the form, compresses and uploads the images, and posts the
 * event only once the upload returns a file id; success broadcasts a reload MessageEvent and
 * closes the screen.
 */
package com.normera.openness.android.activity;

import android.Manifest;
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
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.EventCategory;
import com.normera.openness.android.bean.EventDetailListBean;
import com.normera.openness.android.bean.Grid;
import com.normera.openness.android.bean.LocationVO;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.UploadResulte;
import com.normera.openness.android.crop.UCrop;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EventUploadRequest;
import com.normera.openness.android.request.QueryNearbyGridRequest;
import com.normera.openness.android.request.QueryUndoneEventRequest;
import com.normera.openness.android.request.UploadImageRequest;
import com.normera.openness.android.utils.DateTimeUtil;
import com.normera.openness.android.utils.Utils;
import com.normera.openness.android.view.AutoNewLineLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for every view wired in onCreate and as the AMap listener, so the
 * single location fix is delivered to onLocationChanged; this is also passed to each HTTP request
 * built below.
 */
public class EventUploadActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    private ImageView mBackIV;
    /**
     * The point the event is reported at, set from a successful fix or created from coordinates
     * returned by EventLocationActivity; submitting is refused while it is null.
     */
    private AMapLocation location;
    private TextView mLocationTV,mGridTV,mTypeTV;
    private RelativeLayout mLocationLayout,mGridLayout,mTypeLayout;
    private TextView mConfirmTV;
    private EditText mDescET;
    private ImageView mUploadIV;
    private AutoNewLineLayout mImageLayout;
    public AMapLocationClient mLocationClient = null;	//定位客户端
    public AMapLocationClientOption mLocationOption = null;  //定位参数类
    /**
     * Absolute paths of the chosen photos in the order they were added; deleting a thumbnail
     * removes its path by value, and ImageActivity receives this whole list.
     */
    private ArrayList<String> files = new ArrayList<>();
    private ArrayList<String> types = new ArrayList<>();
    private ArrayList<String> codes = new ArrayList<>();
    /**
     * Request codes matched in onActivityResult; REQUEST_CODE_LOCATION shares the value 0 with the
     * camera permission request, but that one returns through onRequestPermissionsResult, so the
     * two do not meet.
     */
    protected static final int REQUEST_CODE_CAMERA = 100;
    private final static int REQUEST_CODE_LOCATION = 0;
    protected static final int REQUEST_CODE_PHOTOES = 200;
    private final static int REQUEST_CODE_TYPE = 300;
    /**
     * Records whether the add-image button is currently a child of mImageLayout, so the
     * addImageView methods put it back at most once after each thumbnail.
     */
    private boolean isAddImage = false;
    /**
     * Empty until a category is picked; both the submit check and showEventUndoneList require it
     * to be non-empty.
     */
    private String typeCode = "";
    /**
     * Set by the polygon match in startGridRequest or by the location picker, where a missing
     * extra gives -1.
     */
    private int gridId;
    private String gridName = "";
    /**
     * Only the first upload result's file id is stored here and sent with the event.
     */
    private String fileId = "";
    /**
     * Formatted address of location; submitting requires it to be non-empty, so a fix whose
     * reverse-geocode has not answered yet blocks the submit.
     */
    private String eventAddress = "";
    private String typeId = "";
    /**
     * Copied from the chosen category and sent with the event unchanged; both start at 0 until a
     * category is picked.
     */
    private int isScore,isCheck = 0;
    private LinearLayout mAssessLayout;
    private TextView mCloseTV,mTimeoutTV;
    private EditText mCloseET,mTimeoutET;
    private RelativeLayout mTimeoutLayout,mTimeoutDecuLayout;
    /**
     * Supplies the deduction limits checked in startEventUpload; while null every deduction check
     * there is skipped.
     */
    private EventCategory currentCategory;
    /**
     * Limits typing to one digit after the decimal point. Returning null keeps the typed text, and
     * returning a shorter subsequence keeps only that part. For example, if the field holds "2.5"
     * and "3" is typed at the end, diff is 1, end is 1 and newend is 0, so the empty result
     * rejects the character. Text like "2." has no fractional part yet, because split drops the
     * trailing empty piece, so one more digit is still allowed there. The part of dest that the edit
     * replaces is left out first, so "1.5" typed over a selected "2.0" is kept whole.
     */
    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence s = null;
            if (!TextUtils.isEmpty(source)) {
                String dValue = dest.subSequence(0, dstart) + "" + dest.subSequence(dend, dest.length());
                String[] splitArray = dValue.split("\\.");
                if (splitArray.length>1){
                    String dotValue = splitArray[1];
                    int diff = dotValue.length() + 1 - 1;
                    int dotIndex = dValue.indexOf(".");
                    // Edits before the decimal point are never trimmed: typing "4" at the start of
                    // "12.3" gives dstart 0, which is not past dotIndex 2, so null keeps the input
                    // and the field becomes "412.3".
                    if (dstart > dotIndex){
                        if (diff>0){
                            int newend = end - diff;
                            s = source.subSequence(start,newend);
                        }
                    }
                }
            }
            return s;
        }
    };
    private Uri mDestinationUri;
    /**
     * Read when a crop result arrives, for the path added to files.
     */
    private File cropFile;
    /**
     * Section listing existing events for the chosen grid and type, hidden whenever there is
     * nothing to show; mEventLayout holds one item per event.
     */
    private RelativeLayout mUndoneLayout;
    private AutoNewLineLayout mEventLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_upload);
        mLocationTV = (TextView) findViewById(R.id.upload_location_text);
        mGridTV = (TextView) findViewById(R.id.upload_grid_text);
        mTypeTV = (TextView) findViewById(R.id.upload_type_text);
        mUploadIV = (ImageView) findViewById(R.id.upload_image);
        mUploadIV.setOnClickListener(this);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        mLocationLayout = (RelativeLayout) findViewById(R.id.event_upload_location);
        mLocationLayout.setOnClickListener(this);
        mGridLayout = (RelativeLayout) findViewById(R.id.event_upload_grid);
        mGridLayout.setOnClickListener(this);
        mDescET = (EditText) findViewById(R.id.event_upload_desc);
        mImageLayout = (AutoNewLineLayout) findViewById(R.id.event_upload_image);
        mTypeLayout = (RelativeLayout) findViewById(R.id.event_upload_type);
        mTypeLayout.setOnClickListener(this);
        mConfirmTV = (TextView) findViewById(R.id.event_upload);
        mConfirmTV.setOnClickListener(this);
        mAssessLayout = (LinearLayout) findViewById(R.id.event_assess_layout);
        mCloseTV = (TextView) findViewById(R.id.event_close_time);
        mCloseET = (EditText) findViewById(R.id.event_unhandle_sub_edit);
        mTimeoutTV = (TextView) findViewById(R.id.event_timeout_time);
        mTimeoutET = (EditText) findViewById(R.id.event_timeout_sub_edit);
        mTimeoutLayout = (RelativeLayout) findViewById(R.id.event_timeout_layout);
        mTimeoutDecuLayout = (RelativeLayout) findViewById(R.id.timeout_layout);
        // Both deduction fields share the one-decimal filter.
        mCloseET.setFilters(new InputFilter[]{inputFilter});
        mTimeoutET.setFilters(new InputFilter[]{inputFilter});
        mUndoneLayout = (RelativeLayout) findViewById(R.id.event_undone_list);
        mEventLayout = (AutoNewLineLayout) findViewById(R.id.event_undone_layout);
        // Locating starts as soon as the views exist, so the address and grid can fill in while
        // the user picks photos and a type.
        startLocation();
    }

    /**
     * Configures the client for one high-accuracy fix that includes address information; the
     * result arrives once through onLocationChanged, and the client is released in onDestroy.
     */
    private void startLocation() {
        // 初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位回调监听
        mLocationClient.setLocationListener(this);
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        // 单次定位
        mLocationOption.setOnceLocation(true);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Releases the location client before the activity goes away so no further fixes are
        // delivered to it.
        if (mLocationClient!=null){
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.event_upload:
                 // Checks run in the order images, location with address, type, grid; the first
                 // one that fails shows its toast and nothing is sent.
                 if (files==null||files.size()<=0){
                    NormeraAppState.getInstance().showToast(R.string.upload_image_null);
                    break;
                }
                if (location==null||TextUtils.isEmpty(eventAddress)){
                    NormeraAppState.getInstance().showToast(R.string.upload_location_null);
                    break;
                }
                if ( TextUtils.isEmpty(typeCode)){
                    NormeraAppState.getInstance().showToast(R.string.upload_type_null);
                    break;
                }
                 if ( TextUtils.isEmpty(gridName)){
                    NormeraAppState.getInstance().showToast(R.string.upload_grid_null);
                    break;
                }
                // All four checks passed; the event itself is sent only from the image upload's
                // success callback.
                startImageUpload();
                break;
            case R.id.event_upload_location:
            // The location and grid rows open the same picker, because its result carries both
            // coordinates and a grid.
            case R.id.event_upload_grid:
                Intent intent  = new Intent(mContext,EventLocationActivity.class);
                startActivityForResult(intent,REQUEST_CODE_LOCATION);
                break;
            case R.id.event_upload_type:
                Intent typeIntent  = new Intent(mContext,EventTypeActivity.class);
                // Hands the current type code to the picker so it receives the present selection.
                typeIntent.putExtra("code",typeCode);
                startActivityForResult(typeIntent,REQUEST_CODE_TYPE);
                break;
            case R.id.upload_image:
                showImageDialog();
                break;
        }
    }

    /**
     * Writes a compressed copy of each photo that still exists, uploads the copies in one request
     * and, on success, chains into startEventUpload with the returned file id.
     */
    private void startImageUpload() {
        if (files!=null&&files.size()>0) {
            final ArrayList<String> compressList = new ArrayList<>();
            List<File> list = new ArrayList<>();
            for (String f : files) {
                File mFile = new File(f);
                // Paths whose files no longer exist are skipped without a message, so the upload
                // list can be shorter than files.
                if (mFile!=null&&mFile.exists()){
                    // The name is a millisecond timestamp plus "_" plus the original name; a name
                    // over 30 characters is cut to 30 and the extension is re-added. For example,
                    // 17 timestamp digits, "_" and "1712345678901.jpg" make 35 characters, cut to
                    // 30 plus ".jpg" for 34.
                    String filename = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "_" +mFile.getName();
                    if (filename.length()>30){
                        int index = filename.lastIndexOf(".");
                        String suffix = filename.substring(index);
                        filename = filename.substring(0,30)+suffix;
                    }
                    Log.i("EventUpload","filename:"+filename);
                    // From API 29 the compressed copy goes to the app-specific pictures directory,
                    // which needs no storage permission under scoped storage. Older versions write
                    // to the shared "normera" folder. The current address is passed along with
                    // every image.
                    if (Build.VERSION.SDK_INT>=29){
                        String path = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                        String uriStr = path + File.separator + filename;
                        // The address is read from location here, so the compression step receives
                        // whatever address the fix or geocode stored.
                        File file = Utils.compressImage(mFile.getAbsolutePath(), uriStr, 50, location.getAddress(),mContext);
                        compressList.add(file.getPath());
                        list.add(file);
                    }else{
                        String path = Environment.getExternalStorageDirectory() + File.separator + "normera";
                        String uriStr = path + File.separator + filename;
                        File file = Utils.compressImage(mFile.getAbsolutePath(), uriStr, 50,location.getAddress(),mContext);
                        compressList.add(file.getPath());
                        list.add(file);
                    }
                }
            }
            // Disabled before the request so a second tap cannot start another upload; each
            // failure path below, and every early return in startEventUpload, turns it back on.
            mConfirmTV.setEnabled(false);
            UploadImageRequest request = new UploadImageRequest(compressList, new HttpOnNextListener<List<UploadResulte>>() {
                @Override
                public void onNext(List<UploadResulte> result) {
                    if (result!=null&&result.size()>0){
                        // With several images only the first result's id is kept.
                        fileId = result.get(0).getFileId();
                        startEventUpload();
                    }else {
                        mConfirmTV.setEnabled(true);
                        NormeraAppState.getInstance().showToast(R.string.upload_image_error);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mConfirmTV.setEnabled(true);
                }
            },this);
            httpManager.doHttpDeal(request);
        }else {
            NormeraAppState.getInstance().showToast(R.string.upload_image_null);
        }
    }

    /**
     * Runs after the images are already uploaded, so a validation failure here keeps that upload
     * and pressing confirm again repeats it.
     */
    private void startEventUpload() {
        String desc = mDescET.getText().toString().trim();
        String unhandledDeduction = mCloseET.getText().toString().trim();
        String overtimeDeduction = mTimeoutET.getText().toString().trim();
        if (currentCategory!=null){
            // The deduction limits apply only when at least one of the category's deduction
            // switches is on.
            if (currentCategory.getOvertimeDeductionSwitch()==1||currentCategory.getUnhandledDeductionSwitch()==1){
                if (currentCategory.getMaxMultiple()>0){
                    DecimalFormat df = new DecimalFormat("0.0");
                    // The base deduction and the multiplier go through BigDecimal built from
                    // strings, so the product is exact before it becomes a float. For example, an
                    // unhandled deduction of 2 and a max multiple of 3 give a cap of 6.0, and
                    // typing 6.5 shows the toast with "6.0".
                    BigDecimal logYuan =new BigDecimal(currentCategory.getUnhandledDeduction() + "");
                    BigDecimal logKm =new BigDecimal(currentCategory.getMaxMultiple()+"");
                    float endYuan = logYuan.multiply(logKm).floatValue();
                    if (!TextUtils.isEmpty(unhandledDeduction)){
                        if (Float.parseFloat(unhandledDeduction)>endYuan){
                            NormeraAppState.getInstance().showToast("未处理扣分最大只允许设置为"+df.format(endYuan));
                            mConfirmTV.setEnabled(true);
                            return;
                        }
                    }
                    BigDecimal logYuan1 =new BigDecimal(currentCategory.getOvertimeDeduction() + "");
                    BigDecimal logKmOver =new BigDecimal(currentCategory.getMaxMultiple()+"");
                    float endYuanover = logYuan1.multiply(logKmOver).floatValue();
                    if (!TextUtils.isEmpty(overtimeDeduction)){
                        if (Float.parseFloat(overtimeDeduction)>endYuanover){
                            NormeraAppState.getInstance().showToast("超时扣分最大只允许设置为"+df.format(endYuanover));
                            mConfirmTV.setEnabled(true);
                            return;
                        }
                    }
                }
                // Empty fields count as 0, and the unhandled deduction must be at least the
                // overtime one: 1.5 unhandled with 2 overtime is refused, while 2 with an empty
                // overtime field passes.
                float unhandle = 0;
                float overtime = 0;
                if (!TextUtils.isEmpty(unhandledDeduction)){
                    unhandle = Float.parseFloat(unhandledDeduction);
                }
                if (!TextUtils.isEmpty(overtimeDeduction)){
                    overtime = Float.parseFloat(overtimeDeduction);
                }
                if (unhandle<overtime){
                    NormeraAppState.getInstance().showToast("未处理扣分不能小于超时扣分");
                    mConfirmTV.setEnabled(true);
                    return;
                }
            }
        }
        // The trimmed description may have at most 50 characters.
        if (desc.length()>50){
            NormeraAppState.getInstance().showToast("事件描述字数请控制在50以内");
            mConfirmTV.setEnabled(true);
        }else {
            // The deduction values are sent as the raw trimmed field text, not the parsed floats.
            EventUploadRequest request = new EventUploadRequest(location, fileId, typeCode,typeId,desc,gridId,overtimeDeduction,unhandledDeduction,isScore,isCheck, new HttpOnNextListener() {
                @Override
                public void onNext(Object result) {
                    mConfirmTV.setEnabled(true);
                    // A non-null result posts a MessageEvent with isLoadData 1 on EventBus so
                    // subscribers reload, then closes the screen.
                    if (result!=null) {
                        NormeraAppState.getInstance().showToast(R.string.event_upload_success);
                        MessageEvent event = new MessageEvent();
                        event.setIsLoadData(1);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mConfirmTV.setEnabled(true);
                }
            },this);
            httpManager.doHttpDeal(request);
        }
    }

    private void startGridRequest() {
        // Coordinates are joined into a text object with unquoted keys, for example
        // "{lng:116.4,lat:39.9}".
        String locationJson = "{lng:"+location.getLongitude()+",lat:"+location.getLatitude() + "}";
        QueryNearbyGridRequest request = new QueryNearbyGridRequest(locationJson, new HttpOnNextListener<List<Grid>>() {
            @Override
            public void onNext(List<Grid> result) {
                if (result!=null) {
                    List<Grid>  mGridList = result;
                    if (mGridList!=null&&mGridList.size()>0){
                        // LatLng takes latitude first, matching the polygon vertices built from
                        // each LocationVO below.
                        LatLng tencentLatlng = new LatLng(location.getLatitude(),location.getLongitude());
                        for (Grid grid:mGridList){
                            List<LatLng> list = new ArrayList<>();
                            List<LocationVO> locationVOS = grid.getLocationDTOList();
                            for (LocationVO vo:locationVOS){
                                LatLng latLng = new LatLng(vo.getLat(),vo.getLng());
                                list.add(latLng);
                            }
                            // The first grid whose polygon contains the fix wins; when none
                            // contains it, gridId and gridName keep their earlier values.
                            boolean isIn = Utils.isInPolygon(tencentLatlng,list);
                            if (isIn){
                                gridId = grid.getId();
                                gridName = grid.getGridName();
                                mGridTV.setText(gridName);
                                break;
                            }
                        }
                    }
                }
            }
        },this);
        httpManager.doHttpDeal(request);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Failed fixes are ignored, leaving location null and the submit blocked until a point is
        // picked by hand.
        if (aMapLocation!=null&&aMapLocation.getErrorCode()==AMapLocation.LOCATION_SUCCESS){
            this.location = aMapLocation;
            // A fix without an address is reverse-geocoded within radius 500, and the address
            // fields are written back into location so image compression and the event request see
            // them.
            if (TextUtils.isEmpty(location.getAddress())){
                GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
                LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(),location.getLongitude());
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint,500,GeocodeSearch.AMAP);
                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                        RegeocodeAddress ra = regeocodeResult!=null ? regeocodeResult.getRegeocodeAddress() : null;
                        if (ra!=null) {
                            eventAddress = ra.getFormatAddress();
                            mLocationTV.setText(eventAddress);
                            location.setAddress(eventAddress);
                            location.setProvince(ra.getProvince());
                            location.setCity(ra.getCity());
                            location.setDistrict(ra.getDistrict());
                            // Only the street of the street-number part is copied into the fix.
                            location.setStreet(ra.getStreetNumber().getStreet());
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                    }
                });
               geocoderSearch.getFromLocationAsyn(query);
            }else {
                // The fix already carries an address, so it is shown and stored directly.
                mLocationTV.setText(location.getAddress());
                eventAddress = location.getAddress();
            }
            // The grid lookup needs only coordinates, so it starts without waiting for the geocode
            // answer.
            startGridRequest();
        }
    }

    /**
     * Bottom-anchored full-width sheet offering gallery, camera or cancel; back and outside taps
     * are disabled, so it closes only through one of its three buttons.
     */
    protected void showImageDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_add_image, null);
        view.setFitsSystemWindows(true);
        TextView photoesTV = (TextView) view.findViewById(R.id.upload_potoes);
        TextView pictureTV = (TextView) view.findViewById(R.id.upload_picture);
        TextView cancelTV = (TextView) view.findViewById(R.id.upload_cancel);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        photoesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK,null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The gallery result is handled under REQUEST_CODE_PHOTOES in onActivityResult.
                startActivityForResult(intent,REQUEST_CODE_PHOTOES);

            }
        });
        pictureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Without camera permission it is requested with code 0, and
                // onRequestPermissionsResult opens the camera once it is granted.
                int permission = ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.CAMERA");
                if (PackageManager.PERMISSION_GRANTED == permission){
                    startCameraActivity();
                }else {
                    // 相机权限请求码为 0
                    ActivityCompat.requestPermissions(EventUploadActivity.this, new String[]{ "android.permission.CAMERA"},0);
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera request code 0 is handled; a denial simply leaves the dialog closed.
        if (requestCode == 0){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startCameraActivity();
            }
        }
    }

    /**
     * Picks where the photo is written and how its URI is exposed to the camera app, stores both
     * in imageFile and imageFileUri, and starts the capture; the file exists only once the capture
     * returns RESULT_OK.
     */
    private void startCameraActivity() {
        // From API 29 the app-specific pictures directory is used, which needs no storage
        // permission.
        if (Build.VERSION.SDK_INT >= 29) {
            File temp = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String timeStamp = String.valueOf((new Date()).getTime()) + ".jpg";
            File file = new File(temp, timeStamp);
            imageFile = file.getAbsolutePath();
            imageFileUri = FileProvider.getUriForFile(getApplicationContext(), "com.normera.openness.android.fileprovider", file);
        } else {
            // Older versions write to the shared "normera" folder, created when missing.
            File temp = new File(Environment.getExternalStorageDirectory(),"normera");
            try {
                if (!temp.exists()){
                    temp.mkdir();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            String timeStamp = String.valueOf((new Date()).getTime()) + ".jpg";
            File file = new File(temp, timeStamp);
            if (Build.VERSION.SDK_INT >= 24) {
                imageFile = file.getAbsolutePath();
                imageFileUri = FileProvider.getUriForFile(getApplicationContext(), "com.normera.openness.android.fileprovider", file);
            } else {
                imageFile = file.getAbsolutePath();
                imageFileUri = Uri.fromFile(file);
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Adds a thumbnail for a camera or crop image and keeps the add button last. For example, with
     * three thumbnails the layout holds four children counting the button; a fourth thumbnail
     * removes the button and, at four children, does not re-add it, while deleting one brings it
     * back.
     */
    private void addImageView(final Uri url, final String path) {
        mImageLayout.removeView(mUploadIV);
        isAddImage = false;
        final View view  = LayoutInflater.from(mContext).inflate(R.layout.item_add_image,null);
        ImageView imageView = (ImageView) view.findViewById(R.id.main_image);
        // Thumbnails load at 0.1 of full size.
        NormeraAppState.getInstance().getGlide(url, 0.1f, imageView);
        if (url!=null){
            imageView.setTag(url.toString());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ImageActivity.class);
                // The viewer gets the whole files list plus this thumbnail's layout index, which
                // lines up with its place in files as long as both are appended and removed
                // together.
                intent.putExtra("imageuri",files);
                int index = mImageLayout.indexOfChild(view);
                intent.putExtra("current",index);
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
                // A count of exactly 4 after removal means four children remain with the button
                // still among them, so the flag stays true.
                if (count==4&&!isAddImage){
                    isAddImage = true;
                }
                if (count<4&&mImageLayout.indexOfChild(mUploadIV)<0){
                    mImageLayout.addView(mUploadIV);
                }
                // Removes the first matching path, so a picture chosen twice loses one entry per
                // deletion.
                files.remove(path);
            }
        });
        mImageLayout.addView(view);
        if (mImageLayout.getChildCount()<4){
            if (!isAddImage){
                mImageLayout.addView(mUploadIV);
                isAddImage = true;
            }
        }
    }

    /**
     * Same thumbnail handling for gallery images known only by a file path; the path doubles as
     * the image tag and as the value removed from files on delete.
     */
    private void addImageView(final String url) {
            mImageLayout.removeView(mUploadIV);
            isAddImage = false;
            final View view  = LayoutInflater.from(mContext).inflate(R.layout.item_add_image,null);
            ImageView imageView = (ImageView) view.findViewById(R.id.main_image);
            NormeraAppState.getInstance().getGlide(url, 0.1f, imageView);
            imageView.setTag(url);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,ImageActivity.class);
                    intent.putExtra("imageuri",files);
                    int index = mImageLayout.indexOfChild(view);
                    intent.putExtra("current",index);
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
                    if (count==4&&!isAddImage){
                        isAddImage = true;
                    }
                    if (count<4&&mImageLayout.indexOfChild(mUploadIV)<0){
                        mImageLayout.addView(mUploadIV);
                    }
                    files.remove(url);
                }
            });
            mImageLayout.addView(view);
            if (mImageLayout.getChildCount()<4){
                if (!isAddImage){
                    mImageLayout.addView(mUploadIV);
                    isAddImage = true;
                }
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_LOCATION:
                if (data!=null){
                    // Missing coordinates default to 0, and a 0 in either value skips the location
                    // update while the grid extras below are still applied.
                    double lat = data.getDoubleExtra("lat",0);
                    double lng = data.getDoubleExtra("lng",0);
                    if (lat!=0&&lng!=0){
                        if (location==null){
                            // Without any fix yet, an empty-provider AMapLocation is created to
                            // carry the picked coordinates.
                            location = new AMapLocation("");
                        }
                        location.setLongitude(lng);
                        location.setLatitude(lat);
                        GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
                        LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(),location.getLongitude());
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint,500,GeocodeSearch.AMAP);
                        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                                RegeocodeAddress ra = regeocodeResult!=null ? regeocodeResult.getRegeocodeAddress() : null;
                                if (ra!=null) {
                                    eventAddress = ra.getFormatAddress();
                                    mLocationTV.setText(eventAddress);
                                    location.setAddress(eventAddress);
                                    location.setProvince(ra.getProvince());
                                    location.setCity(ra.getCity());
                                    location.setDistrict(ra.getDistrict());
                                    location.setStreet(ra.getStreetNumber().getStreet());
                                }
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                            }
                        });
                        // The address arrives asynchronously; until then eventAddress keeps its
                        // previous value.
                        geocoderSearch.getFromLocationAsyn(query);
                    }
                    // A missing gridName gives null, which TextUtils.isEmpty treats as empty, so
                    // the submit stays blocked.
                    gridId = data.getIntExtra("gridId",-1);
                    gridName = data.getStringExtra("gridName");
                    mGridTV.setText(gridName);
                    // A grid choice may complete the grid and type pair needed for the
                    // existing-event list.
                    showEventUndoneList();
                }
                break;
            case REQUEST_CODE_CAMERA:
                // Only RESULT_OK is taken, since the photo file is written only when the capture
                // succeeds.
                if (resultCode == RESULT_OK){
                    addImageView(imageFileUri,imageFile);
                    files.add(imageFile);
                }
                break;
            // 裁剪结果
            case UCrop.REQUEST_CROP:
            if (data!=null){
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri!=null){
                    addImageView(resultUri,cropFile.getAbsolutePath());
                    files.add(cropFile.getAbsolutePath());
                }
            }
            break;
            case REQUEST_CODE_PHOTOES:
                // Without storage permission the request is made with code 1 and this pick is
                // dropped.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                }else {
                if (data != null) {
                    // 得到图片的全路径
                    Uri selectedImage = data.getData();
                    // From API 29 a content URI is read through a file descriptor and re-saved as
                    // a JPEG at quality 50 in the app pictures directory, giving a file path the
                    // later compression step can read.
                    if (Build.VERSION.SDK_INT>=29){
                        try {
                            ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(selectedImage,"r");
                            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                            pfd.close();
                            File temp = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                            String timeStamp = String.valueOf((new Date()).getTime()) + ".jpg";
                            File file = new File(temp, timeStamp);
                            FileOutputStream out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                            out.close();
                            files.add(file.getAbsolutePath());
                            addImageView(file.getAbsolutePath());
                        } catch (IOException e) {
                            // A read or write failure only logs, so nothing is added to files or
                            // the layout.
                            e.printStackTrace();
                        }
                    }else {
                        // Older versions resolve the picture's DATA column to a file path, and
                        // fall back to the URI's own path when the query returns no cursor.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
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
            }
            break;
            case REQUEST_CODE_TYPE:
                if (data!=null){
                    // The picked category supplies the type code, ids and scoring flags, and is
                    // kept for the deduction checks.
                    EventCategory category  = (EventCategory) data.getSerializableExtra("category");
                    if (category!=null){
                        currentCategory = category;
                        typeCode = category.getEventTypeCode();
                        typeId = category.getEventCategoryId();
                        isScore = category.getIsScore();
                        isCheck = category.getIsCheck();
                        mTypeTV.setText(category.getEventTypeName());
                        showEventUndoneList();
                        // Scored categories show the assessment section, prefilled with the
                        // category's default deductions and times through DateTimeUtil.getHour;
                        // each deduction field is editable only when its switch is on, and the
                        // timeout rows appear only when the overtime switch is on.
                        if (category.getIsScore()==1){
                            mAssessLayout.setVisibility(View.VISIBLE);
                            if (category.getOvertimeSwitch()==1){
                                mTimeoutLayout.setVisibility(View.VISIBLE);
                                mTimeoutDecuLayout.setVisibility(View.VISIBLE);
                                mTimeoutTV.setText(DateTimeUtil.getHour(category.getOvertimeMinute()));
                                mTimeoutET.setText(category.getOvertimeDeduction()+"");
                            }else {
                                mTimeoutLayout.setVisibility(View.GONE);
                                mTimeoutDecuLayout.setVisibility(View.GONE);
                            }
                            if (category.getOvertimeDeductionSwitch()==0){
                                mTimeoutET.setEnabled(false);
                            }else {
                                mTimeoutET.setEnabled(true);
                            }
                            mCloseTV.setText(DateTimeUtil.getHour(category.getAutomaticClosingMinute()));
                            mCloseET.setText(category.getUnhandledDeduction()+"");
                            if (category.getUnhandledDeductionSwitch()==0){
                                mCloseET.setEnabled(false);
                            }else {
                                mCloseET.setEnabled(true);
                            }
                        }else {
                            // Unscored categories clear both deduction fields, so empty strings
                            // are sent with the event.
                            mAssessLayout.setVisibility(View.GONE);
                            mTimeoutET.setText("");
                            mCloseET.setText("");
                        }
                    }
                }
                break;

        }
    }

    /**
     * Lists existing events for the chosen grid and type, and hides the section until both are
     * set. The automatic grid match does not call it, so after that match the list first appears
     * once a type is picked.
     */
    private void showEventUndoneList() {
        if (TextUtils.isEmpty(gridName)||TextUtils.isEmpty(typeCode)){
            mUndoneLayout.setVisibility(View.GONE);
            return;
        }
        // The grid id is sent as text, with the fixed arguments 1 and 6.
        QueryUndoneEventRequest request = new QueryUndoneEventRequest("" + gridId, typeCode, 1, 6, new HttpOnNextListener<EventDetailListBean>() {
            @Override
            public void onNext(EventDetailListBean result) {
                if (result != null) {
                    List<EventBusinessDetail> list = result.getRecords();
                    if (list!=null&&list.size()>0){
                        mUndoneLayout.setVisibility(View.VISIBLE);
                        // Old items are cleared first so repeated selections do not stack.
                        mEventLayout.removeAllViews();
                        for (final EventBusinessDetail eventDetail:list){
                            View view  = LayoutInflater.from(mContext).inflate(R.layout.item_event_undone,null);
                            ImageView imageView = (ImageView) view.findViewById(R.id.event_image);
                            TextView textView = (TextView) view.findViewById(R.id.event_status);
                            // The first photo path is appended to a fixed image host; items
                            // without photos get the placeholder and error drawables only.
                            if (eventDetail.getPhotoSrcList()!=null&&eventDetail.getPhotoSrcList().size()>0){
                                Glide.with(mContext).load("http://images.example:22002/"+eventDetail.getPhotoSrcList().get(0)).placeholder(R.drawable.base_image_error).error(R.drawable.base_image_error).into(imageView);
                            }else{
                                Glide.with(mContext).load("").placeholder(R.drawable.base_image_error).error(R.drawable.base_image_error).into(imageView);
                            }
                            // State codes "1" to "7" each get their own label and text color; any
                            // other value keeps the item layout's default text.
                            String status = eventDetail.getEventState();
                            if (status.equals("1")){
                                textView.setText("待处理");
                                textView.setTextColor(0xff2d5bff);
                            }else if (status.equals("2")){
                                textView.setText("已处理");
                                textView.setTextColor(0xffbbbdc2);
                            }else if (status.equals("3")){
                                textView.setText("已超时");
                                textView.setTextColor(0xffe20442);
                            }else if (status.equals("4")){
                                textView.setText("超时处理");
                                textView.setTextColor(0xffbbbdc2);
                            }else if (status.equals("5")){
                                textView.setText("未处理");
                                textView.setTextColor(0xffe35c26);
                            }else if (status.equals("6")){
                                textView.setText("已撤销");
                                textView.setTextColor(0xffbbbdc2);
                            } else if (status.equals("7")){
                                textView.setText("审核中");
                                textView.setTextColor(0xffe35c26);
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mContext,EventDetalisActivity.class);
                                    // The whole event is passed as an extra so the detail screen
                                    // opens without another request.
                                    intent.putExtra("event_details",eventDetail);
                                    startActivity(intent);
                                }
                            });
                            mEventLayout.addView(view);
                        }
                    }else {
                        mUndoneLayout.setVisibility(View.GONE);
                    }
                }else {
                    mUndoneLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed query just hides the section.
                mUndoneLayout.setVisibility(View.GONE);
            }
        }, this);
        httpManager.doHttpDeal(request);
    }
}
