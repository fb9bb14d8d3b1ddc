/*
 * Runs the sign-in screen. On creation it stops four background services, prefills the phone and
 * password fields, lists previously used phone numbers from the local login database in a
 * drop-down, and asks for location, storage and phone-state permissions when any is missing. A
 * successful login request stores the returned user and the credentials in shared preferences and
 * records the phone in the login database. It then opens MainActivity when the user has a project
 * code and PersonActivity otherwise. The forgot-password and register buttons open their own
 * screens.
 */
package com.normera.openness.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.LoginBean;
import com.normera.openness.android.db.LoginDbUtil;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.LoginRequest;
import com.normera.openness.android.service.FloatLocationService;
import com.normera.openness.android.service.FloatingService;
import com.normera.openness.android.service.MqttService;
import com.normera.openness.android.service.UploadLocationService2;
import com.normera.openness.android.utils.LogUtils;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.StatusBarUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.login_password)
    public EditText editPassWord;
    @BindView(R.id.phone_list_layout)
    public LinearLayout mPhoneLayout;
    @BindView(R.id.login_ph_number)
    public EditText phoneNumber;
    @BindView(R.id.phone_select)
    public ImageView selectIV;
    @BindView(R.id.login_icon)
    public ImageView loginLayout;
    /**
     * Credentials from the launching intent. They fill the fields first, but saved preferences
     * overwrite them whenever a saved password exists.
     */
    private String userName;
    private String userPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.setImmersiveStatusBar(this, false);
        ButterKnife.bind(this);

        // These four services are stopped every time this screen is created, whatever the previous
        // session left running.
        stopService(new Intent(mContext, FloatingService.class));
        stopService(new Intent(mContext, MqttService.class));
        stopService(new Intent(mContext, UploadLocationService2.class));
        stopService(new Intent(mContext, FloatLocationService.class));

        userName = getIntent().getStringExtra("userName");
        userPassword = getIntent().getStringExtra("userPassword");
        phoneNumber.setText(userName);
        editPassWord.setText(userPassword);
        // Saved values replace the intent extras only when the stored password is non-empty; the
        // local userName declared here shadows the field of the same name.
        String passWord=(String) SPUtils.get(this,"userPassword","");
        String userName=(String)SPUtils.get(this,"userName","");
        if(!TextUtils.isEmpty(passWord)){
            phoneNumber.setText(userName);
            editPassWord.setText(passWord);
        }
        if (!"http://www.vendorcloud.example:22004".contains("vendorcloud")){
            loginLayout.setImageResource(R.drawable.login_icon2);
        }
        //显示最近登录的账号
        List<LoginBean> list = LoginDbUtil.getInstance().queryLoginAll();
        // Each saved login becomes one row in mPhoneLayout. Tapping a row puts its phone number in
        // the field, clears the password (the database keeps an empty one) and hides the list.
        if (list != null && list.size() > 0) {
            for (final LoginBean bean : list) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_phone, null);
                TextView textView = (TextView) view.findViewById(R.id.phone_text);
                textView.setText(bean.getPhone());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        phoneNumber.setText(bean.getPhone());
                        editPassWord.setText("");
                        mPhoneLayout.setVisibility(View.GONE);
                    }
                });
                mPhoneLayout.addView(view);
            }
        }
        // Added after the initial setText calls, so only later edits, including the setText from a
        // list row, hide the drop-down.
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPhoneLayout.setVisibility(View.GONE);
            }
        });

        // If any one of the four permissions is missing, all four are requested together with
        // request code 0.
        if (ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || ContextCompat
                .checkSelfPermission(mContext,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat
                .checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[]{
                                    Manifest.permission.READ_PHONE_STATE,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 0);
        }
    }

    @OnClick({R.id.login_button, R.id.login_forget_password, R.id.login_register, R.id.phone_select})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Input is trimmed first; an empty account or password shows a toast and sends no
            // request.
            case R.id.login_button: {
                String account = phoneNumber.getText().toString().trim();
                String password = editPassWord.getText().toString().trim();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    NormeraAppState.getInstance().showToast(R.string.login_account_password_error);
                    return;
                }
                startLoginRequest(account, password);
                break;
            }
            case R.id.login_forget_password: {
                //用户忘记密码,重新设置一个密码
                Intent modIntent = new Intent(this, ModifyPasswordActivity.class);
                startActivity(modIntent);
                break;
            }
            case R.id.login_register: {
                //用户注册
                Intent regIntent = new Intent(this, RegisterActivity.class);
                startActivity(regIntent);
                break;
            }
            case R.id.phone_select:
                // Toggles the saved-phone list. It only opens when it has rows, and opening it
                // hides the soft keyboard from the phone field.
                if (mPhoneLayout.getVisibility() == View.VISIBLE) {
                    mPhoneLayout.setVisibility(View.GONE);
                } else {
                    if (mPhoneLayout.getChildCount() > 0) {
                        mPhoneLayout.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     *
     * @param account  账号
     * @param password 密码
     */
    private void startLoginRequest(final String account, final String password) {
        // Alongside the credentials, the request carries the device IMEI, the push registration id
        // from MiPushClient and the device model; the result arrives through the listener below.
        String imei = NormeraAppState.getInstance().getIMEI();
        String regId = MiPushClient.getRegId(mApplicationContext);
        String model = android.os.Build.MODEL;
        LoginRequest loginRequest = new LoginRequest(imei, account, password, regId, model, new HttpOnNextListener<User>() {
            @Override
            public void onNext(User user) {
                // A null user is ignored and the screen stays as it is.
                if (user != null) {
                    //将用户信息放置到SP中
                    SPUtils.putObject(LoginActivity.this, "login_user", user);
                    // These are the keys onCreate reads back to prefill the form next time.
                    SPUtils.put(LoginActivity.this, "userName", account.trim());
                    SPUtils.put(LoginActivity.this, "userPassword", password.trim());
                    LoginBean bean = new LoginBean();
                    bean.setPhone(account.trim());
                    // Only the phone number is kept in the login database; the password is stored
                    // as empty.
                    bean.setPassword("");
                    LoginDbUtil.getInstance().saveOrUpdateLogin(bean);
                    // Only the MainActivity branch finishes this screen, so backing out of
                    // PersonActivity returns to the login form.
                    if (user.getUserInfo() != null && !TextUtils.isEmpty(user.getUserInfo().getProjectCode())) {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, PersonActivity.class);
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.i("login_debug", e.toString());
            }
        }, this);

        httpManager.doHttpDeal(loginRequest);

    }

    /**
     * Clears five named file caches and resets Constants.WORK_GRID on a new background thread,
     * without waiting for it to finish.
     */
    private void loginout() {
        new Thread(){
            @Override
            public void run() {
                NormeraAppState.getInstance().clearFileCache("eventtype");
                NormeraAppState.getInstance().clearFileCache("facilitytypes");
                NormeraAppState.getInstance().clearFileCache("classes");
                NormeraAppState.getInstance().clearFileCache("alarmtypes");
                NormeraAppState.getInstance().clearFileCache("cache_workarea");
                Constants.WORK_GRID="";
            }
        }.start();
    }
}
