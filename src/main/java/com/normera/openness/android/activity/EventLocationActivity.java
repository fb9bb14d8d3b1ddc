/*
 * Lets the user pick an event location on an AMap map and returns it to the calling activity,
 * together with the grid that contains it. A one-shot location fix centres the map, fills the
 * address label and requests nearby grids, which are drawn as polygons kept index-aligned with
 * mGridList. Camera moves keep a marker on the map centre; when a move ends, the centre is
 * reverse-geocoded into mLocation and initGrid picks the grid containing it, while a tap inside a
 * polygon overrides that choice. Confirm returns lat, lng, gridId and gridName only when a grid
 * name is set.
 */
package com.normera.openness.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.GridInfoWindowAdapter;
import com.normera.openness.android.bean.Grid;
import com.normera.openness.android.bean.LocationVO;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryNearbyGridRequest;
import com.normera.openness.android.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives location results itself through onLocationChanged and handles the back and confirm
 * clicks in onClick.
 */
public class EventLocationActivity extends BaseActivity implements View.OnClickListener,
        AMapLocationListener{

    // 高德地图
    private MapView mMapView;
    // 地图管理类
    private AMap aMap;
    //定位标记
    private Marker mMarker;
    //点击标记
    private Marker clickMarker;

    //定位
    // 定位客户端类
    public AMapLocationClient mLocationClient = null;
    // 客户端参数设置类
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Point that confirm returns; it is replaced by the location fix and by each successful
     * reverse lookup from the camera or drag callbacks, and read by startGridRequest and initGrid.
     */
    private AMapLocation mLocation;

    private TextView mLocationTV; //位置

    private ImageView mBackIV;

    private Button mConfirmBtn;

    // 网格区域
    private ArrayList<Grid> mGridList = new ArrayList<>();
    //地图上的多边形
    private List<Polygon> polygons = new ArrayList<>();

    //点击选中的网格名称
    private String gridName = "";
    //点击网格的id
    private int gridId = 0;
    //上一次点击的网格下标
    private int sIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_location);

        mLocationTV = (TextView) this.findViewById(R.id.upload_location_text);

        mBackIV = (ImageView) this.findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);

        mConfirmBtn = (Button) this.findViewById(R.id.upload_location_button);
        mConfirmBtn.setOnClickListener(this);

        mMapView = (MapView) this.findViewById(R.id.upload_location_mapview);
        // MapView needs the host's lifecycle calls forwarded; this one hands it the saved state
        // and must run before getMap is used.
        mMapView.onCreate(savedInstanceState);

        aMap = mMapView.getMap();
        GridInfoWindowAdapter adapter = new GridInfoWindowAdapter(mContext);
        // Info windows for markers that carry a title, here grid names, are rendered by
        // GridInfoWindowAdapter.
        aMap.setInfoWindowAdapter(adapter);

        // Before a fix arrives, the map opens on the stored login user's project address at zoom
        // 10; with no user or no address the map keeps its default camera.
        User user = SPUtils.getObject(mContext,"login_user",User.class);
        if (user != null){
            LocationVO vo = user.getProjectAddress();
            if (vo != null){
                double lat = vo.getLat();
                double lng = vo.getLng();
                LatLng centerBJPoint = new LatLng(lat,lng);
                // 地图初始位置移到项目地址
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerBJPoint,10));
            }
        }

        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            /**
             * 地图滑动手势监听，相机位置改变后会调用此函数
             * @param cameraPosition
             */
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                // Each camera step removes and re-adds the centre marker, so mMarker follows the
                // camera target; any tap marker and its grid bubble are dropped as well.
                if (mMarker != null){
                    mMarker.remove();
                    mMarker = null;
                }
                if (clickMarker != null){
                    clickMarker.hideInfoWindow();
                    clickMarker.remove();
                    clickMarker = null;
                }

                LatLng latLng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(latLng);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.event_upload_location)));
                mMarker = aMap.addMarker(markerOption);

            }

            /**
             * 地图手势停止后对中心点做逆地址解析
             * @param cameraPosition
             */
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

                // Called after the camera stops, so the address lookup happens once per move
                // rather than on every camera step.
                LatLonPoint point = new LatLonPoint(cameraPosition.target.latitude
                        ,cameraPosition.target.longitude);
                // 逆地址查询
                RegeocodeQuery query = new RegeocodeQuery(point,500,
                        GeocodeSearch.AMAP);
                GeocodeSearch search = new GeocodeSearch(getApplicationContext());
                search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
                        // A failed or empty lookup leaves the label, mLocation and the grid choice
                        // as they were.
                        if (rcode != AMapException.CODE_AMAP_SUCCESS || result == null
                                || result.getRegeocodeAddress() == null){
                            return;
                        }
                        // 我的地址
                        String address = result.getRegeocodeAddress().getFormatAddress();
                        Log.i("EventLocation","address:"+address);
                        mLocationTV.setText(address);

                        // An AMapLocation with an empty provider serves only as a holder for the
                        // looked-up address and coordinates, so confirm and initGrid read the new
                        // centre from mLocation.
                        AMapLocation location = new AMapLocation("");
                        location.setAddress(address);
                        location.setLatitude(point.getLatitude());
                        location.setLongitude(point.getLongitude());
                        location.setProvince(result.getRegeocodeAddress().getProvince());
                        location.setCity(result.getRegeocodeAddress().getCity());
                        location.setDistrict(result.getRegeocodeAddress().getDistrict());
                        location.setStreet(result.getRegeocodeAddress().getStreetNumber().getStreet());


                        mLocation = location;

                        // 选中所在网格
                        initGrid();
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                    }
                });
                search.getFromLocationAsyn(query);
            }
        });


        /**拖动标记监听*/
        aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            /**
             * 拖动结束后对标记位置做逆地址解析
             * @param marker
             */
            @Override
            public void onMarkerDragEnd(Marker marker) {

                // Same lookup as after a camera move, but for a dragged marker; this path updates
                // the label and mLocation without running initGrid, so the grid choice stays as it
                // was.
                LatLng position = marker.getPosition();
                Log.i("EventLocation","position:"+position.latitude
                        +";"+position.longitude);
                LatLonPoint point = new LatLonPoint(position.latitude
                        ,position.longitude);
                // 逆地址查询
                RegeocodeQuery query = new RegeocodeQuery(point,500,
                        GeocodeSearch.AMAP);
                GeocodeSearch search = new GeocodeSearch(getApplicationContext());
                search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
                        // 我的地址
                        String address = result.getRegeocodeAddress().getFormatAddress();

                        Log.i("EventLocation","address:"+address);
                        mLocationTV.setText(address);

                        AMapLocation location = new AMapLocation("");
                        location.setAddress(address);
                        location.setLatitude(point.getLatitude());
                        location.setLongitude(point.getLongitude());
                        location.setProvince(result.getRegeocodeAddress().getProvince());
                        location.setCity(result.getRegeocodeAddress().getCity());
                        location.setDistrict(result.getRegeocodeAddress().getDistrict());
                        location.setStreet(result.getRegeocodeAddress().getStreetNumber().getStreet());

                        mLocation = location;
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                    }
                });
                search.getFromLocationAsyn(query);
            }

        });

        // 地图单击事件
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(final LatLng latLng) {

                // A tap inside a drawn grid makes that grid the selection, replacing what initGrid
                // chose, and marks it with a transparent-icon marker so only the name bubble shows
                // at the tap point.
                Grid g = getClickedGrid(latLng);
                if (g != null){

                    gridId = g.getId();
                    gridName = g.getGridName();

                    // The centre marker's bubble is hidden so that only one grid name is on
                    // screen.
                    if (mMarker != null && mMarker.isInfoWindowShown()){
                        mMarker.hideInfoWindow();
                    }

                    if (clickMarker != null){
                        clickMarker.hideInfoWindow();
                        clickMarker.remove();
                        clickMarker = null;
                    }
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(latLng);
                    markerOption.title(gridName);
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.transparent_dot_bg)));
                    clickMarker = aMap.addMarker(markerOption);
                    clickMarker.showInfoWindow();
                }else {
                    // A tap outside every grid only removes the bubble; gridId and gridName keep
                    // their last values.
                    if (clickMarker != null){
                        clickMarker.hideInfoWindow();
                        clickMarker.remove();
                        clickMarker = null;
                    }
                }

            }
        });
        // 监听定位
        startLocation();

    }

    /**
     * Asks the server for grids near mLocation, sending the coordinates as text such as
     * {lng:116.3,lat:39.9}, so mLocation must already be set. A non-null reply replaces mGridList,
     * is drawn, and then the grid containing mLocation is selected.
     */
    private void startGridRequest(){
        String locationStr = "{lng:"+mLocation.getLongitude()+",lat:"+mLocation.getLatitude()+"}";

        QueryNearbyGridRequest request = new QueryNearbyGridRequest(locationStr, new HttpOnNextListener<List<Grid>>() {
            @Override
            public void onNext(List<Grid> grids) {
                if (grids != null){
                    // The cast requires the reply to be an ArrayList; drawRegion then narrows
                    // mGridList to the grids it actually drew, which initGrid relies on for index
                    // pairing.
                    mGridList = (ArrayList<Grid>) grids;

                    // 绘制所有网格
                    drawRegion();
                    initGrid();
                }
            }
        },this);

        // Sends the request through the httpManager inherited from BaseActivity; onNext runs when
        // the reply arrives.
        httpManager.doHttpDeal(request);
    }

    /**定位*/
    private void startLocation(){

        // 初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位回调监听
        mLocationClient.setLocationListener(this);
        // 初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 获取单次定位
        mLocationOption.setOnceLocation(true);

        // setOnceLocation(true) makes the client deliver a single high-accuracy fix, so later
        // repositioning comes from camera moves and marker drags.
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**绘制区域*/
    private void drawRegion(){

        // Polygons are appended and never cleared. A grid with no points gets no polygon and is
        // dropped from mGridList, so the index pairing with polygons holds.
        if (mGridList != null && mGridList.size() > 0){
            // Collects grids that produced a polygon, in the same order the polygons are added.
            ArrayList<Grid> drawnGrids = new ArrayList<>();

            for (int i = 0;i < mGridList.size();i++){

                Grid grid = mGridList.get(i);

                // 网格定位点
                List<LocationVO> locationList = grid.getLocationDTOList();
                if (locationList != null && locationList.size() > 0){

                    // Each LocationVO becomes one vertex in list order; for example three points
                    // give a triangle.
                    LatLng[] points = new LatLng[locationList.size()];

                    for (int j = 0;j < locationList.size();j++){

                        LocationVO vo = locationList.get(j);
                        LatLng latLng = new LatLng(vo.getLat()
                                ,vo.getLng());

                        points[j] = latLng;

                    }

                    //画多边形
                    PolygonOptions polygonOption = new PolygonOptions();
                    polygonOption.add(points);
                    // Default fill; getClickedPolygon and initGrid switch polygons between this
                    // fill and the highlight fill.
                    polygonOption.strokeWidth(4).strokeColor(0xFF01A4F7)
                            .fillColor(0x203B7BE5);

                    Polygon polygon = aMap.addPolygon(polygonOption);
                    polygons.add(polygon);
                    drawnGrids.add(grid);
                }
            }
            mGridList = drawnGrids;
        }
    }

    /**
     * Finds the polygon containing the tap, highlights it and returns the grid at the same index,
     * or null when none contains it. Every polygon is scanned and the last match wins: a tap
     * inside polygons 0 and 2 selects index 2.
     */
    private Grid getClickedGrid(LatLng latLng){

        Grid g = null;

        if (polygons != null && polygons.size() > 0){
            int index = -1;
            for (int i = 0;i < polygons.size();i++){
                Polygon polygon = polygons.get(i);
                boolean isInPoly = polygon.contains(latLng);
                if (isInPoly){
                    index = i;
                }
            }

            if (index >= 0){

                getClickedPolygon(index);

                sIndex = index;

                g = mGridList.get(index);

            }
        }
        return g;
    }

    /**
     * Gives the polygon at index the highlight fill and resets every other polygon to the default
     * fill, so at most one grid looks selected; an index outside the list resets them all.
     */
    private void getClickedPolygon(int index){

        for (int i = 0;i < polygons.size();i++){
            Polygon polygon = polygons.get(i);
            if (i == index){
                polygon.setFillColor(0x80007F50);
                aMap.invalidate();
            }else {
                polygon.setFillColor(0x203B7BE5);
                aMap.invalidate();
            }
        }
    }

    // 根据点击点确定网格
    private List<Grid> getClickedGridList(LatLng latLng){

        // Unlike getClickedGrid this keeps every containing grid; it returns null when no polygons
        // are drawn and an empty list when the point lies in none.
        List<Grid> glist = null;

        if (polygons != null && polygons.size() > 0){
            glist = new ArrayList<>();
            for (int i = 0;i < polygons.size();i++){
                Polygon polygon = polygons.get(i);
                boolean isInPoly = polygon.contains(latLng);
                if (isInPoly){
                    Grid grid = mGridList.get(i);
                    glist.add(grid);

                }
            }
        }
        return glist;
    }

    /**初始化网格数据*/
    private void initGrid(){

        // Does nothing until grids are drawn; the camera-finish path can call this before the grid
        // reply arrives.
        if (polygons != null && polygons.size() > 0){

            // With exactly one grid, it is selected whether or not mLocation lies inside it.
            if (polygons.size() == 1){

                Polygon polygon = polygons.get(0);
                polygon.setFillColor(0x80007F50);
                aMap.invalidate();

                Grid grid = mGridList.get(0);
                if (grid != null){
                    gridId = grid.getId();
                    gridName = grid.getGridName();

                    // The centre marker shows the selected grid's name in its bubble.
                    if (mMarker != null){
                        mMarker.setTitle(gridName);
                        mMarker.showInfoWindow();
                    }
                }
            }else {

                // With several grids the first polygon in list order that contains mLocation wins;
                // for example, containing indexes [1, 3] selects 1.
                List<Integer> indexs = new ArrayList<>();

                // Reads mLocation, so it must already be set on this path.
                LatLng latLng = new LatLng(mLocation.getLatitude(),mLocation.getLongitude());

                for (int i = 0; i < polygons.size(); i++){

                    Polygon polygon = polygons.get(i);
                    if (polygon != null){

                        boolean isInPoly = polygon.contains(latLng);
                        if (isInPoly){
                            indexs.add(i);
                        }else {
                            polygon.setFillColor(0x203B7BE5);
                            aMap.invalidate();
                        }
                    }
                }

                if (indexs.size() > 0){
                    int index = indexs.get(0);

                    Polygon polygon = polygons.get(index);
                    polygon.setFillColor(0x80007F50);
                    aMap.invalidate();

                    Grid grid = mGridList.get(index);
                    if (grid != null){
                        gridId = grid.getId();
                        gridName = grid.getGridName();
                        if (mMarker != null){
                            mMarker.setTitle(gridName);
                            mMarker.showInfoWindow();
                        }
                    }
                }else {
                    // No containing grid clears the selection; the empty name makes confirm refuse
                    // with a toast.
                    gridId = -1;
                    gridName = "";
                    if (mMarker != null){
                        mMarker.hideInfoWindow();
                    }
                }
            }
        }

    }

    /**
     * Releases the map view, then stops the location client and unregisters this activity as its
     * listener before destroying the client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null){
            mMapView.onDestroy();
        }
        if (mLocationClient != null){
            mLocationClient.stopLocation();
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.onDestroy();
        }
    }

    /**
     * Forwards resume to the MapView, which depends on the host's lifecycle events.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null){
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null){
            mMapView.onPause();
        }
    }

    /**
     * Lets the MapView add its own state to the bundle that onCreate later hands back to it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null){
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Handles the location fix: failed fixes are ignored; otherwise the map moves to the fix at
     * zoom 15, the centre marker is redrawn there, mLocation takes the fix, the label gets an
     * address and the grid request starts.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (amapLocation == null || amapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS){
            return;
        }

        if (mMarker != null){
            mMarker.hideInfoWindow();
            mMarker.remove();
            mMarker = null;
        }

        final LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,15));

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.event_upload_location)));
        mMarker = aMap.addMarker(markerOption);

        mLocation = amapLocation;

        // When the fix has no address text, a reverse lookup fills the label and replaces
        // mLocation later; otherwise the fix's own address is shown directly.
        if (TextUtils.isEmpty(amapLocation.getAddress())){

            LatLonPoint point = new LatLonPoint(amapLocation.getLatitude(),amapLocation.getLongitude());
            // 逆地址查询
            RegeocodeQuery query = new RegeocodeQuery(point,500,
                    GeocodeSearch.AMAP);
            GeocodeSearch search = new GeocodeSearch(getApplicationContext());
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    if (i != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
                            || regeocodeResult.getRegeocodeAddress() == null){
                        return;
                    }
                // 我的地址
                    String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    mLocationTV.setText(address);

                    AMapLocation location = new AMapLocation("");
                    location.setAddress(address);
                    location.setLatitude(point.getLatitude());
                    location.setLongitude(point.getLongitude());
                    location.setProvince(regeocodeResult.getRegeocodeAddress().getProvince());
                    location.setCity(regeocodeResult.getRegeocodeAddress().getCity());
                    location.setDistrict(regeocodeResult.getRegeocodeAddress().getDistrict());
                    location.setStreet(regeocodeResult.getRegeocodeAddress().getStreetNumber().getStreet());

                    mLocation = location;

                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
            search.getFromLocationAsyn(query);
        }else {
            mLocationTV.setText(amapLocation.getAddress());
        }
        // The grid request uses the raw fix, since the reverse lookup above may finish after it.
        startGridRequest();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_icon:
                finish();
                break;
            case R.id.upload_location_button:

                // Confirm needs a selected grid; gridName is empty at start and after initGrid
                // finds no grid containing mLocation.
                if (TextUtils.isEmpty(gridName)){
                    NormeraAppState.getInstance().showToast(R.string.upload_grid_null);
                    return;
                }

                Intent intent = new Intent();

                // The coordinates come from the latest mLocation, while the grid values are
                // whatever initGrid or a tap last selected.
                intent.putExtra("lat", mLocation.getLatitude());
                intent.putExtra("lng",mLocation.getLongitude());
                intent.putExtra("gridId",gridId);
                intent.putExtra("gridName",gridName);
                setResult(Activity.RESULT_OK, intent);

                finish();
                break;
        }
    }
}
