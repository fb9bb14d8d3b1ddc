/*
 * Draws the work areas passed in the "grid" extra on an AMap map and lets the user pick one by
 * tapping it. drawRegion turns each area's points into a polygon for type 1 or a polyline for any
 * other type. Polygons and their areas are appended together, so polygons.get(i) always belongs to
 * polygonGrids.get(i). A map tap goes through getClickedGrid, which highlights the hit polygon,
 * records its index in sIndex and shows its name. The activity forwards its lifecycle calls to the
 * MapView, and initGrid positions the camera once drawing is done.
 */
package com.normera.openness.android.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.LocationVO;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.WorkArea;
import com.normera.openness.android.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人作业网格
 */

public class PersonGridActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    private TextView mTitleTV;
    private TextView mLocationTV;
    private TextView mGridTitleTV;
    private TextView mGridTV;
    private ImageView mBackIV;
    private MapView mMapView;
    private AMap aMap;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocation mLocation;

    /**
     * Replaced by the intent extra in onCreate; it can be null if the extra is absent, which
     * drawRegion allows for.
     */
    private ArrayList<WorkArea> mGridList = new ArrayList<WorkArea>();
    /**
     * Parallel to polygonGrids: the two lists always have the same length and order because
     * drawRegion adds to both in one step.
     */
    private List<Polygon> polygons = new ArrayList<Polygon>();
    private List<WorkArea> polygonGrids = new ArrayList<WorkArea>();

    private String gridName = "";
    private int gridId = 0;
    /**
     * Index in polygons of the last highlighted polygon. It starts at 0 and is not reset on a
     * miss.
     */
    private int sIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_grid);

        mGridTV = (TextView) findViewById(R.id.person_grid_text);

        mLocationTV = (TextView) findViewById(R.id.grid_location);
        mLocationTV.setOnClickListener(this);
        mLocationTV.setVisibility(View.GONE);

        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.person_grid_mapview);
        // The MapView must receive onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);

        aMap = mMapView.getMap();
        mTitleTV = (TextView) findViewById(R.id.title_text);
        mGridTitleTV = (TextView) findViewById(R.id.person_grid);
        mTitleTV.setText("作业区域");
        mGridTitleTV.setText("作业网格");

        // If the project address is present, the camera centres on it at zoom 10. initGrid
        // overrides this when any polygon was drawn.
        User user = SPUtils.getObject(mContext, "login_user", User.class);
        if(user != null) {
            LocationVO vo = user.getProjectAddress();
            if(vo != null) {
                double lat = vo.getLat();
                double lng = vo.getLng();
                LatLng centerBJPoint = new LatLng(lat, lng);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerBJPoint, 10));
            }
        }

        aMap.getUiSettings().setZoomControlsEnabled(false);//缩放按钮
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // When the tap hits a polygon, getClickedGrid has already recoloured the polygons
                // by the time it returns.
                WorkArea grid = getClickedGrid(latLng);
                if(grid != null) {
                    gridName = grid.getWorkAreaName();
                    mGridTV.setText(gridName);
                } else {
                    // On a miss the shown name is cleared and the last selected polygon goes back
                    // to the default fill used in drawRegion.
                    gridId = -1;
                    gridName = "";
                    mGridTV.setText(gridName);
                    // no polygon may exist (only polylines, or none at all)
                    if(sIndex < polygons.size()) {
                        polygons.get(sIndex).setFillColor(0x203B7BE5);
                    }
                    aMap.invalidate();
                }
            }
        });

        // The list must be read before drawRegion runs, and initGrid depends on the polygons that
        // drawRegion adds.
        mGridList = (ArrayList<WorkArea>) getIntent().getSerializableExtra("grid");
        drawRegion();
        initGrid();

    }


    /**
     * Requests a single high-accuracy location fix; the result arrives in onLocationChanged.
     */
    private void startLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With once-location set, the client delivers one result and then stops reporting.
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }


    /**
     * Areas whose location list is null or empty are skipped and draw nothing.
     */
    private void drawRegion() {
        if(mGridList != null && mGridList.size() > 0) {
            for(int i = 0; i < mGridList.size(); i++) {
                WorkArea grid = mGridList.get(i);
                List<LocationVO> locationList = grid.getWorkAreaLocation();
                if(locationList != null && locationList.size() > 0) {
                    // Points keep the order of the list, which is the order the outline is drawn
                    // in.
                    LatLng[] points = new LatLng[locationList.size()];
                    for(int j = 0; j < locationList.size(); j++) {
                        LocationVO vo = locationList.get(j);
                        LatLng latLng = new LatLng(vo.getLat(), vo.getLng());
                        points[j] = latLng;
                    }
                    // Only type 1 becomes a filled polygon that taps can hit; lines are never
                    // tested. For example, areas [A type 1, B type 2, C type 1] give polygons [A,
                    // C] and polygonGrids [A, C].
                    if(grid.getWorkAreaType() == 1) {
                        PolygonOptions options = new PolygonOptions();
                        options.add(points);
                        options.strokeWidth(4).strokeColor(0xFF01A4F7)
                                .fillColor(0x203B7BE5);
                        Polygon polygon = aMap.addPolygon(options);
                        polygons.add(polygon);
                        polygonGrids.add(grid);
                    } else {
                        PolylineOptions options = new PolylineOptions();
                        options.add(points);
                        options.color(0xFF01A4F7);
                        options.width(4);
                        aMap.addPolyline(options);
                    }
                }

            }
        }
    }

    /**
     * The loop does not break on a hit, so when polygons overlap, the last one containing the
     * point wins. For example, a tap inside polygons 0 and 2 gives index 2.
     */
    private WorkArea getClickedGrid(LatLng latLng) {
        WorkArea grid = null;
        if(polygons != null && polygons.size() > 0) {
            int index = -1;
            for(int i = 0; i < polygons.size(); i ++) {
                Polygon polygon = polygons.get(i);
                boolean in = polygon.contains(latLng);
                if(in) {
                    index = i;
                }
            }

            if (index >= 0) {
                // Recolours every polygon: the selected fill for this index and the default fill
                // for all the others.
                getClickedPolygon(index);
                sIndex = index;
                grid = polygonGrids.get(index);
            }
        }

        return grid;
    }

    /**
     * The map is invalidated after each fill change so the new colours are redrawn.
     */
    private void getClickedPolygon(int index) {
        for(int i = 0; i < polygons.size(); i++) {
            Polygon polygon = polygons.get(i);
            if(i == index) {
                polygon.setFillColor(0x80007F50);
                aMap.invalidate();
            } else {
                polygon.setFillColor(0x203B7BE5);
                aMap.invalidate();
            }
        }
    }

    /**
     * With exactly one polygon, that area is selected automatically: it is filled and its name is
     * shown, matching sIndex's starting value of 0. With several polygons, the camera only centres
     * on the first one and nothing is selected.
     */
    private void initGrid() {
        if(polygons != null && polygons.size() > 0) {
            if(polygons.size() == 1) {
                Polygon polygon = polygons.get(0);
                polygon.setFillColor(0x80007F50);
                aMap.invalidate();
                // The camera centres on the polygon's first vertex at zoom 15, not on its centre.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0), 15));
                WorkArea grid = polygonGrids.get(0);
                if(grid != null) {
                    gridName = grid.getWorkAreaName();
                    mGridTV.setText(gridName);
                }
            } else {
                Polygon polygon = polygons.get(0);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0), 15));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }

        // The client exists only if startLocation was called; it is stopped and unregistered
        // before being destroyed.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.onDestroy();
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
    public void onLocationChanged(AMapLocation location) {
        // A non-zero error code means the fix failed, so it is ignored and the camera does not
        // move.
        if (location.getErrorCode() != 0) {
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(this.getResources(),
                                R.drawable.event_upload_location)));
        // Each successful fix adds a new marker; with once-location there is only one fix.
        aMap.addMarker(markerOption);

        mLocation = location;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            // Removes every overlay from the map and empties polygons, so later taps find no
            // polygon to hit.
            case R.id.grid_location:
                aMap.clear();
                polygons.clear();
                break;
        }
    }

}
