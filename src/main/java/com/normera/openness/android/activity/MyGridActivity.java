/*
 * Shows the user's work areas for the day on a map and picks the area the user is in. onCreate
 * sets up the map and starts a single location fix, and onLocationChanged then requests the areas.
 * The response is flattened into mGridList. drawRegion turns each area into a shape, and initGrid
 * selects an area and moves the camera. Map clicks go through getClickedGrid, which hit-tests
 * polygons and then polylines using the parallel shape and area lists. The location button clears
 * all of this state and starts over from a new fix.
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
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.LocationVO;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.WorkArea;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetTodayWorkAreaRequest;
import com.normera.openness.android.utils.SPUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyGridActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    private TextView mGridTV;
    private TextView mLocationTV;
    private ImageView mBackIV;
    private MapView mMapView;
    private AMap aMap;

    /**
     * Replaced on every startLocation call; onDestroy stops and releases whichever client is
     * current.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Holds the areas from the latest response; onClick empties it before a new request.
     */
    private ArrayList<WorkArea> mGridList = new ArrayList<>();
    /**
     * polygons and polygonGrids, and likewise polylines and polylineGrids, are parallel lists: the
     * shape at index i belongs to the area at index i. They are always added to and cleared
     * together.
     */
    private List<Polygon> polygons = new ArrayList<Polygon>();
    private List<Polyline> polylines = new ArrayList<Polyline>();
    private List<WorkArea> polygonGrids = new ArrayList<WorkArea>();
    private List<WorkArea> polylineGrids = new ArrayList<WorkArea>();
    /**
     * Last successful fix, or null when the last fix failed; initGrid uses it for matching.
     */
    private AMapLocation mLocation;

    private TextView mTitleTV;
    private TextView mGridTitleTV;

    private String gridName = "";
    private int gridId = 0;
    /**
     * Set only by a map click hit, so it may index polygons or polylines, whichever list matched;
     * initGrid never changes it.
     */
    private int sIndex = 0;//选择的作业网格下标

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_grid);

        mGridTV = (TextView) findViewById(R.id.person_grid_text);
        mLocationTV = (TextView) findViewById(R.id.grid_location);
        mLocationTV.setOnClickListener(this);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.person_grid_mapview);
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        mTitleTV = (TextView) findViewById(R.id.title_text);
        mGridTitleTV = (TextView) findViewById(R.id.person_grid);
        mTitleTV.setText("我的作业区域");
        mGridTitleTV.setText("我的作业网格");

        // Before any fix arrives, the camera is centred at zoom 10 on the stored user's project
        // address. The first successful fix moves it again.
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

        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A hit shows the area's name. A miss clears the name, sets gridId to -1 and
                // restores the default fill of the polygon at sIndex.
                WorkArea grid = getClickedGrid(latLng);
                if(grid != null) {
                    gridName = grid.getWorkAreaName();
                    mGridTV.setText(gridName);
                } else {
                    gridId = -1;
                    gridName = "";
                    mGridTV.setText(gridName);

                    // sIndex can be stale after the lists are cleared, or can come from the
                    // polylines list, so it is bounds-checked against polygons.
                    if (sIndex < polygons.size()) {
                        Polygon polygon = polygons.get(sIndex);
                        polygon.setFillColor(0x203b7be5);
                        aMap.invalidate();
                    }
                }
            }
        });

        // The grid request is not sent here; it waits for the location callback.
        startLocation();
    }

    private void startLocation() {
        // Releasing the previous client first means a relocate never leaves two clients delivering
        // fixes to this listener.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        // 初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 单次定位
        mLocationOption.setOnceLocation(true);

        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // With once-location set, each start yields one callback, and so exactly one grid request.
        mLocationClient.startLocation();
    }

    /**
     * Type 1 areas become polygons and all others become polylines; areas without points are
     * skipped. Each shape's area is kept at the same index in polygonGrids or polylineGrids for
     * lookups by shape index.
     */
    private void drawRegion() {
        // Areas whose point list is null or empty get no shape, so every shape built here has at
        // least one point for initGrid's get(0).
        if(mGridList != null && mGridList.size() > 0) {
            for (int i = 0; i < mGridList.size(); i++) {
                WorkArea grid = mGridList.get(i);

                List<LocationVO> locationList = grid.getWorkAreaLocation();
                if(locationList != null && locationList.size() > 0) {

                    LatLng[] points = new LatLng[locationList.size()];
                    for (int j = 0; j < locationList.size(); j++) {
                        LocationVO vo = locationList.get(j);
                        LatLng latLng = new LatLng(vo.getLat(), vo.getLng());
                        points[j] = latLng;
                    }

                    if(grid.getWorkAreaType() == 1) {
                        PolygonOptions options = new PolygonOptions();
                        options.add(points);
                        options.strokeWidth(4).strokeColor(0xff01a4f7).fillColor(0x203b7be5);
                        Polygon polygon = aMap.addPolygon(options);
                        polygons.add(polygon);
                        polygonGrids.add(grid);
                    } else {
                        PolylineOptions options = new PolylineOptions();
                        options.add(points);
                        options.color(0xff01a4f7);
                        options.width(4);
                        Polyline polygon = aMap.addPolyline(options);
                        polylines.add(polygon);
                        polylineGrids.add(grid);
                    }
                }
            }
        }
    }

    private WorkArea getClickedGrid(LatLng latLng) {
        WorkArea area = null;

        if(polygons != null && polygons.size() > 0) {
            int index = -1;
            // The loop does not break, so the last containing polygon wins. For example, a point
            // inside polygons 0 and 2 selects 2.
            for (int i = 0; i < polygons.size(); i ++) {
                Polygon polygon = polygons.get(i);
                boolean isInPoly = polygon.contains(latLng);
                if(isInPoly) {
                    index = i;
                }
            }
            // Highlights the hit polygon and records its index before the area is looked up by
            // that same index.
            if(index >= 0) {
                getClickedPolygon(index);
                sIndex = index;
                area = polygonGrids.get(index);
            }
        }
        // Polylines are tested only when no polygon was hit, so a polygon takes precedence over a
        // line crossing it. Here too the last matching line wins.
        if(area == null && polylines != null && polylines.size() > 0) {
            int index = -1;
            for (int i = 0; i < polylines.size(); i ++) {
                Polyline polygon = polylines.get(i);
                // Line hit testing goes through NormeraAppState.isOnPolyLine with the line's own
                // vertex list.
                boolean isInPoly = NormeraAppState.getInstance().isOnPolyLine(latLng, polygon.getPoints());
                if(isInPoly) {
                    index = i;
                }
            }
            if(index >= 0) {
                // sIndex now holds a polylines index, and no line gets highlighted.
                sIndex = index;
                area = polylineGrids.get(index);
            }
        }

        return area;
    }

    private void getClickedPolygon(int index) {
        // Every polygon is set to either the selected fill or the default fill, so any earlier
        // highlight is removed.
        for (int i = 0; i < polygons.size(); i ++) {
            Polygon polygon = polygons.get(i);
            if(i == index) {
                polygon.setFillColor(0x80007f50);
                aMap.invalidate();
            } else {
                polygon.setFillColor(0x203b7be5);
                aMap.invalidate();
            }
        }
    }

    /**
     * One polygon is selected whether or not the user is inside it. With several, the first one
     * containing the fix is selected. If none contains it, the camera only moves to the first
     * polygon's first vertex and no name is set. Matching uses mLocation, which onLocationChanged
     * sets before the request starts; without a usable fix nothing matches.
     */
    private void initGrid() {
        if(polygons != null && polygons.size() > 0) {
            // The single-polygon case needs no location, so it is selected even when the fix
            // failed.
            if(polygons.size() == 1) {

                Polygon polygon = polygons.get(0);
                polygon.setFillColor(0x80007f50);
                aMap.invalidate();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0), 15));

                WorkArea grid = polygonGrids.get(0);
                if(grid != null) {
                    gridName = grid.getWorkAreaName();
                    mGridTV.setText(gridName);
                }
            } else {
                List<Integer> indexs = new ArrayList<>();
                // When mLocation is null, the loop condition fails at once and indexs stays empty.
                LatLng latLng = mLocation != null ? new LatLng(mLocation.getLatitude(), mLocation.getLongitude()) : null;
                for (int i = 0; latLng != null && i < polygons.size(); i++) {
                    Polygon polygon = polygons.get(i);
                    if (polygon != null) {
                        boolean isInPoly = polygon.contains(latLng);
                        if (isInPoly) {
                            indexs.add(i);
                        }
                    }
                }

                if (indexs.size() > 0) {
                    int index = indexs.get(0);
                    Polygon polygon = polygons.get(index);
                    polygon.setFillColor(0x80007f50);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0), 15));
                    aMap.invalidate();

                    WorkArea grid = polygonGrids.get(index);
                    if (grid != null) {
                        gridName = grid.getWorkAreaName();
                        mGridTV.setText(gridName);
                    }
                } else {
                    // The fallback only moves the camera; no polygon is highlighted and gridName
                    // keeps its previous value.
                    Polygon polygon = polygons.get(0);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0), 15));
                }

            }
        }

        // This block runs after the polygon block. When both kinds exist, its camera move always
        // wins, and its name wins whenever it sets one.
        if(polylines != null && polylines.size() > 0) {
            if(polylines.size() == 1) {
                Polyline polygon = polylines.get(0);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0), 15));
                WorkArea grid = polylineGrids.get(0);
                if(grid != null) {
                    gridName = grid.getWorkAreaName();
                    mGridTV.setText(gridName);
                }
            } else {
                List<Integer> indexs = new ArrayList<>();
                LatLng latLng = mLocation != null ? new LatLng(mLocation.getLatitude(), mLocation.getLongitude()) : null;
                for (int i = 0; latLng != null && i < polylines.size(); i++) {
                    Polyline polygon = polylines.get(i);
                    if (polygon != null) {
                        boolean isInPoly = NormeraAppState.getInstance().isOnPolyLine(latLng, polygon.getPoints());
                        if (isInPoly) {
                            indexs.add(i);
                        }
                    }
                }

                if (indexs.size() > 0) {
                    int index = indexs.get(0);
                    Polyline polygon = polylines.get(index);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0), 15));
                    WorkArea grid = polylineGrids.get(index);
                    if (grid != null) {
                        gridName = grid.getWorkAreaName();
                        mGridTV.setText(gridName);
                    }

                } else {
                    Polyline polygon = polylines.get(0);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0), 15));
                }

            }
        }
    }

    /**
     * Destroys the map view and stops and releases the location client so no fix arrives after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }

        if(mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        // The map view is driven by these forwarded lifecycle calls, as the map SDK requires.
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
        if (null != mMapView) {
            mMapView.onSaveInstanceState(outState);

        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Each successful fix recenters at zoom 15 and adds a new marker; existing markers stay
        // until aMap.clear().
        if (location.getErrorCode() == 0) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.event_upload_location)));
            aMap.addMarker(markerOption);
        }

        // The grid request is sent even after a failed fix; only the location matching in initGrid
        // is lost.
        mLocation = location.getErrorCode() == 0 ? location : null;
        startGridRequest();
    }

    private void startGridRequest() {
        // The response maps keys to area lists; the keys are ignored and all lists are merged into
        // mGridList in iteration order.
        GetTodayWorkAreaRequest request = new GetTodayWorkAreaRequest(new HttpOnNextListener<LinkedTreeMap<String, ArrayList<WorkArea>>>() {
            @Override
            public void onNext(LinkedTreeMap<String, ArrayList<WorkArea>> result) {
                // A null result draws nothing and leaves the existing shapes and lists as they
                // were.
                if(result != null) {
                    Collection<ArrayList<WorkArea>> values = result.values();

                    for (ArrayList<WorkArea> areas : values) {
                        if(areas != null) {
                            for (WorkArea area : areas) {
                                // mGridList is emptied on relocate, so a later response replaces
                                // the areas held before.
                                mGridList.add(area);
                            }
                        }
                    }

                    // drawRegion must run first, because initGrid reads the shape and area lists
                    // it fills.
                    drawRegion();
                    initGrid();
                }
            }
        }, this);

        // httpManager comes from BaseActivity, and the response arrives through the onNext
        // listener above.
        httpManager.doHttpDeal(request);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.grid_location:
                // Clears every marker and shape from the map and empties the shape and area lists,
                // then a new fix triggers a fresh request and redraw.
                aMap.clear();
                // All five lists are cleared together so the parallel indexes stay aligned for the
                // next drawRegion.
                polygons.clear();
                polylines.clear();
                polygonGrids.clear();
                polylineGrids.clear();
                mGridList.clear();
                startLocation();
                break;
        }
    }
}
