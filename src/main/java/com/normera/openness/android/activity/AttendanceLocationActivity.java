/*
 * Shows one attendance record on an AMap 2D map, with everything read from intent extras in
 * onCreate: a raw GPS point, a status code, punch or working-hours text, a type flag and an
 * optional list of boundary points. The point is converted to the map's coordinate system, marked
 * and centred, and also sent to an asynchronous reverse-geocode whose callback fills the address
 * label later. When boundary points arrive, drawRegion turns them into one polygon and initGrid
 * recolors it if the converted point lies inside. The MapView's lifecycle calls are forwarded from
 * the matching activity callbacks.
 */
package com.normera.openness.android.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 人员考勤位置页面
 */

public class AttendanceLocationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIV;
    private TextView mLocationTV;
    private TextView mTimeTV;
    private TextView mStatusTV;
    private TextView mOutTV;
    private MapView mMapView;
    private AMap aMap;
    /**
     * Configured once in onCreate with GPS as the source type and used for the single conversion
     * of the record's point.
     */
    private CoordinateConverter converter;
    private LatLng location;

    /**
     * Replaced in onCreate by the "mGridList" extra, which is null when the extra is missing, so
     * every use checks for null and size.
     */
    private ArrayList<LocationVO> mGridList = new ArrayList<>();
    /**
     * Polygons drawn on the map; drawRegion adds at most one per call and initGrid walks them.
     */
    private List<Polygon> polygons = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_location);

        mLocationTV = (TextView) findViewById(R.id.attendance_location_text);
        mTimeTV = (TextView) findViewById(R.id.attendance_time);
        mStatusTV = (TextView) findViewById(R.id.attendance_status);
        mOutTV = (TextView) findViewById(R.id.attendance_out);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.person_grid_mapview);
        mMapView.onCreate(savedInstanceState);            //执行地图的初始化
        // The map object is only read after mMapView.onCreate above has run with the saved state.
        aMap = mMapView.getMap();
        converter = new CoordinateConverter(mContext);
        // Marks the incoming lat/lng extras as raw GPS readings so convert() shifts them into the
        // coordinate system the AMap map draws in.
        converter.from(CoordinateConverter.CoordType.GPS);
        User user = SPUtils.getObject(mContext, "login_user", User.class);
        if (user != null) {
            LocationVO vo = user.getProjectAddress();
            if (vo != null) {
                double latitude = vo.getLat();// 纬度
                double longitude = vo.getLng();// 经度
                LatLng centerBJPoint = new LatLng(latitude, longitude);
                // This project-address view is only a start position: the camera moves again to
                // the record's point at zoom 15 further down.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerBJPoint, 10));
            }
        }


        // Missing extras fall back to 0, so a record without coordinates is converted and marked
        // from (0, 0), and a status of 0 matches no case below.
        double lng = getIntent().getDoubleExtra("lng",0);
        double lat = getIntent().getDoubleExtra("lat",0);
        int status = getIntent().getIntExtra("status",0);
        String time = getIntent().getStringExtra("time");
        String work = getIntent().getStringExtra("work");
        int type = getIntent().getIntExtra("type",0);

        mGridList = (ArrayList<LocationVO>) getIntent().getSerializableExtra("mGridList");

        // CoordinateConverter works on the LatLng type of the other maps package, so the point is
        // built in that type and its converted values are copied into a maps2d LatLng.
        com.amap.api.maps.model.LatLng locationYS = new com.amap.api.maps.model.LatLng(lat, lng);
        converter.coord(locationYS);
        com.amap.api.maps.model.LatLng locationCV = converter.convert();
        location = new LatLng(locationCV.latitude,locationCV.longitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(location);
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.attendance_current_location)));
        aMap.addMarker(markerOption);

        LatLonPoint latLonPoint = new LatLonPoint(locationCV.latitude, locationCV.longitude);
        // The query looks within 500 meters of the point, and GeocodeSearch.AMAP declares the
        // point to be in AMap coordinates already, which is why the converted values are passed.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP);
        GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // rCode is not checked; the label changes only when a non-null address came back,
                // otherwise it keeps its layout text.
                RegeocodeAddress regeocodeAddress = result == null ? null : result.getRegeocodeAddress();
                if (regeocodeAddress != null) {
                    mLocationTV.setText(regeocodeAddress.getFormatAddress());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        geocodeSearch.getFromLocationAsyn(query);

        // An empty or null time means no punch was recorded, so the working hours from the "work"
        // extra are shown instead.
        if(TextUtils.isEmpty(time)){
            mTimeTV.setText("工作时间：" + work);
        }else {
            mTimeTV.setText("打卡时间：" + time);
        }

        // Status codes: 1 normal, 2 late or leaving early, 3 missing punch, 4 field work, 5 like 2
        // but also showing mOutTV, 6 leave; in cases 2 and 5, type 0 gives late and any other type
        // gives leaving early.
        switch (status) {
            case 1:
                mStatusTV.setText("正常");
                mStatusTV.setBackgroundResource(R.drawable.classes_normal);
                break;
            case 2:
                if (type == 0) {
                    mStatusTV.setText("迟到");
                } else {
                    mStatusTV.setText("早退");
                }
                mStatusTV.setBackgroundResource(R.drawable.classes_error);
                break;
            case 3:
                mStatusTV.setText("缺卡");
                mStatusTV.setBackgroundResource(R.drawable.classes_no);
                break;
            case 4:
                mStatusTV.setText("外勤");
                mStatusTV.setBackgroundResource(R.drawable.classes_out);
                break;
            case 5:
                if (type == 0) {
                    mStatusTV.setText("迟到");
                } else {
                    mStatusTV.setText("早退");
                }
                mStatusTV.setBackgroundResource(R.drawable.classes_error);
                mOutTV.setVisibility(View.VISIBLE);
                break;
            case 6:
                mStatusTV.setText("请假");
                mStatusTV.setBackgroundResource(R.drawable.classes_error);
                break;
        }

        // drawRegion must run first because initGrid only looks at the polygons it has added.
        if (mGridList != null && mGridList.size() > 0) {
            drawRegion();
            initGrid();
        }

    }

    private void drawRegion() {
        if (mGridList != null && mGridList.size() > 0) {
            // The points become polygon vertices in list order, so the list has to follow the
            // region's outline.
            LatLng[] locationList = new LatLng[mGridList.size()];
            for (int j = 0; j < mGridList.size(); j++) {
                LocationVO latLng = mGridList.get(j);
                LatLng ls = new LatLng(latLng.getLat(), latLng.getLng());
                locationList[j] = ls;
            }
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.add(locationList);
            polygonOptions.strokeWidth(4).strokeColor(0xff01A4F7).fillColor(0x203B7BE5);
            Polygon polygon = aMap.addPolygon(polygonOptions);
            polygons.add(polygon);
        }
    }

    private void initGrid() {
        if (polygons != null) {
            for (int i = 0; i < polygons.size(); i++) {
                Polygon polygon = polygons.get(i);
                // A polygon containing the record's point gets a fill with a higher alpha, and
                // invalidate redraws the map; e.g. a point inside the drawn region turns its fill
                // from 0x203B7BE5 to 0x80007F50.
                if (polygon.contains(location)) {
                    polygon.setFillColor(0x80007F50);
                    aMap.invalidate();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle override forwards to the MapView, which the map SDK needs to manage
        // drawing and release its resources; the null check skips forwarding if the view was never
        // assigned.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the back icon registers this listener, so it is the only id handled.
        switch (v.getId()) {
            case R.id.back_icon:                            //返回按钮
                finish();
                break;
        }
    }
}
