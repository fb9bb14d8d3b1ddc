/*
 * Shows the organization tree of the logged-in user's project as nested expandable rows. Under
 * each expanded node it lists the vehicles whose status matches the selected tab, so one can be
 * picked for video playback. onCreate fills the header from the stored login user and requests the
 * tree, and the first answer builds the top-level rows. Expanding a row inflates its child
 * organizations once, then re-requests that node's vehicles and replaces the earlier vehicle rows.
 * Switching tabs clears the expansion state and rebuilds the top level from the cached tree, and a
 * chosen vehicle goes back to the caller as the "video" extra with RESULT_OK.
 */
package com.normera.openness.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.Organization;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.VideoBean;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryOrganizationListRequest;
import com.normera.openness.android.request.QueryVideoListRequest;
import com.normera.openness.android.utils.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoOrganizationActivity extends BaseActivity implements View.OnClickListener {

    private TextView mNameTV;

    private ImageView mBackIV;

    private ImageView mLogoIV;

    private FrameLayout mSearchLayout;

    private TextView mTitleTV1;

    private TextView mTitleTV2;

    private View mTitleView1;

    private View mTitleView2;

    private LinearLayout mOnlineLayout;

    private LinearLayout mOfflineLayout;

    private LinearLayout mOrganizationLayout;

    /**
     * Expanded state per organization code. Each row is put here as false (collapsed) when it is
     * inflated, and the row's click listener flips it.
     */
    private Map<String, Boolean> map = new HashMap<>();

    /**
     * Organization codes whose child rows have been inflated, mapped to the child count as text. A
     * non-empty value stops a later expansion from adding the same children a second time.
     */
    private Map<String, String> childMap = new HashMap<>();

    /**
     * Selected tab, 1 or 0. Vehicle rows are shown only when their status string equals this
     * value, e.g. with type 1 only status "1". It starts at 1, so the tab that sets 1 does nothing
     * until the other tab has been chosen.
     */
    private int type = 1;

    private User loginUser;

    /**
     * Organization tree from the last non-null answer. It is null until the first answer arrives,
     * and every tab switch reuses it instead of asking the server again.
     */
    private Organization sOrganization;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_organization);
        mNameTV = (TextView) findViewById(R.id.organization_name);
        mLogoIV = (ImageView) findViewById(R.id.organization_logo);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        mSearchLayout = (FrameLayout) findViewById(R.id.search_layout);
        mSearchLayout.setOnClickListener(this);
        mTitleTV1 = (TextView) findViewById(R.id.title_text1);
        mTitleTV2 = (TextView) findViewById(R.id.title_text2);
        mTitleView1 = findViewById(R.id.title_view1);
        mTitleView2 = findViewById(R.id.title_view2);
        mOnlineLayout = (LinearLayout) findViewById(R.id.online_layout);
        mOnlineLayout.setOnClickListener(this);
        mOfflineLayout = (LinearLayout) findViewById(R.id.offline_layout);
        mOfflineLayout.setOnClickListener(this);

        // Login user read from shared preferences. When it or its user info is absent, the header
        // keeps the layout's defaults until the organization answer sets the name.
        loginUser = SPUtils.getObject(mContext, "login_user", User.class);

        if (loginUser != null && loginUser.getUserInfo() != null) {
            mNameTV.setText(loginUser.getUserInfo().getProjectName());
            // The project logo path is appended to the fixed media server base. The portrait
            // drawable shows while loading and replaces the logo if loading fails.
            Glide.with(mContext).load("http://media.example:22002/" + loginUser.getUserInfo().getProjectLogo())
                    .error(R.drawable.home_user_portrait).placeholder(R.drawable.home_user_portrait).fitCenter().into(mLogoIV);
        }

        mOrganizationLayout = (LinearLayout) findViewById(R.id.organization_list);

        startOrganizationRequest();
    }

    private void startOrganizationRequest() {
        QueryOrganizationListRequest request = new QueryOrganizationListRequest(new HttpOnNextListener<Organization>() {

            @Override
            public void onNext(Organization result) {
                // A null result changes nothing. Otherwise the header name and the cached tree are
                // replaced, but rows are built only when no tree was cached before, so a later
                // answer refreshes the data without adding duplicate rows.
                if (result != null) {
                    mNameTV.setText(result.getOrganizationName());
                    boolean built = sOrganization != null;
                    sOrganization = result;
                    if (!built) {
                        addOrganization();
                    }
                }
            }
        }, this);

        httpManager.doHttpDeal(request);
    }

    /**
     * Adds one row per direct child of the cached root to the top-level container, and a root
     * without children adds nothing. With no cached tree it starts a request instead, and that
     * request's first answer builds the rows.
     */
    private void addOrganization() {
        if (sOrganization != null) {
            if( sOrganization.getChildren() != null ) {
                for (Organization organization : sOrganization.getChildren()) {
                    addOrganizationView(organization, mOrganizationLayout);
                }
            }
        } else {
            startOrganizationRequest();
        }
    }

    private void addOrganizationView(final Organization organization, final ViewGroup layout) {
        // Inflates one collapsed row and appends it to the given parent. That parent is the
        // top-level list for the root's children and the parent row's inner layout for deeper
        // levels, so the nesting of views follows the tree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_organization, null);

        TextView nameTV = (TextView) view.findViewById(R.id.organization_name);

        final ImageView expandIV = (ImageView) view.findViewById(R.id.organization_logo);

        nameTV.setText(organization.getOrganizationName());

        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.organization_layout);

        map.put(organization.getOrganizationCode(), false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing only hides the inner layout. Its child and vehicle rows stay and
                // reappear on the next expansion.
                if (map.get(organization.getOrganizationCode())) {
                    map.put(organization.getOrganizationCode(), false);
                    expandIV.setImageResource(R.drawable.statistics_month_expand_icon);
                    linearLayout.setVisibility(View.GONE);
                } else {
                    expandIV.setImageResource(R.drawable.statistics_month_pack_icon);
                    map.put(organization.getOrganizationCode(), true);
                    linearLayout.setVisibility(View.VISIBLE);

                    String value = childMap.get(organization.getOrganizationCode());

                    // Child organizations are only added the first time the node is expanded
                    if( organization.getChildren() != null && TextUtils.isEmpty(value) ) {
                        for (Organization organization1 : organization.getChildren()) {
                            addOrganizationView(organization1, linearLayout);
                        }

                        childMap.put(organization.getOrganizationCode(), organization.getChildren().size() + "");
                    }

                    // Runs on every expansion, not only the first, so the node's vehicle list is
                    // fetched again each time the node is opened.
                    addCarLayout(organization.getOrganizationCode(), linearLayout);

                }
            }
        });

        layout.addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.offline_layout:
                // Highlights the chosen tab, then discards all rows and expansion state and
                // rebuilds the top level from the cached tree. Vehicles of the new status appear
                // only after a node is expanded again.
                if (type != 0) {
                    type = 0;
                    mTitleTV2.setTextSize(15);
                    mTitleTV2.setTextColor(0xff2d5bff);
                    mTitleTV1.setTextSize(14);
                    mTitleTV1.setTextColor(0xff0f1115);
                    mTitleView2.setVisibility(View.VISIBLE);
                    mTitleView1.setVisibility(View.GONE);

                    map.clear();
                    childMap.clear();
                    mOrganizationLayout.removeAllViews();
                    addOrganization();
                }
                break;
            case R.id.online_layout:
                if (type != 1) {
                    type = 1;
                    mTitleTV1.setTextSize(15);
                    mTitleTV1.setTextColor(0xff2d5bff);
                    mTitleTV2.setTextSize(14);
                    mTitleTV2.setTextColor(0xff0f1115);
                    mTitleView1.setVisibility(View.VISIBLE);
                    mTitleView2.setVisibility(View.GONE);

                    map.clear();
                    childMap.clear();
                    mOrganizationLayout.removeAllViews();
                    addOrganization();
                }
                break;
            case R.id.search_layout:
                Intent intent = new Intent(mContext, VideoSearchActivity.class);
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Passes the VideoBean picked in the search screen on to this activity's own caller, under
        // the same extra key. A cancelled search or a missing bean leaves this screen open.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            VideoBean bean = (VideoBean) data.getSerializableExtra("video");
            if (bean != null) {
                Intent intent = new Intent();
                intent.putExtra("video", bean);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Requests the vehicles of one organization code and appends a row for each one whose status
     * matches the current tab. Untagged child organization rows share this layout; they are added
     * before the request is sent, so vehicle rows come after them.
     */
    private void addCarLayout(final String code, final LinearLayout layout) {
        QueryVideoListRequest request = new QueryVideoListRequest(code, null, new HttpOnNextListener<List<VideoBean>>() {
            @Override
            public void onNext(List<VideoBean> result) {
                if (result != null) {
                    // Vehicle rows are tagged with their IMEI; drop the old ones before adding the new list
                    if (layout.getChildCount() > 0) {
                        // Example: with two untagged child rows and three tagged vehicle rows, the
                        // first tag is found at index 2. removeViews(2, 5 - 2) then drops the
                        // three vehicle rows and keeps the children.
                        int index = -1;
                        for (int i = 0; i < layout.getChildCount(); i++) {
                            View child = layout.getChildAt(i);
                            String value = (String) child.getTag();
                            if (!TextUtils.isEmpty(value)) {
                                index = i;
                                break;
                            }
                        }

                        if (index >= 0) {
                            layout.removeViews(index, layout.getChildCount() - index);
                        }
                    }

                    for (final VideoBean videoBean : result) {
                        // Compares against the tab value at the time the answer arrives, not at
                        // the time the request was sent.
                        if (videoBean.getStatus().equals(type + "")) {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_car, null);
                            view.setTag(videoBean.getImei());

                            TextView nameTV = (TextView) view.findViewById(R.id.car_name);
                            ImageView logoIV = (ImageView) view.findViewById(R.id.car_logo);
                            TextView locationTV = (TextView) view.findViewById(R.id.car_address);

                            nameTV.setText(videoBean.getLicensePlateNo() + "(" + videoBean.getVehicleType() + ")");

                            // Each row starts its own asynchronous reverse geocode, and the
                            // address text fills in when that answer arrives.
                            getLocation(videoBean.getLat(), videoBean.getLng(), locationTV);

                            if ("1".equals(videoBean.getStatus())) {
                                NormeraAppState.getInstance().getGlide("http://media.example:22002/" + videoBean.getPicturePathOnline(),
                                        logoIV);
                            } else {
                                NormeraAppState.getInstance().getGlide("http://media.example:22002/" + videoBean.getPicturePathOffline(),
                                        logoIV);
                            }

                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only status "1" vehicles are returned to the caller. Any
                                    // other status shows a toast and keeps the screen open.
                                    if ("1".equals(videoBean.getStatus())) {
                                        Intent intent = new Intent();
                                        intent.putExtra("video", videoBean);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    } else {
                                        NormeraAppState.getInstance().showToast("当前车辆视频处于离线状态，无法播放");
                                    }
                                }
                            });

                            layout.addView(view);
                        }
                    }
                }
            }
        }, this);

        httpManager.doHttpDeal(request);
    }

    /**
     * Reverse-geocodes the point within a 500 m radius in the AMap coordinate system. When the
     * asynchronous answer arrives, the formatted address is written to the given text view; a null
     * result or null address leaves the text unchanged.
     */
    private void getLocation(double lat, double lng, final TextView textView) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (result == null) {
                    return;
                }
                RegeocodeAddress address = result.getRegeocodeAddress();
                if (address != null) {
                    String formatAddress = address.getFormatAddress();
                    textView.setText(formatAddress);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

            }
        });
        geocodeSearch.getFromLocationAsyn(query);
    }
}
