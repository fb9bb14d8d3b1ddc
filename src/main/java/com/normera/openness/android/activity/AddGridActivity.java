/*
 * Collects a name and one or more owning organizations for a new grid whose boundary points arrive
 * in the launching intent, then submits them to the server. onCreate computes the area and centre
 * from the points. It then builds one row for each grid-making organization of the logged-in user,
 * tracking the chosen codes in origazations. The add button checks the name and organizations,
 * converts the boundary and centre to JSON and sends AddGridRequest; success closes the screen.
 * Both the toolbar back icon and the system back button ask for confirmation first, and the map
 * link reopens the grid list with the same points.
 */
package com.normera.openness.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.LocationVO;
import com.normera.openness.android.bean.Organization;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.AddGridRequest;
import com.normera.openness.android.utils.SPUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 新增网格
 * 1、输入网格名称
 * 2、仅有一个可建网格的机构时自动选中，否则需选择机构
 * 3、确定按钮创建网格
 */
public class AddGridActivity extends BaseActivity implements View.OnClickListener {
    private Button mAddBtn;
    private ImageView mBackIV;
    private TextView mAreaTV;
    private TextView mMapTV;
    private EditText mNameET;
    /**
     * Replaced in onCreate by the intent extra, so the empty list is only an initial default.
     */
    private ArrayList<LatLng> points = new ArrayList<>();
    private LatLng centerPoint;
    /**
     * Area in square metres as computed in onCreate; it stays 0 when no points were passed.
     */
    private float area;
    /**
     * Organization codes currently selected. This list, not the check boxes, is what the request
     * sends.
     */
    private ArrayList<String> origazations = new ArrayList<>();
    private LinearLayout mOrgazationLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_grid_name);
        mAreaTV = findViewById(R.id.grid_area);
        mMapTV = findViewById(R.id.grid_map);
        mMapTV.setOnClickListener(this);
        mNameET = findViewById(R.id.grid_name);
        mAddBtn = findViewById(R.id.add_grid_button);
        mAddBtn.setOnClickListener(this);
        mBackIV = findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        mOrgazationLayout = findViewById(R.id.organization_list);
        // Points arrive as a parcelable list under the key "points", the same key used when
        // forwarding them to GridListActivity.
        points = getIntent().getParcelableArrayListExtra("points");
        if (points != null) {
            area = NormeraAppState.getInstance().getArea(points).floatValue();
            // Shown as the float followed by the unit, so an area of 250.5 gives "250.5平方米".
            mAreaTV.setText(area + "平方米");
            centerPoint = NormeraAppState.getInstance().getCenterPoint(points);
        }
        // The logged-in user is read from shared preferences. With no stored user, no organization
        // rows are built and submission stops at the empty-organization check.
        User user = SPUtils.getObject(mContext, Constants.LOGIN_USER, User.class);
        if (user != null) {
            final List<Organization> organizations = user.getOrgList();
            List<Organization> selects = new ArrayList<>();
            if (organizations != null) {
                for (Organization organization : organizations) {
                    // Only organizations whose grid-maker flag equals 1 are offered.
                    if (organization.getIsGridMaker() == 1) {
                        selects.add(organization);
                    }
                }
            }
            // With exactly one eligible organization, the row starts checked and its code is
            // preselected, so the user does not have to pick it.
            if (selects.size() == 1) {
                final String code = selects.get(0).getOrganizationCode();
                origazations.add(code);
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_organization, null);
                TextView name = view.findViewById(R.id.organization_name);
                name.setText(selects.get(0).getOrganizationName());
                view.setTag(code);
                final CheckBox checkBox = view.findViewById(R.id.organization_select);
                checkBox.setChecked(true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String c = (String) v.getTag();
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            // The list can only hold this single code here, so clearing it is the
                            // same as removing that code.
                            origazations.clear();
                        } else {
                            checkBox.setChecked(true);
                            origazations.add(c);
                        }
                    }
                });
                mOrgazationLayout.addView(view);
            } else {
                // With zero or several eligible organizations, every row starts unchecked and
                // nothing is selected until the user taps.
                for (Organization organization : selects) {
                    final String code = organization.getOrganizationCode();
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_organization, null);
                    TextView name = view.findViewById(R.id.organization_name);
                    name.setText(organization.getOrganizationName());
                    view.setTag(code);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String c = (String) view.getTag();
                            // The check box is looked up from the tapped row because each row has
                            // its own, whereas the single-row case captures its check box.
                            CheckBox checkBox = view.findViewById(R.id.organization_select);
                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                                origazations.remove(c);
                            } else {
                                checkBox.setChecked(true);
                                if (!organizations.contains(c)) {
                                    origazations.add(c);
                                }
                            }
                        }
                    });
                    mOrgazationLayout.addView(view);
                }
            }
        }
    }

    private void showBackDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_message, null);
        TextView title = view.findViewById(R.id.message_title);
        title.setText("确定要退出创建网格吗？");
        TextView cancel = view.findViewById(R.id.cancel_text);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView okBtn = view.findViewById(R.id.ok_text);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AddGridActivity.this.finish();
            }
        });
        dialog.setContentView(view);
        // The dialog cannot be closed by back or by touching outside, so only its two buttons
        // close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Overridden so the system back button goes through the same confirmation as the toolbar icon.
     */
    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_grid_button:
                // The name is trimmed, so a name made only of spaces is rejected as empty.
                String name = mNameET.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    NormeraAppState.getInstance().showToast("网格名称为空");
                    break;
                }
                if (origazations.size() == 0) {
                    NormeraAppState.getInstance().showToast("组织机构为空");
                    break;
                }
                // Each boundary point becomes a LocationVO with lat and lng, and the list is
                // serialized to a JSON array in the same order as the points.
                ArrayList<LocationVO> locationVOS = new ArrayList<>();
                for (LatLng latLng : points) {
                    LocationVO vo = new LocationVO();
                    vo.setLat(latLng.latitude);
                    vo.setLng(latLng.longitude);
                    locationVOS.add(vo);
                }
                Gson gson = new Gson();
                // Without a centre point the request gets an empty string instead of a JSON
                // object.
                String centerString = "";
                if (centerPoint != null) {
                    LocationVO vo = new LocationVO();
                    vo.setLat(centerPoint.latitude);
                    vo.setLng(centerPoint.longitude);
                    centerString = gson.toJson(vo);
                }
                String locations = gson.toJson(locationVOS);
                // The area is sent as its float text, for example "250.5" for an area of 250.5.
                AddGridRequest request = new AddGridRequest(name, area + "", centerString, locations, origazations, new HttpOnNextListener() {
                    @Override
                    public void onNext(Object result) {
                        // A null result leaves the screen open, so the user can retry.
                        if (result != null) {
                            NormeraAppState.getInstance().showToast("网格创建成功");
                            AddGridActivity.this.finish();
                        }
                    }
                }, this);
                httpManager.doHttpDeal(request);
                break;
            case R.id.back_icon:
                showBackDialog();
                break;
            case R.id.grid_map:
                Intent intent = new Intent(mContext, GridListActivity.class);
                // Forwards the same boundary points under the same key so the grid list can show
                // them.
                intent.putExtra("points", points);
                startActivity(intent);
                break;
        }
    }
}
