/*
 * Lets the user outline a grid by tapping the map. Each tap appends a point to points, and
 * drawGrid repaints the whole shape from that list. The undo and clear buttons edit the same list
 * and repaint. The next button hands the list to AddGridActivity once it holds at least three
 * points. The lifecycle overrides forward each activity callback to the MapView.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.LocationVO;

import java.util.ArrayList;

/**
 * @des 绘制网格：在地图上逐点点击围出多边形，至少三个点后进入 AddGridActivity 填写名称和组织
 */
public class DrawGridActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapClickListener {

    private MapView mMapView;
    private AMap aMap;
    /**
     * The single source of the drawn shape; the map is cleared and rebuilt from this list on every
     * change.
     */
    private ArrayList<LatLng> points = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_grid);
        findViewById(R.id.back_icon).setOnClickListener(this);
        findViewById(R.id.grid_undo).setOnClickListener(this);
        findViewById(R.id.grid_clear).setOnClickListener(this);
        findViewById(R.id.grid_next).setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.draw_grid_mapview);
        mMapView.onCreate(savedInstanceState);// 必须要写
        aMap = mMapView.getMap();
        aMap.setOnMapClickListener(this);
        // 以项目地址为中心
        if (user != null && user.getProjectAddress() != null) {
            LocationVO address = user.getProjectAddress();
            // user comes from BaseActivity and the zoom level is 15. Without a project address,
            // the map keeps its default camera.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(address.getLat(), address.getLng()), 15));
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        points.add(latLng);
        drawGrid();
    }

    /**
     * 重画：每个点一个图钉，两个点连线，三个点以上画成多边形
     */
    private void drawGrid() {
        // Clearing first stops markers and shapes from stacking up on each redraw; a single point
        // shows only its marker.
        aMap.clear();
        for (LatLng point : points) {
            aMap.addMarker(new MarkerOptions().position(point));
        }
        if (points.size() == 2) {
            aMap.addPolyline(new PolylineOptions().addAll(points).width(6).color(Color.parseColor("#2D5BFF")));
        } else if (points.size() > 2) {
            // The fill is the stroke colour at alpha 60 of 255, so the map stays visible under the
            // area.
            aMap.addPolygon(new PolygonOptions().addAll(points).strokeWidth(6)
                    .strokeColor(Color.parseColor("#2D5BFF")).fillColor(Color.argb(60, 45, 91, 255)));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.grid_undo:
                if (points.size() > 0) {
                    // Undo on an empty list is ignored.
                    points.remove(points.size() - 1);
                    drawGrid();
                }
                break;
            case R.id.grid_clear:
                points.clear();
                drawGrid();
                break;
            case R.id.grid_next:
                if (points.size() < 3) {
                    NormeraAppState.getInstance().showToast("请在地图上至少选择三个点");
                    return;
                }
                Intent intent = new Intent(mContext, AddGridActivity.class);
                // Sent as a Parcelable list under the key points. This activity stays open, so
                // returning from AddGridActivity shows the same drawing.
                intent.putParcelableArrayListExtra("points", points);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs every lifecycle call forwarded in step with the activity.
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
