/*
 * Changes the account's phone number by sending a verification code to the new number and
 * submitting it. onCreate shows the current number from the saved login user, or else the saved
 * userName string; if no user is saved it shows nothing. A non-null reply to the send request
 * disables the send button and starts a once-per-second countdown run by mHandler messages with
 * what 0. After a successful change it clears the stored userName and userPassword, then opens
 * LoginActivity in a fresh task. onDestroy removes pending ticks.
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
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.UserInfo;
import com.normera.openness.android.net.BaseResultEntity;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.ModifyPhoneRequest;
import com.normera.openness.android.request.SendVerifyRequest;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.Utils;

/**
 * 更换手机号
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIV;
    private EditText mPhoneET,mCodeET;
    private Button mSendBtn, mModifyBtn;
    private TextView oldPhone;
    /**
     * Countdown seconds for resending the code; set back to 60 when it reaches zero.
     */
    private int time = 60;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);

        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        mSendBtn = (Button) findViewById(R.id.send_button);
        mSendBtn.setOnClickListener(this);
        mModifyBtn = (Button) findViewById(R.id.modify_button);
        mModifyBtn.setOnClickListener(this);
        mPhoneET = (EditText) findViewById(R.id.modify_phone_edit);
        oldPhone = (TextView) findViewById(R.id.old_phone);
        mCodeET = (EditText) findViewById(R.id.modify_code);
        User user = SPUtils.getObject(mContext, "login_user", User.class);
        if (user != null) {
            UserInfo info = user.getUserInfo();
            // If the saved user has no phone, the stored userName is shown instead, with an empty
            // default when that key is absent.
            if(!TextUtils.isEmpty(info.getPhone())){
                oldPhone.setText(info.getPhone());
            }else{
                String phone = SPUtils.getString(mContext, "userName", "");
                oldPhone.setText(phone);
            }
        }
    }

    // 验证码倒计时
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                // Trace: ticks lower time from 60 and show 59 down to 0, one per second. The next
                // tick finds 0, enables the button and restores its label and color.
                if(time == 0){
                    mSendBtn.setEnabled(true);
                    mSendBtn.setTextColor(Color.rgb(0x2D,0x5B,0xFF));
                    mSendBtn.setText(R.string.send_verifyCode);
                    // Removes any other queued tick, so overlapping sends cannot leave a second
                    // countdown running after the reset.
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
                // Only a non-null result locks the button and schedules the first tick one second
                // later.
                if (result != null) {
                    mSendBtn.setEnabled(false);
                    mHandler.sendEmptyMessageDelayed(0,1000);
                    NormeraAppState.getInstance().showToast(R.string.send_verifyCode_success);

                }
            }
        },this);
        httpManager.doHttpDeal(request);
    }

    //更换手机号
    private void modifyRequest(String phone,String code){

        // Only the new number and the code are sent; the old number shown on screen is not part of
        // the request.
        ModifyPhoneRequest request = new ModifyPhoneRequest(phone,code,new HttpOnNextListener<BaseResultEntity>() {
            @Override
            public void onNext(BaseResultEntity result) {
                if (result != null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    // Blanks the stored credentials before going to login; userName is also the
                    // fallback for oldPhone in onCreate, so it will be empty after this.
                    SPUtils.putString(ModifyPhoneActivity.this, "userPassword", "");
                    SPUtils.putString(ModifyPhoneActivity.this, "userName", "");
                    intent.putExtra("isFrom",true);
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                    // Back cannot return to screens opened with the old session.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
                // Both fields are trimmed, and the phone is checked before the code; only the
                // first failure shows a toast.
                String telephone = mPhoneET.getText().toString().trim();
                String code = mCodeET.getText().toString().trim();
                if(!Utils.isMobileNO(telephone)){
                    NormeraAppState.getInstance().showToast(R.string.phone_error);
                }else if(TextUtils.isEmpty(code)){
                    NormeraAppState.getInstance().showToast(R.string.verify_error);
                }else{
                    modifyRequest(telephone,code);
                }
                break;
            case R.id.send_button:
                String phone = mPhoneET.getText().toString().trim();
                // Sends a code only for a number that passes Utils.isMobileNO.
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

    @Override
    protected void onDestroy() {
        // Drops every pending tick so the countdown cannot update views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
