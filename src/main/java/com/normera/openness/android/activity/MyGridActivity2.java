/*
 * Shows the logged-in user's work areas for today on a 2D AMap and lets the user select them from
 * the map or from a text list. onCreate centres the map on the user's project address and starts a
 * one-shot location fix. The first fix requests today's areas; the response is flattened into
 * mGridList and drawn by drawRegion, and initGrid then picks a default selection using that fix.
 * Map taps go through getClickedGrid, which highlights hit polygons and rebuilds the list through
 * showGridList. The locate button clears the map and shape lists, and the next fix redraws the
 * kept areas.
 */
package com.normera.openness.android.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.List;

public class MyGridActivity2 extends BaseActivity implements View.OnClickListener,AMapLocationListener{

    //地图相关信息
    private MapView mMapView;
    private AMap aMap;

    //定位相关信息
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Last successful fix, or null after a failed one; initGrid reads it to choose the default
     * areas.
     */
    private AMapLocation mLocation;

    private LinearLayout mGridLayout;//网格列表

    private TextView mLocationTV;//定位
    private ImageView mBackIV;//返回
    private TextView mGridTitleTV;//我的网格
    private TextView mTitleTV;//我的作业区域

    /**
     * All areas from the first handled response; kept across the locate button so they can be
     * redrawn without a new request.
     */
    private ArrayList<WorkArea> mGridList = new ArrayList<>();
    /**
     * Polygons in the order drawRegion added them, index-aligned with polygonGrids.
     */
    private List<Polygon> polygons = new ArrayList<>();

    /**
     * Selected polygons in the order their areas appear as rows, so a row's position in
     * mGridLayout indexes this list.
     */
    private List<Polygon> clickPolygons = new ArrayList<>();

    private List<Polyline> polylines = new ArrayList<>();

    // The area drawn as each polygon or polyline, at the same position as its shape.
    private List<WorkArea> polygonGrids = new ArrayList<>();
    private List<WorkArea> polylineGrids = new ArrayList<>();

    /**
     * Becomes true only once the first response has been drawn and given defaults, and stays true;
     * it blocks further requests and further additions to mGridList.
     */
    private boolean isDraw = false;//绘制是否完成

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_grid2);
        
        mGridLayout = (LinearLayout)findViewById(R.id.grid_list_layout);
        
        mLocationTV = (TextView)findViewById(R.id.grid_location);
        mLocationTV.setOnClickListener(this);
        
        mBackIV = (ImageView)findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        
        mMapView = (MapView)findViewById(R.id.person_grid_mapview);
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();

        mTitleTV = (TextView)findViewById(R.id.title_text);
        mGridTitleTV = (TextView)findViewById(R.id.person_grid);
        mTitleTV.setText("我的作业区域");
        mGridTitleTV.setText("我的作业网格");

        User user = SPUtils.getObject(mContext,"login_user",User.class);
        if(user != null){
            LocationVO vo = user.getProjectAddress();
            if(vo != null){
                double lat = vo.getLat();
                double lng = vo.getLng();
                //地图中心点，项目地址
                LatLng centerBJPoint = new LatLng(lat,lng);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerBJPoint,10));
            }
        }

        //去除高德地图放大缩小按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // A hit re-centres the camera on the first hit area's centre at the current zoom and
        // replaces the rows. A miss resets every polygon to the default fill and leaves the rows
        // as they were.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                List<WorkArea> grid = getClickedGrid(latLng);
                if(grid != null && grid.size() > 0){
                    LatLng centerBJPoint = new LatLng(grid.get(0).getWorkAreaCentreLocation().getLat(),grid.get(0).getWorkAreaCentreLocation().getLng());
                    float zoom = aMap.getCameraPosition().zoom;
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerBJPoint,zoom));
                    showGridList(grid);
                }else{
                    if(polygons.size() > 0){
                        for (Polygon p : polygons){
                            p.setFillColor(0x203B7BE5);
                            aMap.invalidate();
                        }
                    }
                }
            }
        });

        startLocation();
    }

    private void startLocation() {
        // A new client is created on every call, and the previous one is released first.
        if(mLocationClient != null){
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode means each startLocation call yields a single onLocationChanged callback.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Areas with a null or empty point list are skipped entirely, so each shape list and its area
     * list stay index-aligned and every drawn shape has at least one point. Example: [A type 1, B
     * type 2, C type 1 with no points] gives polygons [A], polylines [B], and C is not drawn.
     */
    private void drawRegion(){
        if (mGridList != null && mGridList.size() > 0){
            //绘制每个网格范围
            for (int i = 0;i<mGridList.size();i++) {
                WorkArea grid = mGridList.get(i);
                List<LocationVO> locationList = grid.getWorkAreaLocation();
                if(locationList != null && locationList.size() > 0){
                    List<LatLng> points = new ArrayList<LatLng>();
                    for (int j = 0;j<locationList.size();j++){
                        LocationVO vo = locationList.get(j);
                        LatLng latLng = new LatLng(vo.getLat(),vo.getLng());
                        points.add(latLng);
                    }
                    //网格范围为多边形
                    if(grid.getWorkAreaType() == 1){
                        // Type 1 is drawn as a filled polygon; every other type value falls to the
                        // polyline branch below.
                        PolygonOptions options = new PolygonOptions();
                        options.strokeWidth(4)
                                .strokeColor(0xFF01A4F7)
                                .fillColor(0x203B7BE5)
                                .addAll(points);
                        Polygon polygon = aMap.addPolygon(options);
                        polygons.add(polygon);
                        polygonGrids.add(grid);
                    }else{
                        PolylineOptions options = new PolylineOptions();
                        options.color(0xFF01A4F7);
                        options.width(8);
                        options.addAll(points);
                        Polyline polygon = aMap.addPolyline(options);
                        polylines.add(polygon);
                        polylineGrids.add(grid);
                    }
                }
            }
        }
    }

    /**
     * Returns the polygon areas containing the point, in polygon order, followed by the polyline
     * areas the point lies on, and recolours every polygon as hit or not. Example: a point inside
     * polygons 0 and 2 and on polyline 1 gives [polygonGrids[0], polygonGrids[2],
     * polylineGrids[1]] and clickPolygons [polygons[0], polygons[2]]. An empty list means nothing
     * was hit.
     */
    private List<WorkArea> getClickedGrid(LatLng latLng){
        List<WorkArea> selectList = new ArrayList<>();
        List<Integer> indexs = new ArrayList<>();
        if(polygons != null && polygons.size()>0){
            for (int i = 0;i<polygons.size();i++){
                Polygon polygon = polygons.get(i);
                boolean isInPoly = polygon.contains(latLng);
                if(isInPoly){
                    indexs.add(i);
                    polygon.setFillColor(0x80007F50);
                    aMap.invalidate();
                }else{
                    polygon.setFillColor(0x203B7BE5);
                    aMap.invalidate();
                }
            }
            // If polygons exist but none contains the point, no polygon area is added and
            // polylines are still tested.
            if(indexs.size() > 0){
                clickPolygons.clear();
                for (int index:indexs){
                    selectList.add(polygonGrids.get(index));
                    clickPolygons.add(polygons.get(index));
                }
            }
        }
        
        if(polylines != null && polylines.size()>0){
            // Reuses the index list, so the polygon indices gathered above must already have been
            // consumed.
            indexs.clear();
            for (int i = 0;i<polylines.size();i++){
                Polyline polygon = polylines.get(i);
                boolean isInPoly = NormeraAppState.getInstance().isOnPolyLine(latLng,polygon.getPoints());
                if(isInPoly){
                    indexs.add(i);
                }
            }
            if(indexs.size() > 0){
                for (int index:indexs){
                    selectList.add(polylineGrids.get(index));
                }
            }
        }
        return selectList;
    }

    //获取点中的面
    private void getClickedPolygon(int index){
        // Highlights only the polygon at index and gives every other polygon the default fill; an
        // index outside the list leaves all of them at the default.
        for (int i = 0;i<polygons.size();i++){
            Polygon polygon = polygons.get(i);
            if(i == index){
                polygon.setFillColor(0x80007F50);
                aMap.invalidate();
            }else{
                polygon.setFillColor(0x203B7BE5);
                aMap.invalidate();
            }
        }
    }

    /**
     * Rebuilds the row list, one tagged TextView per area in the given order; a null list leaves
     * the current rows. Polygon areas come before polyline areas in the lists passed here, so
     * polygon rows sit at the start, matching clickPolygons.
     */
    private void showGridList(final List<WorkArea> gridList){
        if(gridList != null){
            mGridLayout.removeAllViews();
            for (final WorkArea grid:gridList){
                final TextView textView = new TextView(mContext);
                textView.setText(grid.getWorkAreaName());
                textView.setTextSize(14);
                textView.setTextColor(0xFF30455B);
                textView.setPadding(0,0,0,20);
                textView.setTag(grid);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkArea grid = (WorkArea) textView.getTag();
                        if(grid != null && grid.getWorkAreaType() == 1){
                            // The row's position doubles as the index into clickPolygons; only
                            // that polygon is highlighted and centred on, the other selected
                            // polygons are reset, and polygons outside clickPolygons keep their
                            // fill. Rows for non-polygon areas do nothing.
                            int index = mGridLayout.indexOfChild(textView);
                            for (int i = 0;i<clickPolygons.size();i++){
                                Polygon polygon = clickPolygons.get(i);
                                if(i == index){
                                    polygon.setFillColor(0x80007F50);
                                    aMap.invalidate();
                                    LatLng centerBJPoint = new LatLng(grid.getWorkAreaCentreLocation().getLat(),grid.getWorkAreaCentreLocation().getLng());
                                    float zoom = aMap.getCameraPosition().zoom;
                                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerBJPoint,zoom));
                                }else{
                                    polygon.setFillColor(0x203B7BE5);
                                    aMap.invalidate();
                                }
                            }
                        }
                    }
                });
                mGridLayout.addView(textView);
            }
        }
    }

    /**
     * Chooses the default selection after the first draw. Polygons are handled first, then
     * polylines, so when both exist the polyline camera move is the one that lasts. A single shape
     * is always selected; with several, only those matching the stored fix are listed.
     */
    private void initGrid(){
        List<WorkArea> shownList = new ArrayList<>();
        if(polygons != null && polygons.size()>0){
            //如果只有一个网格范围，将地图移动到网格的第一个点
            if(polygons.size() == 1){
                Polygon polygon = polygons.get(0);
                polygon.setFillColor(0x80007F50);
                aMap.invalidate();
                // Uses the first vertex at zoom 15 rather than the area centre; drawRegion
                // guarantees the vertex exists.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0),15));
                shownList.addAll(polygonGrids);
                clickPolygons.add(polygon);
            }else{
                List<Integer> indexs = new ArrayList<Integer>();
                // mLocation is null when the fix failed, and then no area matches.
                LatLng latLng = mLocation != null ? new LatLng(mLocation.getLatitude(),mLocation.getLongitude()) : null;
                for (int i = 0;latLng != null && i<polygons.size();i++){
                    Polygon polygon = polygons.get(i);
                    if(polygon != null){
                        boolean isInPoly = polygon.contains(latLng);
                        if(isInPoly){
                            indexs.add(i);
                        }
                    }
                }
                //当前定位在网格范围内
                if(indexs.size() > 0){
                    // Example: three polygons with the fix inside polygon 1 only: the camera goes
                    // to polygon 1's first point, it is highlighted and added to clickPolygons,
                    // and its area becomes the only polygon row.
                    int index = indexs.get(0);
                    Polygon polygon = polygons.get(index);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0),15));
                    aMap.invalidate();

                    List<WorkArea> selectList = new ArrayList<>();
                    //设置为选中状态
                    for (int i:indexs){
                        Polygon p = polygons.get(i);
                        p.setFillColor(0x80007F50);
                        clickPolygons.add(p);
                        WorkArea grid = polygonGrids.get(i);
                        selectList.add(grid);
                    }
                    shownList.addAll(selectList);
                }else{
                    // No polygon contains the fix (or there is none): the camera still moves to
                    // the first polygon, but nothing is highlighted or listed.
                    Polygon polygon = polygons.get(0);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0),15));
                }
            }
        }
        
        // Same selection rule for polylines, except polylines have no fill to highlight and are
        // not added to clickPolygons.
        if(polylines != null && polylines.size()>0){
            //如果只有一个网格范围，将地图移动到网格的第一个点
            if(polylines.size() == 1){
                Polyline polygon = polylines.get(0);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0),15));
                shownList.addAll(polylineGrids);
            }else{
                List<Integer> indexs = new ArrayList<Integer>();
                LatLng latLng = mLocation != null ? new LatLng(mLocation.getLatitude(),mLocation.getLongitude()) : null;
                for (int i = 0;latLng != null && i<polylines.size();i++){
                    Polyline polygon = polylines.get(i);
                    if(polygon != null){
                        boolean isInPoly = NormeraAppState.getInstance().isOnPolyLine(latLng,polygon.getPoints());
                        if(isInPoly){
                            indexs.add(i);
                        }
                    }
                }
                //当前定位在网格范围内
                if(indexs.size() > 0){
                    int index = indexs.get(0);
                    Polyline polygon = polylines.get(index);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0),15));

                    List<WorkArea> selectList = new ArrayList<>();
                    for (int i:indexs){
                        WorkArea grid = polylineGrids.get(i);
                        selectList.add(grid);
                    }
                    shownList.addAll(selectList);
                }else{
                    // With no match here and none among the polygons, shownList stays empty and no
                    // rows are built.
                    Polyline polygon = polylines.get(0);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0),15));
                }
            }
        }
        // Skipping an empty list leaves the row layout as it was rather than clearing it.
        if(shownList.size() > 0){
            showGridList(shownList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView needs the activity's lifecycle calls forwarded to it, here and in the three
        // overrides below.
        if(mMapView != null){
            mMapView.onDestroy();
        }

        // Stops and releases the client created by the most recent startLocation call.
        if(mLocationClient != null){
            mLocationClient.stopLocation();
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mMapView != null){
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mMapView != null){
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mMapView != null){
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Each successful fix recenters the camera and adds a new marker. initGrid may move the
        // camera again afterwards.
        if(location.getErrorCode() == 0){
            LatLng latLng = new LatLng(location.getLatitude(),location.getLongitude());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,15));

            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.event_upload_location)));
            // Markers are only removed by aMap.clear in the locate button, so each fix after a
            // relocate adds one marker to a cleared map.
            aMap.addMarker(markerOption);
        }

        // mLocation must be set before the grid request starts, because initGrid reads this fix
        // when there is more than one polygon or polyline. A failed fix leaves it null.
        mLocation = location.getErrorCode() == 0 ? location : null;
        // The first fix loads today's areas. Later fixes follow the locate button, which clears
        // the map, so the kept mGridList is redrawn without a new request unless the areas
        // were already drawn after the clear.
        if(!isDraw){
            startGridRequest();
        }else if(polygons.isEmpty() && polylines.isEmpty()){
            drawRegion();
        }
    }

    /**
     * 获取当日作业网格
     */
    private void startGridRequest(){
        // The response maps keys to lists of areas; only the values are used.
        GetTodayWorkAreaRequest request = new GetTodayWorkAreaRequest(new HttpOnNextListener<LinkedTreeMap<String,ArrayList<WorkArea>>>() {
            @Override
            public void onNext(LinkedTreeMap<String,ArrayList<WorkArea>> result) {

                // A response arriving after the first drawn one is ignored entirely. drawRegion
                // must run before initGrid, which reads the shape lists it fills.
                if(result != null && !isDraw){
                    // All lists in the map's values are flattened into mGridList in iteration
                    // order. Only the first drawn response is added to this list.
                    for (ArrayList<WorkArea> list : result.values()){
                        if(list != null){
                            for (WorkArea workArea : list){
                                mGridList.add(workArea);
                            }
                        }
                    }
                    //绘制网格范围内
                    drawRegion();

                    //设置默认网格范围
                    initGrid();

                    // Set after initGrid so a later fix redraws instead of requesting again.
                    isDraw = true;
                }
            }
        },this);
        httpManager.doHttpDeal(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_icon:
                finish();
                break;
            // Clears every shape and marker and both shape and area index lists, but keeps
            // mGridList, the rows and clickPolygons; since isDraw stays true, the next fix only
            // calls drawRegion and initGrid is not run again.
            case R.id.grid_location:
                aMap.clear();
                polygons.clear();
                polylines.clear();
                polygonGrids.clear();
                polylineGrids.clear();
                startLocation();
                break;
        }
    }
}
