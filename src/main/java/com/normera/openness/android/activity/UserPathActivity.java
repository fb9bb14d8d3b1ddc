/*
 * Shows the recorded track of a user or a vehicle on an AMap map for a chosen time window and
 * replays it with a moving marker. onCreate reads the intent extras and sets a default window of
 * the last hour, then startRequest sends either a user or a vehicle query; a non-empty result is
 * drawn by addUserPath after a 2-second delay posted on mHandler. The converted points in lines,
 * the raw points in locationList, smoothMarker, speed and the isPlay/isEnd/isProgress flags are
 * shared by the click handlers, the marker's move listener and mHandler. The move listener reports
 * progress through mHandler messages 1 and 2, which update the seek bar, the timestamp label and
 * the end-of-play state.
 */
package com.normera.openness.android.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.LocationVO;
import com.normera.openness.android.bean.MonitorPath;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryCarPathRequest;
import com.normera.openness.android.request.QueryUserPathRequest;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.Utils;
import com.normera.openness.android.view.HourPickerDialog;
import com.normera.openness.android.view.TimePickerDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UserPathActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIV;
    private MapView mMapView;
    private AMap aMap;

    private TextView mStartTV;
    private TextView mEndTV;
    private TextView mNameTV;
    private TextView mTimeTV;
    private TextView mDistanceTV;
    private TextView mLocationTV;

    private ImageView mPlayIV;
    private ImageView mSpeedIV;
    private TextView mSpeedTV;
    private SeekBar mProgressBar;
    private LinearLayout mLocationBtn;
    private RelativeLayout mProgressLayout;
    private RelativeLayout mTitleLayout;

    /**
     * Used for the start-after-end check and the log line; the server request itself carries the
     * date, start and end strings below.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * startRequest tries user first and uses vehicleCode only when user is empty; when both are
     * empty no request is sent.
     */
    private String user;
    private String vehicleCode="";
    /**
     * date holds the day as yyyy-MM-dd, and start/end hold times of day as HH:mm:ss; these three
     * strings are the query parameters, so one window never spans two days.
     */
    private String date;
    private String start;
    private String end;

    /**
     * sdf formats the day, sdf1 the time sent to the server, sdf2 the start label (which the end
     * picker parses back), sdf4 the log and timestamp label, and sdf3 the minutes of the end
     * label.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
    private SharedPreferences sp;


    /**
     * isPlay is true while the marker moves and keeps the message-0 poll alive; isEnd is set by
     * message 2 and makes the next play tap rebuild the marker's points.
     */
    private boolean isPlay = false;
    private boolean isEnd = false;
    private boolean isProgress = false;

    /**
     * Set up once in onCreate with GPS as the source type; each point goes through coord() then
     * convert() to become a map coordinate, so the two calls must stay in that order.
     */
    private CoordinateConverter converter;


    /**
     * At most one instance is kept here: addUserPath stops and destroys the previous marker before
     * creating a new one.
     */
    private SmoothMoveMarker smoothMarker;

    /**
     * Replaced by addUserPath with the raw points of the drawn track; message 1 indexes it with
     * the marker index to show each point's GPS time.
     */
    private List<LocationVO> locationList = new ArrayList<LocationVO>();
    /**
     * Converted points in the same order as locationList, one per input point, so one index
     * addresses both lists.
     */
    List<LatLng> lines = new ArrayList<>();
    List<Integer> colors = new ArrayList<>();
    /**
     * Divides the point count to give the marker's total duration: 300 points at speed 1 give 300,
     * at speed 10 give 30, and the result is raised to at least 1.
     */
    private int speed = 1;

    //0:用户，1：车辆
    private int type = 0;

    /**
     * Built in a field initializer, so it runs on the thread that constructs the activity; the
     * move listener sends it messages rather than touching views itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 reads the marker index into the seek bar and re-sends itself every 1000
            // ms, and the loop stops once isPlay is false or the marker is gone.
            if (msg.what == 0) {
                //轨迹播放信息
                if (isPlay && smoothMarker != null) {
                    int index = smoothMarker.getIndex();
                    mProgressBar.setProgress(index);
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
            } else if (msg.what == 1) {
                // Message 1 carries the marker index from the move listener; the size check skips
                // the timestamp when no points were loaded.
                int index = (Integer) msg.obj;
                if (locationList.size() > 0) {
                    LocationVO vo = locationList.get(index);
                    long time = vo.getGpsTimeLong();
                    Date date = new Date(time);
                    mTimeTV.setText(sdf4.format(date));
                }
                // The bar's max is the point count, so index + 1 fills it at the last point: with
                // 50 points, index 49 gives progress 50 of 50.
                mProgressBar.setProgress(index + 1);
                // Hides any address shown by the location button, because it no longer matches the
                // marker position once playback moves on.
                mLocationTV.setVisibility(View.GONE);
                isProgress = false;
            } else if (msg.what == 2) {
                //播放结束
                isPlay = false;
                isEnd = true;
                mPlayIV.setImageResource(R.drawable.track_play_icon);
                NormeraAppState.getInstance().showToast("轨迹播放完毕");
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_path);

        // The converter must exist before addUserPath runs, since every drawn track point passes
        // through it.
        converter = new CoordinateConverter(mApplicationContext);
// CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);

        user = getIntent().getStringExtra("user");
        vehicleCode= getIntent().getStringExtra("vehicleCode");
        String name = getIntent().getStringExtra("name");
        mMapView = (MapView) findViewById(R.id.user_path_mapview);
        // MapView needs its lifecycle calls forwarded; this one is paired with onResume, onPause,
        // onSaveInstanceState and onDestroy below.
        mMapView.onCreate(savedInstanceState);
        mStartTV = (TextView) findViewById(R.id.monitor_start_time);
        mEndTV = (TextView) findViewById(R.id.monitor_end_time);
        mNameTV = (TextView) findViewById(R.id.name_text);
        mTimeTV = (TextView) findViewById(R.id.time_text);
        mDistanceTV = (TextView) findViewById(R.id.distance_text);
        mPlayIV = (ImageView) findViewById(R.id.play_control_button);
        mPlayIV.setOnClickListener(this);
        mSpeedIV = (ImageView) findViewById(R.id.speed_control_button);
        mSpeedIV.setOnClickListener(this);
        mSpeedTV = (TextView) findViewById(R.id.play_speed_text);
        mProgressBar = (SeekBar) findViewById(R.id.play_progress);
        // The seek bar only displays progress; with it disabled the user cannot drag it to seek.
        mProgressBar.setEnabled(false);
        mProgressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mLocationTV = (TextView) findViewById(R.id.location_text);
        mLocationBtn = (LinearLayout) findViewById(R.id.location_button);
        mLocationBtn.setOnClickListener(this);
        mNameTV.setText(name);
        aMap = mMapView.getMap();
        // If the logged-in user has a project address, the camera opens on it at zoom 10;
        // otherwise the map keeps its default view until a track is drawn.
        User user2 = SPUtils.getObject(mContext, "login_user", User.class);
        if (user2 != null) {
            LocationVO vo = user2.getProjectAddress();
            if (vo != null) {
                double lat = vo.getLat();
                double lng = vo.getLng();
                LatLng centerBJPoint = new LatLng(lat, lng);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerBJPoint, 10));
            }
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);//是否显示Zoom缩放按钮
        // The default window ends now; endCalendar keeps this same Calendar object, which the
        // start picker later changes in place.
        Calendar endTime = Calendar.getInstance();
        date = sdf.format(endTime.getTime());
        end = sdf1.format(endTime.getTime());
        mEndTV.setText(sdf2.format(endTime.getTime()));
        endCalendar = endTime;

        Calendar startTime = Calendar.getInstance();
        startTime.add(Calendar.HOUR_OF_DAY, -1);
        // In the first hour of the day the window starts at midnight, so it stays within the date.
        if (!date.equals(sdf.format(startTime.getTime()))) {
            // Worked case: at 00:30 one hour back falls on the previous day, so the start becomes
            // a clone of the end time with 00:00:00 and the window runs 00:00 to 00:30.
            startTime = (Calendar) endTime.clone();
            startTime.set(Calendar.HOUR_OF_DAY, 0);
            startTime.set(Calendar.MINUTE, 0);
            startTime.set(Calendar.SECOND, 0);
        }
        startCalendar = startTime;
        start = sdf1.format(startTime.getTime());
        mStartTV.setText(sdf2.format(startTime.getTime()));
        mStartTV.setOnClickListener(this);
        mEndTV.setOnClickListener(this);
        mBackIV = (ImageView) findViewById(R.id.back_image);
        mBackIV.setOnClickListener(this);
        // Loads the default window at once, so the screen opens with the last hour's track.
        startRequest();

    }

    private void startRequest() {
        Log.i("pathtrace", "start:" + sdf4.format(startCalendar.getTime()) + ";end:" + sdf4.format(endCalendar.getTime()));
        // A start later than the end only shows a toast and sends nothing; equal times pass the
        // check.
        if (startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()) {
            NormeraAppState.getInstance().showToast("轨迹结束时间必须大于开始时间");
        } else {
            // Playback state is reset before any request so the play button and flags match a
            // track that is not yet drawn.
            isPlay = false;
            isEnd = false;
            isProgress = false;

            mPlayIV.setImageResource(R.drawable.track_play_icon);
            // Also drops a draw still pending from an earlier response, because that 2-second
            // runnable was posted on this same handler.
            mHandler.removeCallbacksAndMessages(null);
            if (!TextUtils.isEmpty(user)) {
                QueryUserPathRequest request = new QueryUserPathRequest(user, date, start, end, new HttpOnNextListener<MonitorPath>() {
                    @Override
                    public void onNext(MonitorPath result) {
                        if (result != null) {
                            final List<LocationVO> locationS = result.getPointList();
                            if (locationS != null && locationS.size() > 0) {
                                // Clears earlier polylines, markers and polygons before the new
                                // track and regions are added.
                                aMap.clear();
                                type=0;
                                mTitleLayout.setVisibility(View.VISIBLE);
                                mProgressLayout.setVisibility(View.VISIBLE);
                                // Drawing is posted on mHandler with a 2000 ms delay, so it runs
                                // on the handler's thread and a new startRequest within that time
                                // cancels it.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addUserPath(locationS);
                                    }
                                }, 2000);

                            } else {
                                // Empty result: the map, labels and bar are reset and the panels
                                // hidden; lines and the smoothMarker field keep their old values
                                // here.
                                aMap.clear();
                                Toast.makeText(mContext, R.string.monitor_path_error, Toast.LENGTH_SHORT).show();
                                mTimeTV.setText("");
                                mDistanceTV.setText("总里程：0km");
                                mProgressBar.setProgress(0);
                                mTitleLayout.setVisibility(View.GONE);
                                mProgressLayout.setVisibility(View.GONE);
                                if (smoothMarker != null) {
                                    smoothMarker.stopMove();
                                    smoothMarker.destroy();
                                }
                            }

                            // Each region map holds a JSON array string under "locationDTOList",
                            // parsed by Gson into LocationVO points and drawn as a polygon;
                            // regions are drawn whether or not the track had points.
                            List<Map<String, String>> grids = result.getGridList();
                            if (grids != null && grids.size() > 0) {
                                Gson gson = new Gson();
                                for (Map<String, String> map : grids) {
                                    String string = map.get("locationDTOList");
                                    List<LocationVO> locationlist = gson.fromJson(string, new TypeToken<List<LocationVO>>() {
                                    }.getType());
                                    drawRegion(locationlist);
                                }
                            }

                        }
                    }
                }, this);
                httpManager.doHttpDeal(request);
            }else if(!TextUtils.isEmpty(vehicleCode)){
                // The vehicle query returns the point list directly and has no region data; type=1
                // makes addUserPath use the car icon.
                QueryCarPathRequest request = new QueryCarPathRequest(vehicleCode, date, start, end, new HttpOnNextListener<List<LocationVO>>() {
                    @Override
                    public void onNext(final List<LocationVO> result) {
                        if (result != null) {
                            if (result != null && result.size() > 0) {
                                aMap.clear();
                                type=1;
                                mTitleLayout.setVisibility(View.VISIBLE);
                                mProgressLayout.setVisibility(View.VISIBLE);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addUserPath(result);
                                    }
                                }, 2000);
                            } else {
                                aMap.clear();
                                Toast.makeText(mContext, R.string.monitor_path_error, Toast.LENGTH_SHORT).show();
                                mTimeTV.setText("");
                                mDistanceTV.setText("总里程：0km");
                                mProgressBar.setProgress(0);
                                mTitleLayout.setVisibility(View.GONE);
                                mProgressLayout.setVisibility(View.GONE);
                                if (smoothMarker != null) {
                                    smoothMarker.stopMove();
                                    smoothMarker.destroy();
                                }
                            }

                        }
                    }
                }, this);
                httpManager.doHttpDeal(request);
            }

        }
    }

    /**
     * 绘制区域
     *
     * @param locationList
     */
    private void drawRegion(List<LocationVO> locationList) {
        // Null or empty lists draw nothing; vertices join in list order and, unlike track points,
        // are used without the coordinate converter.
        if (locationList != null && locationList.size() > 0) {
            LatLng[] polys = new LatLng[locationList.size()];
            for (int i = 0; i < locationList.size(); i++) {
                LocationVO location = locationList.get(i);
                LatLng latLng=new LatLng(location.getLat(), location.getLng());

                polys[i] = latLng;
            }
            PolygonOptions options = new PolygonOptions();
            options.add(polys);
            // Green outline 4 wide with a mostly transparent fill of the same color.
            options.strokeWidth(4).strokeColor(0xFF007F50).fillColor(0x20007F50);
            aMap.addPolygon(options);
        }
    }

    private void addUserPath(List<LocationVO> list) {
        if (list != null && list.size() > 0) {
            // Stored so that message 1 reads timestamps from the same list the marker is moving
            // along.
            locationList = list;
            lines.clear();
            colors.clear();
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            float distance = 0;
            LatLng old = null;
            // Each point is converted, and distance adds the straight-line meters between it and
            // the previous converted point: points 100 m then 250 m apart give 350 m.
            for (int i = 0; i < list.size(); i++) {
                LocationVO vo = list.get(i);
                double lat = vo.getLat();
                double lng = vo.getLng();
                LatLng latLng = new LatLng(lat, lng);
                converter.coord(latLng);
                latLng = converter.convert();
                if (old == null) {
                    old = latLng;
                } else {
                    distance += AMapUtils.calculateLineDistance(latLng, old);
                    old = latLng;

                }
                lines.add(latLng);
                colors.add(0xAAFF0000);

                boundsBuilder.include(latLng);
                // The first point gets the start icon and centers the camera; the last gets the
                // end icon, and a one-point track shows only the start icon because the first
                // branch wins.
                if (i == 0) {
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(latLng);
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.monitor_path_start)));
                    final Marker marker = aMap.addMarker(markerOption);
                    marker.hideInfoWindow();
                    marker.setClickable(false);
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));//改变地图位置
                } else if (i == list.size() - 1) {
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(latLng);
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.monitor_path_end)));
                    final Marker marker = aMap.addMarker(markerOption);
                    marker.hideInfoWindow();
                    marker.setClickable(false);
                }


            }
            // Meters to kilometers, shown with two decimals: 12345.6 m becomes 12.3456 km and is
            // shown as "12.35km"; the value goes through a string and BigDecimal and back to float
            // before formatting.
            float km = distance / 1000;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String s = km + "";
            BigDecimal a = new BigDecimal(s);
            mDistanceTV.setText("总里程：" + decimalFormat.format(a.floatValue()) + "km");

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(lines);
            polylineOptions.width(10f);
            polylineOptions.color(0xffff0000);
            aMap.addPolyline(polylineOptions);
            // Fits the whole track in view with pixel padding on each of the four sides, after the
            // earlier moveCamera to the first point.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(), 100, 30, 30, 30));

            if (smoothMarker != null) {
                smoothMarker.stopMove();
                smoothMarker.destroy();
            }
            smoothMarker = new SmoothMoveMarker(aMap);
            if (type==0){
                smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.monitor_person_online));

            }else{
                smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.monitor_car_path));
            }
            // calShortestDistancePoint returns the index and position on lines nearest to the
            // first point; here the marker still gets the full lines list, while the replay in
            // onClick passes the tail from that index.
            LatLng drivePoint = lines.get(0);
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(lines, drivePoint);
            lines.set(pair.first, drivePoint);
            List<LatLng> subList = lines.subList(pair.first, lines.size());

            // getMarker is null-checked because the marker may not exist until points are set.
            smoothMarker.setPoints(lines);
            if (smoothMarker.getMarker() != null) {
                smoothMarker.getMarker().setClickable(false);
                smoothMarker.getMarker().hideInfoWindow();
            }
            int size = lines.size();
            // Example: 120 points at speed 20 give a duration of 6; fewer points than the speed
            // value would give 0, which is raised to 1.
            int duration = size / speed;
            if (duration < 1) {
                duration = 1;
            }
            smoothMarker.setTotalDuration(duration);//移动时长
            // move reports the distance left to the end; each call sends the index as message 1,
            // and a value of 0 also sends message 2 to end playback.
            smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
                @Override
                public void move(double v) {
                    int index = smoothMarker.getIndex();
                    Log.i("pathtrace", "move:" + index + "---" + v);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = index;
                    mHandler.sendMessage(msg);
                    if (v == 0) {
                        mHandler.sendEmptyMessage(2);
                    }
                }
            });
            smoothMarker.startSmoothMove();

            mPlayIV.setImageResource(R.drawable.track_pause_icon);
            isPlay = true;

            // Max equals the point count, which message 1 relies on when it sets progress to index
            // + 1.
            mProgressBar.setMax(size);
        }
    }

    /**
     * Draws a track the same way as addUserPath but computes no distance and keeps its marker in a
     * local variable, separate from the smoothMarker field and its controls.
     */
    private void addCarPath(List<LocationVO> list) {
        if (list != null && list.size() > 0) {
            lines.clear();
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < list.size(); i++) {
                LocationVO vo = list.get(i);
                LatLng latLng = new LatLng(vo.getLat(), vo.getLng());
                converter.coord(latLng);
                latLng = converter.convert();
                lines.add(latLng);
                boundsBuilder.include(latLng);
                if (i == 0) {
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(latLng);
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.monitor_path_start)));
                    final Marker marker = aMap.addMarker(markerOption);
                    marker.setDraggable(false);
                    marker.hideInfoWindow();
                    marker.setClickable(false);
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));//改变地图位置
                } else if (i == list.size() - 1) {
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(latLng);
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.monitor_path_end)));
                    final Marker marker = aMap.addMarker(markerOption);
                    marker.setDraggable(false);
                    marker.hideInfoWindow();
                    marker.setClickable(false);
                }
            }


            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(lines);

            polylineOptions.color(0xffff0000);
            polylineOptions.width(10f);
            aMap.addPolyline(polylineOptions);

            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(), 100, 30, 30, 30));

            final SmoothMoveMarker smoothMarker = new SmoothMoveMarker(aMap);

            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.monitor_car_path));
            LatLng drivePoint = lines.get(0);
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(lines, drivePoint);
            lines.set(pair.first, drivePoint);
            // Here the marker moves over the tail of lines from the nearest-point index, and its
            // duration is the raw point count with no speed divisor.
            List<LatLng> subList = lines.subList(pair.first, lines.size());
            //位置信息
            smoothMarker.setPoints(subList);
            if (smoothMarker.getMarker() != null) {
                smoothMarker.getMarker().setClickable(false);
                smoothMarker.getMarker().hideInfoWindow();
            }
            smoothMarker.setTotalDuration(list.size());//移动时长
            smoothMarker.startSmoothMove();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Map, marker and handler are all released here; removing messages stops the 1000 ms poll
        // and any 2-second draw from running after destruction.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (smoothMarker != null) {
            smoothMarker.stopMove();
            smoothMarker.destroy();
        }
        mHandler.removeCallbacksAndMessages(null);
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
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.monitor_start_time:
                // The picked Calendar becomes startCalendar, and the date, start string and label
                // follow from it.
                TimePickerDialog dialog1 = new TimePickerDialog(mContext);
                dialog1.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
                    @Override
                    public void onSelected(TimePickerDialog dialog, Calendar calendar, int type) {
                        start = sdf1.format(calendar.getTime());
                        mStartTV.setText(sdf2.format(calendar.getTime()));
                        // When the picked day differs, the end label's day is swapped: in
                        // "yyyy-MM-dd HH:mm", lastIndexOf("-") is 7, so substring(10) keeps "
                        // HH:mm" and the new day is put in front.
                        if (!date.equals(sdf.format(calendar.getTime()))) {
                            String str = mEndTV.getText().toString();
                            int index = str.lastIndexOf("-");

                            str = sdf.format(calendar.getTime()) + str.substring(index + 3);
                            mEndTV.setText(str);
                        }

                        // Updated only after the comparison above, which needs the previous day.
                        date = sdf.format(calendar.getTime());

                        startCalendar = calendar;
                        // endCalendar moves to the start's day but keeps its hour and minute, so
                        // the check in startRequest compares two times on one day.
                        endCalendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
                        endCalendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH));
                        endCalendar.set(Calendar.DAY_OF_MONTH, startCalendar.get(Calendar.DAY_OF_MONTH));
                        startRequest();

                    }

                    @Override
                    public void onCancle() {

                    }
                });
                dialog1.show();
                break;
            case R.id.monitor_end_time:
                HourPickerDialog dialog2 = new HourPickerDialog(mContext);
                // The start label is parsed with sdf2 to preset the end picker; if parsing fails
                // the exception is printed and the picker keeps its own default.
                String str2 = mStartTV.getText().toString();
                if (!TextUtils.isEmpty(str2)) {
                    try {
                        Date dd = sdf2.parse(str2);
                        dialog2.setDefaultTime(dd.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                dialog2.setOnTimeSelectedListener(new HourPickerDialog.OnTimeSelectedListener() {
                    @Override
                    public void onSelected(HourPickerDialog dialog, Calendar calendar, int type) {
                        end = sdf1.format(calendar.getTime());
                        // The end label reuses the current date string, and the calendar's day is
                        // forced to the start's day so that startCalendar and endCalendar share
                        // one date.
                        mEndTV.setText(date+" "+sdf3.format(calendar.getTime()));
                        calendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
                        calendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH));
                        calendar.set(Calendar.DAY_OF_MONTH, startCalendar.get(Calendar.DAY_OF_MONTH));

                        endCalendar = calendar;
                        startRequest();

                    }

                    @Override
                    public void onCancle() {

                    }
                });
                dialog2.show();
                break;
            case R.id.play_control_button:
                // lines stays filled after an empty response, so this check depends on what
                // addUserPath last stored.
                if (lines.size() <= 0) {
                    NormeraAppState.getInstance().showToast("当前无轨迹可播放");
                } else {
                    // Pausing stops the marker and shows the location button, which looks up the
                    // address of the paused position.
                    if (isPlay) {
                        mPlayIV.setImageResource(R.drawable.track_play_icon);
                        isPlay = false;
                        if (smoothMarker != null) {
                            smoothMarker.stopMove();
                        }
                        mLocationBtn.setVisibility(View.VISIBLE);
                    } else {
                        mPlayIV.setImageResource(R.drawable.track_pause_icon);
                        isPlay = true;
                        if (smoothMarker != null) {
                            // After playback has ended, the index is reset and the marker is given
                            // the tail of lines from the nearest-point index, with duration
                            // recomputed from the current speed.
                            if (isEnd) {
                                smoothMarker.resetIndex();
                                //重新开始规划路线
                                LatLng drivePoint = lines.get(0);
                                Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(lines, drivePoint);
                                lines.set(pair.first, drivePoint);
                                List<LatLng> subList = lines.subList(pair.first, lines.size());
                                smoothMarker.setPoints(subList);
                                int duration = lines.size() / speed;
                                if (duration < 1) {
                                    duration = 1;
                                }
                                smoothMarker.setTotalDuration(duration);

                                isEnd = false;
                            } else if (isProgress) {
                            }
                            smoothMarker.startSmoothMove();
                        }
                        // The location button is only offered while paused.
                        mLocationBtn.setVisibility(View.GONE);

                    }
                }


                break;
            case R.id.speed_control_button:
                //改变速度
                showSpeedSelect();
                break;

            case R.id.location_button:
                // The marker's current index serves as the index into lines.
                int index = smoothMarker != null ? smoothMarker.getIndex() : mProgressBar.getProgress();
                if (lines.size() > 0) {
                    // The point is read from lines, the converted list, so it matches the
                    // coordinate type that getLocation queries.
                    LatLng latLng = lines.get(index);
                    getLocation(latLng);
                }
                break;


        }
    }

    private void getLocation(LatLng latLng) {
        // Reverse-geocodes one point asynchronously within a 500 m radius, treating it as an AMap
        // coordinate; the answer arrives in onRegeocodeSearched.
        GeocodeSearch search = new GeocodeSearch(mContext);
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int i) {
                // A null result or missing address leaves the label and button as they were;
                // otherwise the address is shown and the button hidden until message 1 hides the
                // label again.
                RegeocodeAddress address = result == null ? null : result.getRegeocodeAddress();
                if (address != null) {
                    String formatAddress = address.getFormatAddress();
                    mLocationTV.setText(formatAddress);
                    mLocationTV.setVisibility(View.VISIBLE);
                    mLocationBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        search.getFromLocationAsyn(query);
    }

    private void showSpeedSelect() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_speed_select, null);
        view.setFitsSystemWindows(true);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.speed_layout);
        // One row is built per entry of the speed_select array, and each row's tag holds its
        // position, which the click maps to a speed.
        final String[] array = getResources().getStringArray(R.array.speed_select);
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                String text = array[i];
                final TextView textView = new TextView(mContext);
                textView.setText(text);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);
                textView.setTag(i);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(mContext, 40)));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = textView.getText().toString();
                        mSpeedTV.setText(value);
                        int index = (int) textView.getTag();
                        // Positions 0 to 4 give speeds 1, 10, 20, 30 and 40, and any other
                        // position gives 1; the chosen label text is shown as is.
                        switch (index) {
                            case 0:
                                speed = 1;
                                break;
                            case 1:
                                speed = 10;
                                break;
                            case 2:
                                speed = 20;
                                break;
                            case 3:
                                speed = 30;
                                break;
                            case 4:
                                speed = 40;
                                break;
                            default:
                                speed = 1;
                                break;
                        }
                        // A new speed restarts playback from the first point over the full lines
                        // list: 400 points at speed 20 give a duration of 20, and the play state
                        // is set to playing.
                        if (smoothMarker != null) {
                            int duration = lines.size() / speed;
                            if (duration < 1) {
                                duration = 1;
                            }
                            smoothMarker.stopMove();
                            smoothMarker.resetIndex();
                            smoothMarker.setPoints(lines);
                            smoothMarker.setTotalDuration(duration);
                            smoothMarker.startSmoothMove();
                            isPlay = true;
                            isEnd = false;
                            mPlayIV.setImageResource(R.drawable.track_pause_icon);
                            mLocationBtn.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                    }
                });
                layout.addView(textView);

            }
        }

        dialog.setContentView(view);
        // The dialog is anchored to the bottom-right corner and sized to its content.
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }
}
