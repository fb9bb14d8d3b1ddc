/*
 * Registers a user against a scanned QR code. The code arrives as the "qrcode" intent extra and is
 * shown in a label, and a one-shot high-accuracy location fix starts once the screen is built.
 * When that fix carries no address, the location listener stores it and fills in its address
 * fields through an asynchronous reverse-geocode query. Pressing register checks the typed name
 * and address, then sends them with the QR code and whatever location is held at that moment; a
 * non-null reply opens the success screen and closes this one.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.normera.openness.android.net.BaseResultEntity;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.UserRegisterRequest;

public class QRCodeRegisterActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    private TextView mQrcodeTV;
    /**
     * Replaced in onCreate by the intent extra; getStringExtra returns null when the extra is
     * absent, so this field can end up null.
     */
    private String qrcode = "";
    private EditText mNameET;
    private EditText mAddressET;
    private ImageView mBackIV;
    private Button mRegisterBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_register);
        mQrcodeTV = (TextView) findViewById(R.id.qrcode_text);
        qrcode = getIntent().getStringExtra("qrcode");
        // The string resource is a format pattern, and the QR code fills its placeholder.
        mQrcodeTV.setText(String.format(getString(R.string.qrcode_text), qrcode));
        mNameET = (EditText) findViewById(R.id.user_name_text);
        mAddressET = (EditText) findViewById(R.id.user_address_text);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        mRegisterBtn = (Button) findViewById(R.id.register_button);
        mRegisterBtn.setOnClickListener(this);
        // Started after all views are bound; the fix arrives later through onLocationChanged.
        startLocation();
    }

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Latest fix, null until the first callback. The register request takes whatever this holds
     * when tapped, so a tap before the fix sends null.
     */
    private AMapLocation location;

    private void startLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);// 设置定位监听
        mLocationOption = new AMapLocationClientOption();// 初始化定位参数
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
        // 设置是否返回逆地理地址信息
        mLocationOption.setNeedAddress(true);
        // 设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        // Options must be applied before startLocation so that the accuracy mode, address and
        // one-shot settings are in force for the request.
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();//启动定位
    }

    @Override
    protected void onDestroy() {
        // The client is stopped before it is destroyed, and then the reference is dropped.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(final AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            location = aMapLocation;
            // Reverse geocoding runs only when the fix came back without address text, even though
            // setNeedAddress(true) asked for one.
            if (TextUtils.isEmpty(location.getAddress())) {
                // 初始化Search对象
                GeocodeSearch search = new GeocodeSearch(mContext);
                // 构造坐标点
                LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                // 构造逆地理编码查询
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500,
                        GeocodeSearch.AMAP);
                // 设置逆地理编码监听
                search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result,
                                                    int rCode) {
                        // A null result leaves the stored fix with its empty address. Otherwise
                        // the fields are written into the same object held in location, so a later
                        // register tap sends them.
                        RegeocodeAddress address = null != result ? result.getRegeocodeAddress() : null;
                        if (null != address) {
                            location.setAddress(address.getFormatAddress());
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
                // 设置异步逆地理编码请求
                search.getFromLocationAsyn(query);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.register_button:
                // Both inputs are trimmed, so text made only of spaces counts as empty.
                String name = mNameET.getText().toString().trim();
                String address = mAddressET.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    NormeraAppState.getInstance().showToast("用户姓名不能为空");
                } else if (TextUtils.isEmpty(address)) {
                    NormeraAppState.getInstance().showToast("用户地址不能为空");
                } else if (address.length() > 40){
                    NormeraAppState.getInstance().showToast("用户地址限制40个字符以内");
                } else {
                    // location may be null, or may still lack its address if the geocode reply has
                    // not come back yet.
                    UserRegisterRequest request = new UserRegisterRequest(qrcode, name, address, location, new HttpOnNextListener<BaseResultEntity>() {
                        @Override
                        public void onNext(BaseResultEntity result) {
                            // Only a non-null reply moves on; otherwise the user stays on this
                            // screen with the input kept.
                            if (null != result) {
                                Intent intent = new Intent(mContext, UserRegisterSuccessActivity.class);
                                startActivity(intent);
                                // Finishing removes this screen, so pressing back from the success
                                // screen does not return here.
                                finish();
                            }
                        }
                    }, this);
                    httpManager.doHttpDeal(request);
                }
                break;
        }
    }

}
