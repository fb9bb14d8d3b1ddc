/*
 * Lets a user reset their password with a phone number, a verification code and a new password.
 * onCreate fills the phone field from the saved login user. The send button checks the phone and
 * asks for a code. On a non-null reply it disables itself and starts a once-per-second countdown
 * run by mHandler messages with what 0. The modify button checks phone, password and code in that
 * order and only then submits. A non-null reply opens the success screen and closes this one, and
 * onDestroy drops any pending countdown messages.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.UserInfo;
import com.normera.openness.android.net.BaseResultEntity;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.ModifyPasswordRequest;
import com.normera.openness.android.request.SendVerifyRequest;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.Utils;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIV;
    private EditText mPhoneET, mPasswordET,mCodeET;
    private Button mSendBtn, mModifyBtn;
    /**
     * Seconds left before the code can be sent again; handleMessage sets it back to 60 once it
     * reaches zero, so every new send starts a full countdown.
     */
    private int time = 60;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        mSendBtn = (Button) findViewById(R.id.send_button);
        mSendBtn.setOnClickListener(this);
        mModifyBtn = (Button) findViewById(R.id.modify_button);
        mModifyBtn.setOnClickListener(this);
        mPhoneET = (EditText) findViewById(R.id.modify_phone_edit);
        mPasswordET = (EditText) findViewById(R.id.modify_password);
        mCodeET = (EditText) findViewById(R.id.modify_code);
        // Saved login user read from preferences under "login_user"; if it has a non-empty phone,
        // that phone fills the field so only password and code need typing.
        User user = SPUtils.getObject(mContext, "login_user", User.class);
        if (user != null) {
            UserInfo info = user.getUserInfo();
            if(!TextUtils.isEmpty(info.getPhone())){
                mPhoneET.setText(info.getPhone());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every queued tick so handleMessage never runs after the activity is gone and its
        // views are dead.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 验证码倒计时
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each what-0 message is one tick. Trace: the first tick sees 60, drops it to 59 and
            // shows 59. The sixtieth tick shows 0, and the sixty-first finds 0, enables the button
            // and resets, so the button stays locked for about 61 seconds.
            if(msg.what == 0){
                if(time == 0){
                    mSendBtn.setEnabled(true);
                    mSendBtn.setTextColor(Color.rgb(0x2D,0x5B,0xFF));
                    mSendBtn.setText(R.string.send_verifyCode);
                    // Clears any other queued tick, so a second chain started by an overlapping
                    // send cannot keep counting after the reset.
                    mHandler.removeMessages(0);
                    time = 60;
                }else {
                    time--;
                    String s = String.format(getResources().getString(R.string.send_verifyCode_again), time + "");
                    mSendBtn.setText(s);
                    mSendBtn.setTextColor(Color.rgb(0x84,0x91,0xA9));
                    // The tick posts the next tick itself, so the countdown keeps going only
                    // through this self-scheduling.
                    mHandler.sendEmptyMessageDelayed(0,1000);
                }
            }
        }
    };

    //发送验证码
    private void sendCodeRequest(String phone){
        SendVerifyRequest request = new SendVerifyRequest(phone,new HttpOnNextListener<BaseResultEntity>() {
            @Override
            public void onNext(BaseResultEntity result) {
                // A null result does nothing; only a non-null one locks the button and schedules
                // the first tick one second later.
                if (result != null) {
                    mSendBtn.setEnabled(false);
                    mHandler.sendEmptyMessageDelayed(0,1000);
                    NormeraAppState.getInstance().showToast(R.string.send_verifyCode_success);

                }
            }
        },this);
        httpManager.doHttpDeal(request);
    }

    //修改密码
    private void modifyRequest(final String phone, final String password, String verifyCode){
        ModifyPasswordRequest request = new ModifyPasswordRequest(phone,password,verifyCode,new HttpOnNextListener<BaseResultEntity>() {
            @Override
            public void onNext(BaseResultEntity result) {
                if (result != null) {
                    // Passes the phone, the new password and is_from_rge set to false to the
                    // success screen, then finishes so Back does not return to this form.
                    Intent intent = new Intent(mContext, RgeOrModSucessActivity.class);
                    intent.putExtra("userName", phone);
                    intent.putExtra("userPassword", password);
                    intent.putExtra("is_from_rge", false);
                    startActivity(intent);
                    finish();
                }
            }
        },this);
        httpManager.doHttpDeal(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.modify_button:
                // Inputs are trimmed first, so a password of only spaces counts as empty and is
                // rejected.
                String telephone = mPhoneET.getText().toString().trim();
                String password = mPasswordET.getText().toString().trim();
                String code = mCodeET.getText().toString().trim();
                // Only the first failing check shows a toast; the request is sent only when all
                // three pass.
                if(!Utils.isMobileNO(telephone)){
                    NormeraAppState.getInstance().showToast(R.string.phone_error);
                }else if(TextUtils.isEmpty(password)){
                    NormeraAppState.getInstance().showToast(R.string.password_error);
                }else if(TextUtils.isEmpty(code)){
                    NormeraAppState.getInstance().showToast(R.string.verify_error);
                }else{
                    modifyRequest(telephone,password,code);
                }
                break;
            case R.id.send_button:
                String phone = mPhoneET.getText().toString().trim();
                // A code is requested only for a number that passes Utils.isMobileNO; otherwise
                // the same phone_error toast as the modify path appears.
                if (Utils.isMobileNO(phone)) {
                    sendCodeRequest(phone);
                }else{
                    NormeraAppState.getInstance().showToast(R.string.phone_error);
                }
                break;
            default:
                break;
        }
    }

}
