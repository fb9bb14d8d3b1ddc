/*
 * Shows the details of one alarm, fetched from the server using the id passed in the "alarmid"
 * extra. onCreate finds the views and wires click handlers, then starts the request only when an
 * id is present. The response fills the text views. If coordinates are present, they are converted
 * from GPS to AMap coordinates and reverse-geocoded asynchronously to fill the location text.
 * mAlarm stays null until a usable response arrives, so the name and location taps do nothing
 * before then. Tapping the name passes the employee's phone, name and id to
 * AppUtil.phoneAndSaveContact. Tapping the location opens AlarmLocationActivity with the raw
 * latitude and longitude.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.Alarm;
import com.normera.openness.android.db.Contact;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetAlarmDetailRequest;
import com.normera.openness.android.utils.AppUtil;
import com.normera.openness.android.utils.DateTimeUtil;

/**
 * 报警信息详情
 */

public class AlarmDetailActivity extends BaseActivity {
    // 报警类型
    private TextView mTypeTV;
    // 报警持续时间
    private TextView mDurationTV;
    // 报警时间
    private TextView mTimeTV;
    // 责任人姓名
    private TextView mNameTV;
    // 岗位名称
    private TextView mPostTV;
    // 位置
    private TextView mLocationTV;
    // 网格名称
    private TextView mGridTV;
    // 是否关联事件
    private RelativeLayout mEventLayout;
    // 关联事件的名称
    private TextView mEventTV;

    /**
     * Alarm id from the "alarmid" extra; an empty value means no request is made.
     */
    private String id;

    /**
     * Set only when a response with a non-empty alarm type name arrives; the click handlers check
     * it for null.
     */
    private Alarm mAlarm;

    /**
     * Configured once to read GPS coordinates, then reused to convert the alarm point.
     */
    private CoordinateConverter converter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail);

        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTypeTV = (TextView) findViewById(R.id.alarm_type_text);
        mDurationTV = (TextView) findViewById(R.id.alarm_duration_text);
        mTimeTV = (TextView) findViewById(R.id.alarm_time_text);
        mNameTV = (TextView) findViewById(R.id.alarm_username_text);
        mNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before a usable response arrives there is no alarm to call, so the tap is
                // ignored.
                if (mAlarm != null) {
                    Contact contact = new Contact();
                    contact.setPhone(mAlarm.getEmployeePhone());
                    contact.setName(mAlarm.getEmployeeName());
                    contact.setEmployeeId(mAlarm.getAlarmEmployeeId());
                    AppUtil.phoneAndSaveContact(contact, mContext);
                }
            }
        });
        mPostTV = (TextView) findViewById(R.id.alarm_post_text);
        mLocationTV = (TextView) findViewById(R.id.alarm_location_text);
        mLocationTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAlarm != null) {
                    // The unconverted strings are passed on; AlarmLocationActivity does its own
                    // GPS conversion.
                    Intent intent = new Intent(mContext, AlarmLocationActivity.class);
                    intent.putExtra("lat", mAlarm.getAlarmLat());
                    intent.putExtra("lng", mAlarm.getAlarmLng());
                    startActivity(intent);
                }
            }
        });
        mGridTV = (TextView) findViewById(R.id.alarm_region_text);
        mEventLayout = (RelativeLayout) findViewById(R.id.alarm_event_layout);
        mEventTV = (TextView) findViewById(R.id.alarm_event_text);

        converter = new CoordinateConverter(mContext);
        converter.from(CoordinateConverter.CoordType.GPS);

        id = getIntent().getStringExtra("alarmid");
        // Without an id the screen stays with empty views and no request is sent.
        if (!TextUtils.isEmpty(id)) {
            startRequest();
        }

    }

    private void startRequest() {
        GetAlarmDetailRequest request = new GetAlarmDetailRequest(id, new HttpOnNextListener<Alarm>() {
            @Override
            public void onNext(com.normera.openness.android.bean.Alarm result) {

                if (result != null) {
                    // A result with an empty type name is treated as no data. mAlarm stays null
                    // and every view keeps its previous content.
                    if (TextUtils.isEmpty(result.getAlarmTypeName())) {
                        return;
                    }
                    mAlarm = result;
                    mTypeTV.setText(result.getAlarmTypeName());
                    // The minute total arrives as a string and is parsed as a float. Non-numeric
                    // text throws NumberFormatException here, which stops the rest of the views
                    // from being filled.
                    mDurationTV.setText(DateTimeUtil.getHour(DateTimeUtil.parseMin(Float.parseFloat(result
                            .getAlarmMinuteSum()))));
                    mTimeTV.setText(result.getAlarmDate());
                    // The event row is only made visible here, never hidden, so without an event
                    // type it keeps the visibility set in the layout.
                    if (!TextUtils.isEmpty(result.getEventTypeName())) {
                        mEventLayout.setVisibility(View.VISIBLE);
                        mEventTV.setText(result.getEventTypeName());
                    }
                    // The phone is appended in parentheses when present, e.g. a name "Li" and
                    // phone "123" display as "Li(123)".
                    if (TextUtils.isEmpty(result.getEmployeePhone())) {
                        mNameTV.setText(result.getEmployeeName());
                    } else {
                        mNameTV.setText(result.getEmployeeName() + "(" + result.getEmployeePhone() + ")");
                    }
                    mPostTV.setText(result.getPostName());
                    mGridTV.setText(result.getGridName());

                    // Both coordinates must be non-empty; if either is missing, the location text
                    // is left untouched.
                    if (!TextUtils.isEmpty(result.getAlarmLat()) && !TextUtils.isEmpty(result.getAlarmLng())) {
                        // The strings are parsed directly as decimal degrees, so non-numeric text
                        // throws NumberFormatException.
                        LatLng centerBJPoint = new LatLng(Double.parseDouble(result.getAlarmLat()), Double.parseDouble
                                (result.getAlarmLng()));
                        // coord() must be called before convert(), which returns the point in
                        // AMap's coordinate system.
                        converter.coord(centerBJPoint);
                        centerBJPoint = converter.convert();
                        LatLonPoint latLonPoint = new LatLonPoint(centerBJPoint.latitude, centerBJPoint.longitude);
                        // A 500-metre search radius with AMap's own coordinate type, matching the
                        // converted point.
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, "autonavi");

                        GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
                        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                                // A failed search may deliver a null result or address; in that
                                // case the location text stays blank.
                                RegeocodeAddress address = regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress();
                                if (address != null) {
                                    mLocationTV.setText(address.getFormatAddress());
                                }
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                            }
                        });
                        // The search runs asynchronously and answers through onRegeocodeSearched
                        // above.
                        geocoderSearch.getFromLocationAsyn(query);
                    }
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }
}
