/*
 * Shows the straight link between two points passed in as LatLonPoint extras, mStartPoint as my
 * position and mEndPoint as the event. It draws an azure marker and a red marker, a line between
 * them and a camera view fitted to both, and shows the straight-line distance as text. No road
 * route is planned; the distance is measured directly between the two coordinates.
 */
package com.normera.openness.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.normera.openness.android.R;

/**
 * @des 事件导航：我的位置到事件位置，起终点图钉、连线和直线距离
 */
public class EventNavigationActivity extends BaseActivity {

    private MapView mMapView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_navigation);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mMapView = (MapView) findViewById(R.id.navigation_mapview);
        mMapView.onCreate(savedInstanceState);// 必须要写
        AMap aMap = mMapView.getMap();

        LatLonPoint mStartPoint = getIntent().getParcelableExtra("mStartPoint");
        LatLonPoint mEndPoint = getIntent().getParcelableExtra("mEndPoint");
        // If either extra is missing, the map is left empty. The lifecycle forwarding still works
        // because mMapView is already set.
        if (mStartPoint == null || mEndPoint == null) {
            return;
        }
        // LatLonPoint from the search library is converted to the map's LatLng type.
        LatLng start = new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude());
        LatLng end = new LatLng(mEndPoint.getLatitude(), mEndPoint.getLongitude());
        aMap.addMarker(new MarkerOptions().position(start).title("我的位置")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        aMap.addMarker(new MarkerOptions().position(end).title("事件位置")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        aMap.addPolyline(new PolylineOptions().add(start, end).width(8).color(Color.parseColor("#2D5BFF")));
        // Bounds built from both points, with 100 px padding, keep both markers inside the view.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(start).include(end).build(), 100));

        // 直线距离，米；超过 1000 米按公里显示
        float distance = AMapUtils.calculateLineDistance(start, end);
        // Example: 2400 m shows 2.4 公里 and exactly 1000 m shows 1.0 公里, while 850.7 m shows 850 米
        // because the int cast drops the fraction.
        TextView distanceTV = (TextView) findViewById(R.id.navigation_distance);
        if (distance >= 1000) {
            distanceTV.setText(String.format("距离事件 %.1f 公里", distance / 1000));
        } else {
            distanceTV.setText(String.format("距离事件 %d 米", (int) distance));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
