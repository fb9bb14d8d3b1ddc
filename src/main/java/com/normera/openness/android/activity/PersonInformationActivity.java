/*
 * Shows and edits the signed-in user's profile, read from "login_user". onCreate fills the form.
 * Name and ID number become read-only once they have a value, and gender appears as fixed text
 * when known or as a radio choice when not. Save checks name and gender, sends EditUserInfoRequest
 * through httpManager, and on a non-null response writes the edited values back into the stored
 * user and closes the screen. Tapping the phone row opens ModifyPhoneActivity.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.UserInfo;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EditUserInfoRequest;
import com.normera.openness.android.utils.SPUtils;

/**
 * 个人信息
 */

public class PersonInformationActivity extends BaseActivity implements View.OnClickListener{


    private ImageView mBackIV;
    private TextView mConfirmTV;
    private TextView mPhoneTV;
    private TextView mGenderTV;
    private EditText mNameET;
    private EditText mIdentityET;
    private EditText mFamilyET;
    private RadioGroup mGenderGroup;
    private RadioButton mManBtn, mWomanBtn;
    private RelativeLayout mPhoneLayout;

    private User user;

    /**
     * Working copies of the form values: save reads them into the request, and the success
     * callback writes them back into the stored user.
     */
    private String phone = "";
    private String name = "";
    private String identity = "";
    private String family = "";
    /**
     * Gender code: "1" is man, "2" is woman. An empty value means no choice yet and blocks saving.
     */
    private String gender = "";
    /**
     * The employee id sent with the request to identify the record.
     */
    private String id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_information);

        user = SPUtils.getObject(mContext, "login_user", User.class);

        mPhoneTV = (TextView) findViewById(R.id.information_phone);
        mNameET = (EditText) findViewById(R.id.information_name);
        mIdentityET = (EditText) findViewById(R.id.information_identity);
        mFamilyET = (EditText) findViewById(R.id.information_family);
        mGenderTV = (TextView) findViewById(R.id.information_gender);

        mGenderGroup = (RadioGroup) findViewById(R.id.gender_group);
        mManBtn = (RadioButton) findViewById(R.id.gender_man);
        mWomanBtn = (RadioButton) findViewById(R.id.gender_woman);

        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);

        mConfirmTV = (TextView) findViewById(R.id.information_save);
        mConfirmTV.setOnClickListener(this);

        mGenderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Only the two buttons' ids change gender; any other id, such as -1 when the group
                // is cleared, leaves it unchanged.
                if(id == mManBtn.getId()) {
                    gender = "1";
                } else if(id == mWomanBtn.getId()) {
                    gender = "2";
                }

            }
        });

        if(user != null && user.getUserInfo() != null) {
            UserInfo info = user.getUserInfo();
            this.id = info.getEmployeeId();

            phone = info.getPhone();
            mPhoneTV.setText(phone);

            name = info.getEmployeeName();
            if(!TextUtils.isEmpty(name)) {
                mNameET.setText(name);
                // Disabled once a value exists, so only a name or ID number that has not been set
                // can be typed.
                mNameET.setEnabled(false);
            }

            identity = info.getIdentityNo();
            if(!TextUtils.isEmpty(identity)) {
                mIdentityET.setText(identity);
                mIdentityET.setEnabled(false);
            }

            family = info.getFamilyPhone();
            if(!TextUtils.isEmpty(family)) {
                // Family phone stays editable even when it already has a value.
                mFamilyET.setText(family);
            }

            if(!TextUtils.isEmpty(info.getGender())) {
                gender = info.getGender();
                mGenderTV.setVisibility(View.VISIBLE);
                mGenderGroup.setVisibility(View.GONE);
                // Any stored value other than "1" is shown as woman.
                if(gender.equals("1")) {
                    mGenderTV.setText("男");
                } else {
                    mGenderTV.setText("女");
                }
            } else {
                mGenderTV.setVisibility(View.GONE);
                mGenderGroup.setVisibility(View.VISIBLE);
            }

        } else {
            // Without profile info, the phone number comes from the saved "userName" preference
            // and the id from the user object itself.
            phone = SPUtils.getString(mContext, "userName", "");
            mPhoneTV.setText(phone);
            this.id = user.getEmployeeId();
        }

        mPhoneLayout = (RelativeLayout) findViewById(R.id.information_phone_layout);
        mPhoneLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.information_phone_layout:
                Intent intent = new Intent(mContext, ModifyPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.information_save:
                // The value is trimmed first, so a name made only of spaces counts as empty and is
                // rejected.
                name = mNameET.getText().toString().trim();
                if(TextUtils.isEmpty(name)) {
                    NormeraAppState.getInstance().showToast(R.string.person_info_error);
                    return;
                }

                // Gender comes either from the stored profile or from the radio group; with
                // neither, saving stops here.
                if(TextUtils.isEmpty(gender)) {
                    NormeraAppState.getInstance().showToast(R.string.person_gender_error);
                    return;
                }
                // ID number and family phone may be empty and are sent as they are.
                identity = mIdentityET.getText().toString().trim();
                family = mFamilyET.getText().toString().trim();

                EditUserInfoRequest request = new EditUserInfoRequest(id, name, gender, identity, family, new HttpOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        // Only a non-null result counts as success; a null result leaves the
                        // screen open and stores nothing.
                        if(o != null) {
                            NormeraAppState.getInstance().showToast(R.string.person_info_success);
                            // Updates the existing info object and saves the whole user back under
                            // "login_user", so other screens that read it see the edits.
                            UserInfo info = user.getUserInfo();
                            info.setFamilyPhone(family);
                            info.setGender(gender);
                            info.setIdentityNo(identity);
                            info.setEmployeeName(name);
                            user.setUserInfo(info);
                            SPUtils.putObject(mContext, "login_user", user);
                            finish();
                        }
                    }
                }, this);

                // The request runs asynchronously, and the callback above handles the result.
                httpManager.doHttpDeal(request);
                break;
        }
    }
}
