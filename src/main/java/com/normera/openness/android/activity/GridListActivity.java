/*
 * Shows an AMap 2D map of grid areas for one of the organizations that the stored login user has
 * with isGridMaker equal to 1, or instead a single area passed in the intent. A one-shot location
 * fix drives the drawing: onLocationChanged adds a marker at the fix, then either draws the
 * intent's "points" polygon or requests the grid list of the first organization. The grid result
 * goes to drawRegion, which turns it into polygons, and then to initGrid, which picks the area to
 * highlight. polygons and mGridList are kept index-aligned so a map tap can map the tapped polygon
 * back to its grid. Choosing another organization or tapping the location view clears the map and
 * polygons before redrawing.
 */
package com.normera.openness.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.Grid;
import com.normera.openness.android.bean.LocationVO;
import com.normera.openness.android.bean.Organization;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetGridListRequest;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class GridListActivity extends BaseActivity implements AMapLocationListener, View.OnClickListener{

    private MapView mMapView;
    private AMap aMap;
    private TextView mLocationTV;
    private TextView mNameTV;
    private TextView mOrganizationTV;
    private ImageView mBackIV;
    /**
     * Replaced on every location callback by the intent's "points" extra; when non-null, the
     * screen switches to single-area mode.
     */
    private ArrayList<LatLng> points = new ArrayList<>();
    private RelativeLayout mGridLayout;
    /**
     * Organizations from the stored login user whose isGridMaker is 1, in stored order; the wheel
     * dialog's row index indexes this list directly.
     */
    private List<Organization> selects = new ArrayList<>();
    /**
     * Last fix with error code 0; stays null until one arrives and is kept when a later fix fails.
     */
    private AMapLocation mLocation;
    /**
     * Grids of the selected organization; after drawRegion, entry i belongs to polygon i.
     */
    private List<Grid> mGridList = new ArrayList<>();
    private Marker myMarker;
    /**
     * Map polygons in drawing order; in single-area mode it holds only the intent polygon, which
     * has no grid.
     */
    private List<Polygon> polygons = new ArrayList<>();
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Index of the last polygon hit by a tap, used to restore that polygon's fill when a later tap
     * misses every grid.
     */
    private int sIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_list);
        mMapView = (MapView) findViewById(R.id.person_grid_mapview);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        aMap = mMapView.getMap();
        mGridLayout = (RelativeLayout) findViewById(R.id.grid_layout);
        mLocationTV = (TextView) findViewById(R.id.grid_location);
        mLocationTV.setOnClickListener(this);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        mNameTV = (TextView) findViewById(R.id.person_grid_text);
        mOrganizationTV = (TextView) findViewById(R.id.organization_name);
        mOrganizationTV.setOnClickListener(this);
        // The fix is delivered through onLocationChanged, which is what draws the map content;
        // selects is filled further down in this same method.
        startLocation();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // When the tapped polygon has no grid, getClickedGrid has already set sIndex to
                // it, so the reset below undoes its highlight.
                Grid grid = getClickedGrid(latLng);
                if (grid != null) {
                    mNameTV.setText(grid.getGridName());
                } else {
                    mNameTV.setText("");
                    // Bounds check because sIndex keeps its value across polygons.clear() when the
                    // map is redrawn.
                    if (sIndex < polygons.size()) {
                        polygons.get(sIndex).setFillColor(0X203B7BE5);
                        aMap.invalidate();
                    }
                }
            }
        });
        // Only organizations with isGridMaker equal to 1 become selectable; with none,
        // onLocationChanged never requests grids.
        User user = SPUtils.getObject(mContext, "login_user", User.class);
        if (user != null) {
            List<Organization> organizations = user.getOrgList();
            if (organizations != null) {
                for (Organization organization : organizations) {
                    if (organization.getIsGridMaker() == 1) {
                        selects.add(organization);
                    }
                }
            }
        }
    }

    private void startLocation() {
        // Releases any previous client so that repeated taps on the location view don't leave
        // several clients delivering fixes to this listener.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.onDestroy();
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix per start, so each startLocation call leads to a single onLocationChanged; the
        // location view calls it again to refresh.
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Appends one polygon per grid to polygons without clearing it, so callers must clear polygons
     * first. getClickedGrid and initGrid find a grid by its polygon's index, so mGridList keeps
     * only the grids that yield a polygon.
     */
    private void drawRegion() {
        if (mGridList != null && mGridList.size() > 0) {
            List<Grid> drawn = new ArrayList<>();
            for (int i = 0; i < mGridList.size(); i++) {
                Grid grid = mGridList.get(i);
                List<LocationVO> locationList = grid.getLocationDTOList();
                // A grid with no locations gets no polygon and is dropped from mGridList below.
                if (locationList != null && locationList.size() > 0) {
                    LatLng[] points = new LatLng[locationList.size()];
                    for (int j = 0; j < locationList.size(); j++) {
                        LocationVO vo = locationList.get(j);
                        LatLng latLng = new LatLng(vo.getLat(), vo.getLng());
                        points[j] = latLng;
                    }
                    PolygonOptions options = new PolygonOptions();
                    options.add(points);
                    options.strokeWidth(4).strokeColor(0XFF01A4F7).fillColor(0X203B7BE5);
                    Polygon polygon = aMap.addPolygon(options);
                    polygons.add(polygon);
                    drawn.add(grid);
                }
            }
            // For example, grids A, B and C where B has no locations become polygons 0 and 1, with
            // mGridList set to [A, C].
            mGridList = drawn;
        }
    }

    private Grid getClickedGrid(LatLng latLng) {
        Grid grid = null;
        if (polygons != null && polygons.size() > 0) {
            int index = -1;
            // No break: when polygons overlap, the last one containing the point wins, e.g. a tap
            // inside both polygon 1 and polygon 3 selects 3.
            for (int i = 0; i < polygons.size(); i++) {
                Polygon polygon = polygons.get(i);
                boolean isInPoly = polygon.contains(latLng);
                if (isInPoly) {
                    index = i;
                }
            }
            if (index >= 0) {
                getClickedPolygon(index);
                sIndex = index;
                // 单独传入的区域没有对应的网格数据
                if (index < mGridList.size()) {
                    grid = mGridList.get(index);
                }
            }
        }
        return grid;
    }

    /**
     * Highlights the polygon at index and gives every other one the default fill from drawRegion,
     * so at most one area stays highlighted.
     */
    private void getClickedPolygon(int index) {
        for (int i = 0; i < polygons.size(); i++) {
            Polygon polygon = polygons.get(i);
            if (i == index) {
                polygon.setFillColor(0X80007F50);
                aMap.invalidate();
            }  else {
                polygon.setFillColor(0X203B7BE5);
                aMap.invalidate();
            }
        }
    }

    /**
     * Picks the initial selection and moves the camera to zoom 15, centred on a polygon's first
     * vertex. mLocation may still be null when no fix has succeeded; then no position is matched.
     */
    private void initGrid() {
        if (polygons != null && polygons.size() > 0) {
            // A lone polygon is highlighted whether or not the fix lies inside it.
            if (polygons.size() == 1) {
                Polygon polygon = polygons.get(0);
                polygon.setFillColor(0X80007F50);
                aMap.invalidate();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0), 15));
                // Relies on drawRegion having aligned mGridList with polygons; in single-area mode
                // initGrid is not called.
                Grid grid = mGridList.get(0);
                if (grid != null) {
                    mNameTV.setText(grid.getGridName());
                }
            } else {
                // Every polygon containing the fix is collected and the first in drawing order is
                // chosen, whereas a tap picks the last.
                List<Integer> indexs = new ArrayList<>();
                LatLng latLng = mLocation == null ? null : new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                for (int i = 0; i < polygons.size(); i++) {
                    Polygon polygon = polygons.get(i);
                    if (polygon != null && latLng != null) {
                        boolean isInPoly = polygon.contains(latLng);
                        if (isInPoly) {
                            indexs.add(i);
                        }
                    }
                }
                if (indexs.size() > 0) {
                    int index = indexs.get(0);
                    Polygon polygon = polygons.get(index);
                    polygon.setFillColor(0X80007F50);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0), 15));
                    aMap.invalidate();
                    Grid grid = mGridList.get(index);
                    if (grid != null) {
                        mNameTV.setText(grid.getGridName());
                    }
                } else {
                    // No polygon contains the fix, or there is no fix yet: the camera moves to the
                    // first polygon's first vertex, but nothing is highlighted.
                    Polygon polygon = polygons.get(0);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polygon.getPoints().get(0), 15));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView needs each activity lifecycle call forwarded to it; onResume, onPause and
        // onSaveInstanceState below do the same.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // Stops and releases the location client so that no fix reaches this listener after
        // destruction.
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
        // Error code 0 marks a successful fix. On failure the marker and camera are left alone,
        // but the drawing below still runs with any earlier mLocation.
        if (location != null && location.getErrorCode() == 0) {
            LatLng latLng=new LatLng(location.getLatitude(),location.getLongitude());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.event_upload_location)));
            // Each successful fix adds another marker; earlier ones go only when the map is
            // cleared.
            myMarker = aMap.addMarker(markerOption);
            mLocation = location;
        }
        // Single-area mode: the caller supplies the outline, the organization picker and location
        // view are hidden, and no grids are requested.
        points = getIntent().getParcelableArrayListExtra("points");
        if (points != null) {
            mGridLayout.setVisibility(View.GONE);
            mLocationTV.setVisibility(View.GONE);
            LatLng[] points2 = new LatLng[points.size()];
            for (int j = 0; j < points.size(); j++) {
                LatLng latLng1 = points.get(j);
                points2[j] = latLng1;
            }
            PolygonOptions options2 = new PolygonOptions();
            options2.add(points2);
            options2.strokeWidth(4).strokeColor(0XFF01A4F7).fillColor(0X203B7BE5);
            Polygon polygon = aMap.addPolygon(options2);
            // This polygon has no grid, so getClickedGrid returns null for it.
            polygons.add(polygon);
        } else {
            if (selects.size() > 0) {
                // On the first fix with no grids loaded, the first organization is requested.
                // Later fixes, such as after the location view cleared the map, redraw the cached
                // grids instead; an empty result is requested again.
                if (mGridList == null || mGridList.size() == 0) {
                    mOrganizationTV.setText(selects.get(0).getOrganizationName());
                    startRequest(selects.get(0).getOrganizationCode());
                } else {
                    drawRegion();
                    initGrid();
                }
            }
        }
    }

    private void startRequest(String code) {
        GetGridListRequest request = new GetGridListRequest(code, new HttpOnNextListener<List<Grid>>() {

            @Override
            public void onNext(List<Grid> result) {
                if (result != null) {
                    // Replaces the list wholesale. polygons must already be empty here, because
                    // drawRegion appends to it.
                    mGridList = result;
                    drawRegion();
                    initGrid();
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.grid_location:
                // The marker and polygons are removed from the map and polygons is emptied to
                // match, before the new fix redraws them.
                aMap.clear();
                polygons.clear();
                startLocation();
                break;
            case R.id.back_icon:
                finish();
                break;
            case R.id.organization_name:
                // With one organization or none, the picker does not open and the shown name stays
                // fixed.
                if (selects.size() > 1) {
                    ArrayList<String> names = new ArrayList<>();
                    for (Organization organization : selects) {
                        names.add(organization.getOrganizationName());
                    }
                    showWheelDialog(mContext, names);
                }
                break;
            default:
                break;
        }
    }

    private void showWheelDialog(Context context, ArrayList<String> strings) {
        final Dialog dialog = new Dialog(context, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wheelview, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final WheelView wheel = (WheelView) view.findViewById(R.id.wheelView);
        // Rows are in selects order, so the selected row index picks the matching organization in
        // the OK handler.
        wheel.setData(strings);
        wheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(WheelView view, int id, String text) {

            }

            @Override
            public void selecting(WheelView view, int id, String text) {

            }
        });
        TextView ok = (TextView) view.findViewById(R.id.ok_text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int index = wheel.getSelected();
                // A negative index only closes the dialog; the map and the current organization
                // are kept.
                if (index >= 0) {
                    // The map is cleared, so the location marker is re-added at the last known
                    // fix, if there is one. polygons is cleared before the request because
                    // drawRegion appends to it.
                    aMap.clear();
                    mNameTV.setText("");
                    mOrganizationTV.setText(selects.get(index).getOrganizationName());
                    if (mLocation != null) {
                        LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.position(latLng);
                        markerOption.icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.event_upload_location)));
                        myMarker = aMap.addMarker(markerOption);
                    }
                    polygons.clear();
                    startRequest(selects.get(index).getOrganizationCode());
                }
            }
        });
        view.setFitsSystemWindows(true);
        // The dialog can be closed only through its cancel or OK text, not with back or an outside
        // touch.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
