/*
 * Registers an account by phone number using a verification code. The send button checks the
 * number with Utils.isMobileNO and requests a code. On a non-null reply the button is disabled,
 * and a Handler counts down once per second from 60 on the button text, then enables the button
 * again. Register checks phone, password and code in that order, sends them, and on success opens
 * RgeOrModSucessActivity with the phone, the password and an is_from_rge flag. onDestroy clears
 * pending Handler messages so the countdown stops touching views once the screen is gone.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.net.BaseResultEntity;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.RegisterRequest;
import com.normera.openness.android.request.SendVerifyRequest;
import com.normera.openness.android.utils.Utils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIV;
    private Button mSendBtn;
    private Button mRegisterBtn;
    private EditText mPhoneET;
    private EditText mPasswordET;
    private EditText mCodeET;
    /**
     * Seconds left in the resend countdown. The Handler counts it down and sets it back to 60 when
     * it reaches 0.
     */
    private int time = 60;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        mSendBtn = (Button) findViewById(R.id.send_button);
        mSendBtn.setOnClickListener(this);
        mRegisterBtn = (Button) findViewById(R.id.register_button);
        mRegisterBtn.setOnClickListener(this);
        mPhoneET = (EditText) findViewById(R.id.register_phone_edit);
        mPasswordET = (EditText) findViewById(R.id.register_password);
        mCodeET = (EditText) findViewById(R.id.register_code);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every queued message and callback, so a delayed tick cannot fire
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void sendCodeRequest(String phone) {
        SendVerifyRequest request = new SendVerifyRequest(phone, new HttpOnNextListener<BaseResultEntity>() {
            @Override
            public void onNext(BaseResultEntity result) {
                if (null != result) {
                    // The button is locked only after the server accepts the request, and the
                    // first tick comes one second later.
                    mSendBtn.setEnabled(false);
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                    NormeraAppState.getInstance().showToast(R.string.send_verifyCode_success);
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    private void registerRequest(final String phone, final String code, final String password) {
        // The RegisterRequest constructor takes the password before the code, the reverse of this
        // method's parameter order.
        RegisterRequest request = new RegisterRequest(phone, password, code, new HttpOnNextListener<BaseResultEntity>() {
            @Override
            public void onNext(BaseResultEntity result) {
                if (null != result) {
                    Intent intent = new Intent(mContext, RgeOrModSucessActivity.class);
                    // The phone number and password are handed to the success screen as extras.
                    intent.putExtra("userName", phone);
                    intent.putExtra("userPassword", password);
                    intent.putExtra("is_from_rge", true);
                    startActivity(intent);
                    finish();
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    /**
     * Each what=0 message either counts down and queues the next tick, or ends the countdown at
     * zero. Trace: ticks at 1 s through 60 s show 59 down to 0, and the tick at 61 s enables the
     * button again and resets time to 60.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    if (time == 0) {
                        mSendBtn.setEnabled(true);
                        mSendBtn.setTextColor(0xFF2D5BFF);
                        mSendBtn.setText(R.string.send_verifyCode);
                        // Drops any tick still queued, so the countdown ends here.
                        mHandler.removeMessages(0);
                        time = 60;
                    } else {
                        time = time - 1;
                        String nextGetStr = String.format(getResources()
                                .getString(R.string.send_verifyCode_again), time + "");
                        mSendBtn.setText(nextGetStr);
                        mSendBtn.setTextColor(0xFF8491A9);
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.send_button:
                String phone = mPhoneET.getText().toString().trim();
                if (Utils.isMobileNO(phone)) {
                    sendCodeRequest(phone);
                } else {
                    NormeraAppState.getInstance().showToast(R.string.phone_error);
                }
                break;
            case R.id.register_button:
                String telephone = mPhoneET.getText().toString().trim();
                String password = mPasswordET.getText().toString().trim();
                String code = mCodeET.getText().toString().trim();
                // Checks run in order, and the first failure shows its toast and sends nothing.
                if (!Utils.isMobileNO(telephone)) {
                    NormeraAppState.getInstance().showToast(R.string.phone_error);
                } else if (TextUtils.isEmpty(password)) {
                    NormeraAppState.getInstance().showToast(R.string.password_error);
                } else if (TextUtils.isEmpty(code)) {
                    NormeraAppState.getInstance().showToast(R.string.verify_error);
                } else {
                    registerRequest(telephone, code, password);
                }
                break;
        }
    }

}
