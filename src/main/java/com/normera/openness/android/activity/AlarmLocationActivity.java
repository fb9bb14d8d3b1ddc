/*
 * Shows where an alarm happened on a 2D AMap map. The camera first centres on the logged-in user's
 * project address at zoom 10. It then moves to the alarm point at zoom 15 and places a marker
 * there. The alarm point comes from the "lat" and "lng" string extras, is converted from GPS to
 * AMap coordinates, and is reverse-geocoded asynchronously to fill the address text. The MapView's
 * lifecycle calls are forwarded from the matching activity callbacks.
 */
package com.normera.openness.android.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.LocationVO;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.utils.SPUtils;

/**
 * @des 报警地图定位
 */

public class AlarmLocationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Receives the formatted address from the reverse geocode, and stays blank if none comes back.
     */
    private TextView mLocationTV;
    private ImageView mBackIV;

    private MapView mMapView;
    private AMap aMap;

    private CoordinateConverter converter;//gps坐标转换为高德坐标

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_location);

        mLocationTV = (TextView) findViewById(R.id.attendance_location_text);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.person_grid_mapview);
        mMapView.onCreate(savedInstanceState);// 必须要写
        aMap = mMapView.getMap();
        converter = new CoordinateConverter(mContext);
        converter.from(CoordinateConverter.CoordType.GPS);

        // The project-address view runs first but is superseded in the same onCreate by the move
        // to the alarm point below.
        User user = (User) SPUtils.getObject(mContext, "login_user", User.class);
        if (user != null) {
            LocationVO plans = user.getProjectAddress();
            if (plans != null) {
                // These coordinates are used as stored, without the GPS conversion applied to the
                // alarm point.
                double lat = plans.getLat();
                double lng = plans.getLng();
                LatLng centerBJPoint = new LatLng(lat, lng);
                //将地图移动到定位点
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerBJPoint, 10));
            }
        }

        // Both extras must be present and numeric: parseDouble throws NullPointerException on a
        // missing value and NumberFormatException on non-numeric text.
        String lng = getIntent().getStringExtra("lng");
        String lat = getIntent().getStringExtra("lat");
        // The converter works with the full maps LatLng type, so the point is built in that type
        // here and copied into the 2D map's LatLng afterwards.
        com.amap.api.maps.model.LatLng centerBJPoint = new com.amap.api.maps.model.LatLng(Double.parseDouble(lat), Double.parseDouble
                (lng));
        // coord() must come before convert(); the converted point drives the camera, the marker
        // and the geocode.
        converter.coord(centerBJPoint);
        centerBJPoint = converter.convert();
        // 报警位置
        LatLng latLng = new LatLng(centerBJPoint.latitude, centerBJPoint.longitude);
        //将地图移动到定位点
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        //添加图钉
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        // The marker icon is decoded from a drawable resource each time the screen is created.
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable
                .attendance_current_location)));
        aMap.addMarker(markerOption);

        LatLonPoint latLonPoint = new LatLonPoint(centerBJPoint.latitude, centerBJPoint.longitude);
        // A 500-metre search radius in AMap's coordinate type, matching the converted point.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, "autonavi");

        GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // A null result or address leaves the text blank.
                RegeocodeAddress address = regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress();
                if (address != null) {
                    mLocationTV.setText(address.getFormatAddress());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            //在activity执行onPause时执行mMapView.onPause ()，暂停地图绘制
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered with this listener.
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
        }
    }
}
